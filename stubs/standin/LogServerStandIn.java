/*
 * Stands in for the log gateway the client uploads its log files to (the "log.url" setting,
 * path /loggw/logUpload.do). Listens on 127.0.0.1; each POST body is gunzipped and kept with its
 * bizCode header, and answered {"code":200} as the client expects.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class LogServerStandIn {

    /** One upload: the bizCode header (log category) and the unzipped content. */
    public static final class Upload {
        public final String bizCode;
        public final String content;

        Upload(String bizCode, String content) {
            this.bizCode = bizCode;
            this.content = content;
        }
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
    private HttpServer server;

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/loggw/logUpload.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String answer = "{\"code\":200}";
                try {
                    InputStream in = new GZIPInputStream(exchange.getRequestBody());
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        content.write(buffer, 0, n);
                    }
                    uploads.add(new Upload(exchange.getRequestHeaders().getFirst("bizCode"),
                            new String(content.toByteArray(), StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    status = 400;
                    answer = "{\"code\":400}";
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}

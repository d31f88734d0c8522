/*
 * Stands in for the cash desk's template server (the "birdnest.template.url" setting). Listens on
 * 127.0.0.1; POST /templates with a JSON object {tplId: request params} answers a JSON array of
 * the templates it holds among those asked for (each {tplId, tplVersion, publishVersion, time,
 * html, ...}). Templates are put in by whoever runs it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateServerStandIn {

    private final Map<String, JsonObject> templates = new ConcurrentHashMap<String, JsonObject>();
    private HttpServer server;

    /** Holds a template (its "tplId" names it). */
    public void put(JsonObject template) {
        templates.put(template.get("tplId").getAsString(), template);
    }

    /** Starts on the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/templates", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0)
                    body.write(buffer, 0, n);
                JsonArray answer = new JsonArray();
                int status = 200;
                try {
                    JsonObject asked = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
                    for (String tplId : asked.keySet()) {
                        JsonObject template = templates.get(tplId);
                        if (template != null)
                            answer.add(template);
                    }
                } catch (RuntimeException e) {
                    status = 400;
                }
                byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }
}

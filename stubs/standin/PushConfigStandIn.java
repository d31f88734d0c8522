/*
 * Stands in for the push config server the push process polls (the "push.config.url" setting). Listens on
 * 127.0.0.1; each POST carries the client's JSON (ids, userId, lastPubMsgId, pushCfgId), which is kept, and is
 * answered {"pushCfgId", "lastPubMsgId"} with the values set here.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushConfigStandIn {
    public final List<JsonObject> requests = new CopyOnWriteArrayList<JsonObject>();
    public volatile String configId = "";
    public volatile String lastPubMsgId = "";

    /** Starts on any free port and points the "push.config.url" setting at it. */
    public void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pushcfg", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                        .getAsJsonObject());
                JsonObject answer = new JsonObject();
                answer.addProperty("pushCfgId", configId);
                answer.addProperty("lastPubMsgId", lastPubMsgId);
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("push.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pushcfg");
    }
}

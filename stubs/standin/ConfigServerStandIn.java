/*
 * Stands in for the config server the client's ConfigService fetches from (the "config.url"
 * setting). Listens on 127.0.0.1; GET /config[?userId=U] answers the JSON object of all values it
 * holds, with the values set for user U over the common ones.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServerStandIn {

    private final Map<String, String> common = new ConcurrentHashMap<String, String>();
    private final Map<String, Map<String, String>> perUser = new ConcurrentHashMap<String, Map<String, String>>();
    private HttpServer server;

    public void put(String key, String value) {
        common.put(key, value);
    }

    public void putForUser(String userId, String key, String value) {
        Map<String, String> values = perUser.get(userId);
        if (values == null) {
            values = new ConcurrentHashMap<String, String>();
            perUser.put(userId, values);
        }
        values.put(key, value);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String userId = null;
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        if (pair.startsWith("userId=")) {
                            userId = URLDecoder.decode(pair.substring(7), "UTF-8");
                        }
                    }
                }
                JsonObject json = new JsonObject();
                for (Map.Entry<String, String> entry : common.entrySet()) {
                    json.addProperty(entry.getKey(), entry.getValue());
                }
                Map<String, String> own = userId == null ? null : perUser.get(userId);
                if (own != null) {
                    for (Map.Entry<String, String> entry : own.entrySet()) {
                        json.addProperty(entry.getKey(), entry.getValue());
                    }
                }
                byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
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

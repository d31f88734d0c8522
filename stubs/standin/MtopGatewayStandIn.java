/*
 * Stands in for the mtop gateway the mtop client stand-in posts to (the "mtop.gateway.url" setting). Listens on
 * 127.0.0.1. Each POST names its API in the x-api header and carries the request's fields as a JSON object; the API's
 * handler, if one is registered, answers its data with ret "SUCCESS::调用成功"; an API with no handler is answered
 * "FAIL_SYS_API_NOT_FOUNDED", a handler's refusal with its own code.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopGatewayStandIn {

    /** Answers one API: the request fields in, the response data out. */
    public interface Api {
        JSONObject handle(JSONObject params) throws Refusal;
    }

    /** A gateway refusal with its ret code. */
    public static class Refusal extends Exception {
        public final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
    private HttpServer server;

    public void register(String apiName, Api api) {
        apis.put(apiName, api);
    }

    /** Starts on the port (0: any free one) and points the "mtop.gateway.url" setting at it. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String api = exchange.getRequestHeaders().getFirst("x-api");
                JSONObject answer = new JSONObject();
                try {
                    answer.put("api", api);
                    Api handler = api == null ? null : apis.get(api);
                    if (handler == null) {
                        answer.put("ret", new JSONArray().put("FAIL_SYS_API_NOT_FOUNDED::api not served"));
                    } else {
                        try {
                            JSONObject data = handler.handle(new JSONObject(read(exchange.getRequestBody())));
                            answer.put("ret", new JSONArray().put("SUCCESS::调用成功"));
                            answer.put("data", data == null ? new JSONObject() : data);
                        } catch (Refusal r) {
                            answer.put("ret", new JSONArray().put(r.code + "::" + r.getMessage()));
                        }
                    }
                } catch (Exception e) {
                    answer = new JSONObject();
                }
                byte[] body = answer.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        int bound = server.getAddress().getPort();
        System.setProperty("mtop.gateway.url", "http://127.0.0.1:" + bound + "/gw");
        return bound;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}

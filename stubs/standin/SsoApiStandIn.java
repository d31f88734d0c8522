/*
 * Stands in for the API server the single-sign-on wrapper asks (white list, account view info, token
 * invalidation). Listens on 127.0.0.1; each GET names its API in the "api" query parameter and carries its
 * fields as JSON in "data". A registered API answers its data with ret "SUCCESS::调用成功", a refusal with its
 * own code, an unknown API "FAIL_SYS_API_NOT_FOUNDED". Points the "sso.api.url" setting at itself.
 */
package standin;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SsoApiStandIn {

    /** Answers one API: the request's data in, the response data out; a Refusal gives its code. */
    public interface Api {
        JSONObject handle(JSONObject data) throws Exception;
    }

    private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
    private HttpServer server;

    public void register(String apiName, Api api) {
        apis.put(apiName, api);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/sso", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri uri = Uri.parse(exchange.getRequestURI().toString());
                String api = uri.getQueryParameter("api");
                JSONObject answer = new JSONObject();
                try {
                    answer.put("api", api);
                    Api handler = api == null ? null : apis.get(api);
                    if (handler == null) {
                        answer.put("ret", new JSONArray().put("FAIL_SYS_API_NOT_FOUNDED::api not served"));
                    } else {
                        try {
                            String data = uri.getQueryParameter("data");
                            answer.put("data", handler.handle(new JSONObject(data == null ? "{}" : data)));
                            answer.put("ret", new JSONArray().put("SUCCESS::调用成功"));
                        } catch (MtopGatewayStandIn.Refusal r) {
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
        System.setProperty("sso.api.url", "http://127.0.0.1:" + bound + "/sso");
        return bound;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}

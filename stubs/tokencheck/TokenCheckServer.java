// Stands in for the share-token check server that NetTokenChecker posts to. It listens on
// 127.0.0.1, knows the tokens it was told about, and answers each check as the client expects.
package tokencheck;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AesUtil;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.TokenSdkUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TokenCheckServer {
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public void addToken(String token) {
        tokens.add(token);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the check URL. */
    public String start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/token/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream is = exchange.getRequestBody();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        bos.write(buf, 0, n);
                    }
                    JSONObject request = new JSONObject(bos.toString("UTF-8"));
                    String text = AesUtil.decrypt(request.getString("tokenStr"));
                    String pkg = AesUtil.decrypt(request.getString("packageName"));
                    JSONObject answer = new JSONObject();
                    String found = null;
                    for (String token : tokens) {
                        if (text != null && text.contains(token)) {
                            found = token;
                        }
                    }
                    if (found == null) {
                        answer.put("code", 301);
                    } else {
                        answer.put("code", 200);
                        answer.put("token", found);
                        answer.put("sec", TokenSdkUtils.md5(found + pkg + "share"));
                    }
                    byte[] out = answer.toString().getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, out.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    try {
                        exchange.sendResponseHeaders(500, -1);
                    } catch (Exception ignore) {
                        // connection gone
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/token/check";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}

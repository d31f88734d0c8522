/*
 * Stands in for the cash desk's server (the "msp.gateway" setting). Listens on 127.0.0.1;
 * POST /gateway takes one request envelope {api, version, bizId, first, seq, bizCode, data}. A
 * trade's first request (its order string in data) is answered with the pay page frame, showing
 * the order's subject and total_fee with a Pay button that submits "/cashier/pay"; that submit
 * ({"params", "action"} in data) is answered with a "Paid" toast whose action returns the pay's
 * result (9000 and the order). A PB v1 request (channel PB_V1_CASHIER) of the quick-pay api, a
 * wear device's operation (params: action {type, method}, user_id, external_info), is answered
 * {"params": {success, session, bicResult {type, method, user_id}}} with a new session; one
 * whose external_info names no partner is refused (PARAM_ILLEGAL). Any other action, an unknown
 * trade or another channel (the "Channel" header) is answered 404.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierServerStandIn {

    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"?([^\"&]*)\"?");
    private static final String PAGE = "{\"tag\":\"div\",\"children\":[{\"tag\":\"label\",\"text\":\"{{order.subject}}\"},"
            + "{\"tag\":\"label\",\"text\":\"{{order.total_fee}}\"},"
            + "{\"tag\":\"button\",\"text\":\"Pay\",\"onclick\":\"{\\\"action\\\":{\\\"name\\\":\\\"/cashier/pay\\\"}}\"}]}";

    /** The order string of each trade, by its biz id. */
    private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
    private HttpServer server;

    /** Starts on the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/gateway", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer = null;
                String channel = exchange.getRequestHeaders().getFirst("Channel");
                if ("BYTES_CASHIER".equals(channel) || "PB_V1_CASHIER".equals(channel)) {
                    JsonObject request = JsonParser.parseString(new String(
                            RpcGatewayStandIn.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                    answer = "BYTES_CASHIER".equals(channel) ? answer(request) : answerPbv1(request);
                }
                byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** A wear device's operation: done for the user, with a new session; refused without a partner. */
    private String answerPbv1(JsonObject request) {
        if (!request.has("api_name") || !"com.alipay.quickpay".equals(request.get("api_name").getAsString())) {
            return null;
        }
        JsonObject params = JsonParser.parseString(request.get("params").getAsString()).getAsJsonObject();
        JsonObject action = params.getAsJsonObject("action");
        JsonObject reply = new JsonObject();
        String externalInfo = params.has("external_info") ? params.get("external_info").getAsString() : "";
        if (!externalInfo.matches(".*\\bpartner=\"[^\"]+\".*")) {
            reply.addProperty("success", "false");
            reply.addProperty("msg", "partner missing");
            reply.addProperty("errorCode", "PARAM_ILLEGAL");
        } else {
            JsonObject result = new JsonObject();
            result.add("type", action.get("type"));
            result.add("method", action.get("method"));
            result.add("user_id", params.get("user_id"));
            reply.addProperty("success", "true");
            reply.addProperty("session", java.util.UUID.randomUUID().toString());
            reply.add("bicResult", result);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("params", reply.toString());
        return answer.toString();
    }

    private String answer(JsonObject request) {
        String bizId = request.get("bizId").getAsString();
        String data = request.get("data").getAsString();
        if (request.get("first").getAsBoolean()) {
            orders.put(bizId, data);
            JsonObject order = new JsonObject();
            Matcher m = FIELD.matcher(data);
            while (m.find()) {
                order.addProperty(m.group(1), m.group(2));
            }
            JsonObject tplData = new JsonObject();
            tplData.add("order", order);
            JsonObject frame = new JsonObject();
            frame.addProperty("type", 1);
            frame.addProperty("tplid", "QUICKPAY@cashier-pay");
            frame.addProperty("tpl", PAGE);
            frame.add("data", tplData);
            return frame.toString();
        }
        String order = orders.get(bizId);
        String action = JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("action").get("name").getAsString();
        if (order == null || !"/cashier/pay".equals(action)) {
            return null;
        }
        orders.remove(bizId);
        JsonObject result = new JsonObject();
        result.addProperty("name", "loc:returnData");
        result.addProperty("params", "resultStatus={9000};memo={};result={" + order + "&success=\"true\"}");
        JsonObject toast = new JsonObject();
        toast.addProperty("msg", "Paid");
        toast.addProperty("img", "succ");
        toast.add("act", result);
        JsonObject frame = new JsonObject();
        frame.addProperty("type", 2);
        frame.add("wnd", toast);
        return frame.toString();
    }
}

/*
 * Stands in for the cash desk's server (the "msp.gateway" setting). Listens on 127.0.0.1;
 * POST /gateway takes one request envelope {api, version, bizId, first, seq, bizCode, data}. A
 * trade's first request (its order string in data) is answered with the pay page frame, showing
 * the order's subject and total_fee with a Pay button that submits "/cashier/pay"; that submit
 * ({"params", "action"} in data) is answered with a "Paid" toast whose action returns the pay's
 * result (9000 and the order). Any other action, an unknown trade or another channel (the
 * "Channel" header) is answered 404.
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
                if ("BYTES_CASHIER".equals(exchange.getRequestHeaders().getFirst("Channel"))) {
                    answer = answer(JsonParser.parseString(new String(
                            RpcGatewayStandIn.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject());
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

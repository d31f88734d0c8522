/*
 * Stands in for the public-account server: holds the signed-in user's follow list, and answers the gateway
 * operations "alipay.publicplatform.follow.queryUserFollowAccount" (the list), ".addFollow" (the account joins the
 * list) and ".removeFollow" (it leaves the list).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PublicPlatformServerStandIn {

    public static final String QUERY = "alipay.publicplatform.follow.queryUserFollowAccount";
    public static final String ADD = "alipay.publicplatform.follow.addFollow";
    public static final String REMOVE = "alipay.publicplatform.follow.removeFollow";

    private final Map<String, JsonObject> follows = new ConcurrentHashMap<String, JsonObject>();

    void register(RpcGatewayStandIn gateway) {
        gateway.register(QUERY, new RpcGatewayStandIn.Operation() {
            @Override
            public byte[] handle(String contentType, byte[] body) {
                JsonArray list = new JsonArray();
                for (JsonObject follow : follows.values()) {
                    list.add(follow);
                }
                JsonObject result = result(true);
                result.add("followAccounts", list);
                return bytes(result);
            }
        });
        gateway.register(ADD, new RpcGatewayStandIn.Operation() {
            @Override
            public byte[] handle(String contentType, byte[] body) {
                String publicId = followObjectId(body);
                if (publicId == null) {
                    return bytes(result(false));
                }
                JsonObject follow = new JsonObject();
                follow.addProperty("followObjectId", publicId);
                follow.addProperty("gmtFollowTime", System.currentTimeMillis());
                follows.put(publicId, follow);
                JsonObject result = result(true);
                result.add("followAccount", follow);
                return bytes(result);
            }
        });
        gateway.register(REMOVE, new RpcGatewayStandIn.Operation() {
            @Override
            public byte[] handle(String contentType, byte[] body) {
                return bytes(result(follows.remove(followObjectId(body)) != null));
            }
        });
    }

    private static String followObjectId(byte[] body) {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
        return request.has("followObjectId") ? request.get("followObjectId").getAsString() : null;
    }

    private static JsonObject result(boolean success) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("resultCode", success ? 200 : 404);
        return result;
    }

    private static byte[] bytes(JsonObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}

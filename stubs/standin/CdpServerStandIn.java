/*
 * Stands in for the content delivery server: answers the gateway operation "alipay.cdp.space.queryBySpaceCode"
 * with the spaces it holds among the codes asked for (none until a space is put on it).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CdpServerStandIn implements RpcGatewayStandIn.Operation {

    public static final String OPERATION = "alipay.cdp.space.queryBySpaceCode";

    private final Map<String, JsonObject> spaces = new ConcurrentHashMap<String, JsonObject>();

    /** Puts a space with one object of the given content on the server. */
    public void putSpace(String spaceCode, String content, String actionUrl) {
        JsonObject object = new JsonObject();
        object.addProperty("content", content);
        object.addProperty("actionUrl", actionUrl);
        JsonArray objects = new JsonArray();
        objects.add(object);
        JsonObject space = new JsonObject();
        space.addProperty("spaceCode", spaceCode);
        space.add("spaceObjectList", objects);
        spaces.put(spaceCode, space);
    }

    @Override
    public byte[] handle(String contentType, byte[] body) {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
        JsonArray found = new JsonArray();
        if (request.has("spaceCodeList")) {
            for (JsonElement code : request.getAsJsonArray("spaceCodeList")) {
                JsonObject space = spaces.get(code.getAsString());
                if (space != null) {
                    found.add(space);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("resultCode", "SUCCESS");
        result.add("spaceInfoList", found);
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }
}

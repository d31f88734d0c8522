/*
 * Stands in for the login server: answers the gateway operation "alipay.user.login" from its own
 * account list. A logon id and password sign in when they match an account; the token handed out at
 * a sign-in signs the same user in again silently. Anything else is refused (success false).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServerStandIn implements RpcGatewayStandIn.Operation {

    public static final String OPERATION = "alipay.user.login";

    private static final class Account {
        final String userId;
        final String logonId;
        final String password;
        final String nick;

        Account(String userId, String logonId, String password, String nick) {
            this.userId = userId;
            this.logonId = logonId;
            this.password = password;
            this.nick = nick;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();

    public void addAccount(String userId, String logonId, String password, String nick) {
        accounts.put(logonId, new Account(userId, logonId, password, nick));
    }

    /** Makes every token handed out so far invalid (a session ended on the server). */
    public void expireTokens() {
        tokens.clear();
    }

    @Override
    public byte[] handle(String contentType, byte[] body) {
        JsonArray args = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject request = args.get(0).getAsJsonObject();
        String token = string(request, "token");
        Account account;
        if (token != null) {
            account = tokens.remove(token);
        } else {
            account = accounts.get(String.valueOf(string(request, "logonId")));
            if (account != null && !account.password.equals(string(request, "password"))) {
                account = null;
            }
        }
        JsonObject result = new JsonObject();
        if (account == null) {
            result.addProperty("success", false);
            result.addProperty("resultCode", token != null ? "TOKEN_INVALID" : "PASSWORD_WRONG");
            result.addProperty("memo", "login refused");
        } else {
            String newToken = UUID.randomUUID().toString();
            tokens.put(newToken, account);
            result.addProperty("success", true);
            result.addProperty("resultCode", "SUCCESS");
            result.addProperty("userId", account.userId);
            result.addProperty("logonId", account.logonId);
            result.addProperty("nick", account.nick);
            result.addProperty("token", newToken);
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}

/*
 * Stands in for the login server: answers the gateway operation "alipay.user.login" from its own
 * account list. A logon id and password sign in when they match an account; the token handed out at
 * a sign-in signs the same user in again silently. Anything else is refused (success false).
 * It holds an RSA key pair: its operation "alipay.client.getRSAKey" (the rsaKey handler) answers the
 * public key (Base64 of the X.509 form) with the server's time, and a password encrypted with that key
 * (RSA/ECB/PKCS1Padding, Base64) is decrypted before it is compared; one that is not is compared as sent.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class LoginServerStandIn implements RpcGatewayStandIn.Operation {

    public static final String OPERATION = "alipay.user.login";
    public static final String RSA_OPERATION = "alipay.client.getRSAKey";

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
    private final KeyPair keys;

    public LoginServerStandIn() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The operation RSA_OPERATION: the public key and the server's time. */
    public final RpcGatewayStandIn.Operation rsaKey = new RpcGatewayStandIn.Operation() {
        @Override
        public byte[] handle(String contentType, byte[] body) {
            JsonObject result = new JsonObject();
            result.addProperty("rsaPK", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            result.addProperty("rsaTS", String.valueOf(System.currentTimeMillis()));
            return result.toString().getBytes(StandardCharsets.UTF_8);
        }
    };

    private String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return password;
        }
    }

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
            String password = string(request, "password");
            if (account != null && !account.password.equals(password == null ? null : decrypt(password))) {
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

/*
 * Stands in for the mtop client SDK's request builder: posts the request object's fields as JSON to the gateway,
 * naming the API and version in the x-api / x-v headers, and reads the answer.
 */
package mtopsdk.mtop.intf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    private final Mtop mtop;
    private final IMTOPDataObject request;
    private final String ttid;
    private MethodEnum method = MethodEnum.GET;

    MtopBuilder(Mtop mtop, IMTOPDataObject request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopResponse syncRequest() {
        try {
            JsonObject params = new Gson().toJsonTree(request).getAsJsonObject();
            String api = params.has("API_NAME") ? params.remove("API_NAME").getAsString() : "";
            String version = params.has("VERSION") ? params.remove("VERSION").getAsString() : "1.0";
            HttpURLConnection conn = (HttpURLConnection) new URL(mtop.gatewayUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("x-api", api);
            conn.setRequestProperty("x-v", version);
            conn.setRequestProperty("x-method", method.name());
            conn.setRequestProperty("x-env", String.valueOf(mtop.envMode.getEnvMode()));
            if (ttid != null) {
                conn.setRequestProperty("x-ttid", ttid);
            }
            OutputStream out = conn.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return MtopResponse.parse(body.toString("UTF-8"));
        } catch (Exception e) {
            return new MtopResponse("ANDROID_SYS_NETWORK_ERROR", String.valueOf(e.getMessage()), null);
        }
    }
}

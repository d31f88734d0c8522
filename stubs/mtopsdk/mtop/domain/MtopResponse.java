/*
 * Stands in for the mtop client SDK's response: the gateway's answer {"api", "ret": ["CODE::message"], "data": {...}}.
 * A call that never reached the gateway carries the code ANDROID_SYS_NETWORK_ERROR.
 */
package mtopsdk.mtop.domain;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse {
    private final String retCode;
    private final String retMsg;
    private final JSONObject data;
    private byte[] bytedata;
    private Map<String, List<String>> headerFields;

    public MtopResponse(String retCode, String retMsg, JSONObject data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }

    /** A response made on this side for the API, with no data. */
    public MtopResponse(String api, String version, String retCode, String retMsg) {
        this(retCode, retMsg, null);
    }

    /** Reads the gateway's JSON body. */
    public static MtopResponse parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray ret = json.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.getString(0) : "";
            int sep = first.indexOf("::");
            String code = sep < 0 ? first : first.substring(0, sep);
            String msg = sep < 0 ? "" : first.substring(sep + 2);
            MtopResponse response = new MtopResponse(code, msg, json.optJSONObject("data"));
            response.bytedata = body.getBytes("UTF-8");
            return response;
        } catch (Exception e) {
            return new MtopResponse("ANDROID_SYS_JSONDATA_PARSE_ERROR", String.valueOf(e.getMessage()), null);
        }
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /** The gateway's whole answer, as received. */
    public byte[] getBytedata() {
        return bytedata;
    }

    public JSONObject getDataJsonObject() {
        return data;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode);
    }

    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_");
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }
}

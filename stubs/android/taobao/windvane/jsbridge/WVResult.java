/* Stands in for the hybrid web container's JS bridge result: a JSON object handed back to the page. */
package android.taobao.windvane.jsbridge;

import org.json.JSONObject;

public class WVResult {
    private JSONObject data = new JSONObject();

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String toJsonString() {
        return data.toString();
    }
}

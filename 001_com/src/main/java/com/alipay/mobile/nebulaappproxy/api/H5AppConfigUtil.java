/*
 * Copies the "config" object of an app's JSON into app.config as a map; a missing key leaves
 * app.config null.
 */
package com.alipay.mobile.nebulaappproxy.api;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.appcenter.model.AppRes;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.HashMap;

public class H5AppConfigUtil {
    public static void setConfig(JSONObject appJson, AppRes app) {
        if(appJson.containsKey("config")){
            app.config = H5Utils.jsonToMap(H5Utils.toJSONString(H5Utils.getJSONObject(appJson, "config", null)));
            // A present key whose value gives no map becomes an empty map, so it stays distinct
            // from an absent key.
            if(app.config == null){
                app.config = new HashMap<>();
            }
        }else{
            app.config = null;
        }
    }
}

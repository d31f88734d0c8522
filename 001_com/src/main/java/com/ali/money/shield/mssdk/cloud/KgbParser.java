package com.ali.money.shield.mssdk.cloud;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.Logger2;
import com.alibaba.wlc.service.app.bean.ResultCode;
import com.alibaba.wlc.service.app.bean.VirusLevel;
import com.alibaba.wlc.service.app.bean.VirusType;
import com.alibaba.wlc.service.kgb.bean.SmsConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KgbParser {

    private static final String TAG = "MS-SDK";

    /**
     * 解析应用扫描返回结果
     */
    public static List<AppVirusScanInfo> parseAppScanResults(JSONObject json) {
        // A null input gives null, while a response without appResults gives an empty list.
        // Callers can use this to tell "no data" from "nothing flagged".
        if (json != null) {
            List<AppVirusScanInfo> ret = null;
            try {
                ret = new ArrayList<AppVirusScanInfo>();
                Logger2.logDebug(TAG, "========parse app scan result data======");
                // getString throws when gid is absent, which skips every result and returns the
                // empty list created above.
                String gid = json.getString("gid");
                Logger2.logDebug(TAG, "gid:" + gid +",can be used for check log.");
                JSONArray appResults = json.opt("appResults") == null ? null : json
                        .getJSONArray("appResults");
                if (appResults == null || appResults.length() == 0) {
                    return ret;
                }
                
                for (int i = 0; i < appResults.length(); i++) {
                    AppVirusScanInfo item = new AppVirusScanInfo();
                    JSONObject result = appResults.getJSONObject(i);
                    if (result != null) {
                        // A result without id is still added, with pkgName left unset.
                        if (!result.isNull("id")) {
                            item.pkgName = result.getString("id");
                        }
                        try {
                            // An unknown or missing resultCode leaves isVirus at its default; only
                            // the UNSAFE level sets it true.
                            if (!result.isNull("resultCode")) {
                                Object resultCode = result.get("resultCode");
                                ResultCode level = ResultCode.valueOf(resultCode
                                        .toString());
                                if (level == ResultCode.UNSAFE) {
                                    item.isVirus = true;
                                } else {
                                    item.isVirus = false;
                                }
                            }
                        }catch (Exception e){}
                        
                        
                        if (!result.isNull("virusInfo")) {
                            JSONObject virusInfo = result.getJSONObject("virusInfo");
                            // malformed virus details are ignored, the item is still added
                            try{
                                Object type = virusInfo.get("type");
                                item.virusType = VirusType.valueOf(type.toString()).getType();
                                Object virusLevel = virusInfo.get("level");
                                item.virusLevel = VirusLevel.valueOf(virusLevel.toString()).getLevel();
                                item.virusName = virusInfo.getString("name");
                                item.virusDesc = virusInfo.getString("desc");
                            }catch (Exception e ){}
                        }
                        
                        
                        if (!result.isNull("extraInfos")) {
                            JSONObject extraInfos = result.getJSONObject("extraInfos");
                            if (!extraInfos.isNull("ctu")) {
                                // ctu is read as a string and parsed, so a non-numeric value
                                // throws and ends parsing of all remaining items.
                                if(Integer.valueOf(extraInfos.getString("ctu")) == 1){
                                    item.isCtu = true;
                                }else{
                                    item.isCtu = false;
                                }
                            }
                            if (!extraInfos.isNull("official")) {
                                // official is expected as a comma list with the genuine package
                                // name in second place. A value with no comma leaves
                                // genuinePkgName unset.
                                String[] officalNames = extraInfos.getString("official").split(",");
                                if (officalNames.length > 1) {
                                    item.genuinePkgName = officalNames[1];
                                }
                            }
                        }
                        // Items are added in response order, so an exception partway through
                        // returns a truncated list rather than null.
                        ret.add(item);
                    }
                }
                Logger2.logDebug(TAG, "==========parse app scan result finished==========");
            } catch (Exception e) {
                Logger2.logException(e);
            }
            return ret;
        } else {
            return null;
        }

    }

    /*
     * 解析短信配置
     * 异常时返回null
     */
    public static SmsConfig parseSmsConfig(JSONObject configJson) {
        if (configJson == null) {
            return null;
        } else {
            SmsConfig response = null;
            try {
                response = new SmsConfig();
                
                // feature and both arrays are required; a missing one throws and returns null, so
                // no partly filled object replaces the saved lists.
                response.feature = configJson.getInt("feature");
                JSONArray updateArr = configJson.getJSONArray("phishingTargets");
                // An empty array leaves the list field unset instead of storing an empty list.
                if (updateArr.length() > 0) {
                    List<String> updateList = new ArrayList<String>();
                    for(int i = 0; i < updateArr.length(); i++){
                        String item = updateArr.getString(i);                        
                        updateList.add(item);
                    }              
                    response.phishingTargets =updateList;
                }
                
                JSONArray deleteArr = configJson.getJSONArray("urlWhiteList");
                if (deleteArr.length() > 0) {
                    List<String> deleteList = new ArrayList<String>();
                    for(int i = 0; i < deleteArr.length(); i++){
                        String item = deleteArr.getString(i);                        
                        deleteList.add(item);
                    }              
                    response.urlWhiteList =deleteList;
                }
                
                // Default full-scan interval of one week in milliseconds: 7*24*60*60*1000 =
                // 604800000.
                long INTERVAL = 7*24*60*60*1000L;
                response.fullScanInterval = configJson.optLong("fullScanInterval", INTERVAL);
                
                return response;
            }catch(Exception e){
                Logger2.logException(e);
                return null;
            }
        }
    }
}

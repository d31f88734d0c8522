/*
 * Builds and sends the app-config RPC requests: market-stage queries through
 * SimpleAppServiceFacade, and app base info and stage info through RpcServiceFacadeV96.
 * isValidSimpleAppResponse and isValidStageResponse screen the responses, and both accept only the
 * listed result codes with a payload present. When dumpFlag is set, queryStageInfo2 also writes
 * the raw stage response and per-locale app-name tables under /sdcard/queryStageInfo/, running a
 * second simple-app query for a fixed list of stages. All methods are static and use the response
 * returned directly by each proxy call.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.androidannotations.MicroServiceUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.openplatform.OpenplatformMonitorLoggerUtil;
import com.alipay.mobileappconfig.biz.rpc.facade.app.RpcServiceFacadeV96;
import com.alipay.mobileappconfig.biz.rpc.facade.app.SimpleAppServiceFacade;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBClientSimpleAppReq;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBClientSimpleAppRes;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBClientSimpleAppView;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBClientSimpleStageView;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfoReq;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfoRes;
import com.alipay.mobileappconfig.core.model.v96.PBAppShowInfo;
import com.alipay.mobileappconfig.core.model.v96.PBAppVersion;
import com.alipay.mobileappconfig.core.model.v96.PBBaseReq;
import com.alipay.mobileappconfig.core.model.v96.PBParentStageInfo;
import com.alipay.mobileappconfig.core.model.v96.PBRpcSceneType;
import com.alipay.mobileappconfig.core.model.v96.PBStageCode;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoReq;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoRes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcPbUtil {
    /**
     * Obtained once when the class loads; queryStageInfo2 reads the last known location from it to
     * fill the region fields of the request.
     */
    private static final LBSLocationManagerProxy locationProxy = LBSLocationManagerProxy.getInstance();

    /**
     * Requests only the "marketStage" stage, with pre taken from the argument. It returns the
     * response only when isValidSimpleAppResponse accepts it. Otherwise it returns null, and first
     * logs the result code and message to the monitor logger if a code is present. Exceptions from
     * the RPC call are not caught here.
     */
    public static PBClientSimpleAppRes queryMarketStage(boolean info){
        PBClientSimpleAppRes result = null;
        PBClientSimpleAppReq req = new PBClientSimpleAppReq();
        req.platform = "ANDROID";
        req.pre = info;
        List<String> stageList = new ArrayList<String>();
        stageList.add("marketStage");
        req.stageList = stageList;

        // Finds RpcService in the micro-application context and uses its background RPC proxy for
        // the facade.
        RpcService micrService = (RpcService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        SimpleAppServiceFacade rpc = (SimpleAppServiceFacade)micrService.getBgRpcProxy(SimpleAppServiceFacade.class);
        PBClientSimpleAppRes rsp = rpc.querySimpleApp(req);
        if(isValidSimpleAppResponse(rsp)){
            result = rsp;
        }else if(rsp != null && rsp.resultCode != null){
            OpenplatformMonitorLoggerUtil.LOG_RPC_LANGUAGE_ERROR(rsp.resultCode.toString(), rsp.resultMsg);
        }
        return result;
    }

    /**
     * Returns the base-info response only when base is present and its result code is 100. Any
     * other response, and any exception from the call, gives null; the exception is logged at
     * debug level.
     */
    public static PBAppBaseInfoRes getAppBaseInfo(boolean is_pre,List<String> appIds) {
        PBAppBaseInfoReq pbAppBaseInfoReq = buildAppBaseInfoReq(is_pre, appIds);
        RpcServiceFacadeV96 rpc = MicroServiceUtil.getBgRpcProxy(RpcServiceFacadeV96.class);//相当于初始化rpc对象
        
        try {
            PBAppBaseInfoRes rsp = rpc.queryAppBaseInfo(pbAppBaseInfoReq);//客户端调用远程方法，相当于调用本地方法
            if(rsp!=null&&rsp.base!=null&&rsp.base.resultCode==100){
                // appIds is logged only when non-null; the request carries it as given, even when
                // it is null.
                if (appIds!=null) {
                    LoggerFactory.getTraceLogger().debug("RpcPbUtil", "getAppBaseInfo ,appIds=" + appIds.toString());
                }
                LogCatLog.d("RpcPbUtil", "getAppBaseInfo = "+rsp.toString());
                return rsp;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().debug("RpcPbUtil", "api_test,e="+e.toString());
        }
        return null;
    }
    
    /**
     * Sends the same request as getAppBaseInfo but reports every outcome in a RpcAppsModle instead
     * of null. Success needs code 100 and a non-empty appBaseInfos list; a missing or empty list
     * fails with 200301. A non-100 response copies the server's code and message. An RpcException
     * supplies its own code and message, and any other exception gets 100000015.
     */
    public static RpcAppsModle queryAppBaseInfoModel(boolean is_pre,List<String> appIds) {
        PBAppBaseInfoReq pbAppBaseInfoReq = buildAppBaseInfoReq(is_pre, appIds);
        RpcServiceFacadeV96 rpc = MicroServiceUtil.getBgRpcProxy(RpcServiceFacadeV96.class);//相当于初始化rpc对象
        RpcAppsModle modle = new RpcAppsModle();
        try {
            PBAppBaseInfoRes rsp = rpc.queryAppBaseInfo(pbAppBaseInfoReq);//客户端调用远程方法，相当于调用本地方法
            if(rsp!=null&&rsp.base!=null&&rsp.base.resultCode==100){
                modle.appBaseInfos = rsp.appBaseInfos;
                if (modle.appBaseInfos == null || modle.appBaseInfos.size() == 0) {
                    modle.setIsSuccess(false);
                    modle.setErrorCode(200301);
                } else {
                    modle.setIsSuccess(true);
                }
            } else{
                modle.setIsSuccess(false);
                // With no base there is no server code to copy, so the generic 100000015 is set
                // and errorMsg stays unset.
                if (rsp.base == null) {
                    modle.setErrorCode(100000015);
                } else {
                    modle.setErrorCode(rsp.base.resultCode);
                    modle.setErrorMsg(rsp.base.resultMsg);
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().debug("RpcPbUtil", "api_test,e="+e.toString());
            modle.setIsSuccess(false);
            if(e instanceof RpcException) {
                modle.setErrorCode(((RpcException) e).getCode());
                modle.setErrorMsg(((RpcException) e).getMsg());
            }else{//非rpc 错误码，只返回通用失败错误
                modle.setErrorCode(100000015);
            }
        }
        return modle;
    }
    
    /**
     * Builds a stage-info request from the stage codes and app versions. It adds region fields
     * from the last known location when there is one, fixes platform to ANDROID and width to 480,
     * and picks limitScene or noLimitScene from isLimitScene. The response is returned without
     * validation, so callers such as StageRefreshTask call isValidStageResponse themselves.
     * Exceptions from the RPC call are not caught.
     */
    public static PBStageInfoRes queryStageInfo2(boolean is_pre, boolean isLimitScene,List<PBStageCode> stageCodes,
            List<PBAppVersion> appVersions, boolean dumpFlag) {
        PBStageInfoReq pbStageInfoReq = new PBStageInfoReq();
        PBBaseReq baseReq = new PBBaseReq();
        PBStageInfoRes result;
        if (locationProxy != null) {
            LBSLocation location = locationProxy.getLastKnownLocation(AlipayApplication.getInstance()
                    .getApplicationContext());
            if ((null != location)) {
                baseReq.city = location.getAdCode();
                baseReq.country = location.getCountry();
                baseReq.province = location.getProvince();
                // Joins latitude and longitude with a semicolon; for example 30.27 and 120.15
                // become "30.27;120.15".
                baseReq.position = location.getLatitude() + ";" + location.getLongitude();
                LogCatLog.d("RpcPbUtil", "city:" + baseReq.city + ", country:" + baseReq.country
                        + ", position:" + baseReq.position + ", provice:" + baseReq.province);
            }
        }
        baseReq.pre = is_pre;
        baseReq.platform = "ANDROID";
        baseReq.width = 480;
        pbStageInfoReq.base = baseReq;
        pbStageInfoReq.stageCodes = stageCodes;
        pbStageInfoReq.appVersions = appVersions;
        if (isLimitScene) {
            pbStageInfoReq.scene = PBRpcSceneType.limitScene;
        } else {
            pbStageInfoReq.scene = PBRpcSceneType.noLimitScene;
        }

        LoggerFactory.getTraceLogger().debug("RpcPbUtil", "queryStageRpc,pbStageInfoReq="+pbStageInfoReq.toString());
        RpcService micrService = (RpcService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        RpcServiceFacadeV96 rpc = (RpcServiceFacadeV96)micrService.getBgRpcProxy(RpcServiceFacadeV96.class);
        PBStageInfoRes rsp = rpc.queryStageInfo(pbStageInfoReq);
        result = rsp;
        // Debug dump. It runs after the response is already held in result, and file-writing
        // failures inside it are only logged.
        if (dumpFlag) {
            long tat = System.currentTimeMillis();

            // The file is named by System.currentTimeMillis() plus ".txt". FileWriter does not
            // create the directory, so a missing directory shows up as an IOException, which is
            // logged.
            File file = new File("/sdcard/queryStageInfo/"+System.currentTimeMillis()+".txt");
            try {
                FileWriter fw = new FileWriter(file);
                fw.write(JSON.toJSONString(rsp));
                fw.close();
            } catch (IOException e) {
                LogCatLog.e("RpcPbUtil", "dumpResult error:" + e.getMessage());
            }
            LogCatLog.d("RpcPbUtil", "dumpResult paste:" + (System.currentTimeMillis() - tat));

            // This second query asks for the eleven stages below, so that dumpSimpleAppLanguage
            // can record app names from the simple-app API next to those taken from the stage
            // response.
            PBClientSimpleAppReq req = new PBClientSimpleAppReq();
            req.platform = "ANDROID";
            req.pre = is_pre;
            List<String> stageList = new ArrayList<String>();
            stageList.add("marketStage");
            stageList.add("contactStage");
            stageList.add("groupStage");
            stageList.add("contactGroup");
            stageList.add("userConfig");
            stageList.add("socialContact");
            stageList.add("WealthHome");
            stageList.add("chatRoomGroup");
            stageList.add("security_application");
            stageList.add("security_center_main");
            stageList.add("PersonalCenter");
            req.stageList = stageList;
            RpcService micrService1 = (RpcService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
            SimpleAppServiceFacade rpc1 = (SimpleAppServiceFacade)micrService1.getBgRpcProxy(SimpleAppServiceFacade.class);
            PBClientSimpleAppRes rsp1 = rpc1.querySimpleApp(req);
            PBClientSimpleAppRes rsp2 = null;
            // Uses the same acceptance rule as queryMarketStage. rsp2 stays null when the response
            // is rejected, and dumpSimpleAppLanguage then writes nothing.
            if (isValidSimpleAppResponse(rsp1)) {
                rsp2 = rsp1;
            } else if (rsp1 != null && rsp1.resultCode != null) {
                OpenplatformMonitorLoggerUtil.LOG_RPC_LANGUAGE_ERROR(rsp1.resultCode.toString(), rsp1.resultMsg);
            }

            dumpSimpleAppLanguage(rsp2);
            dumpStageLanguage(rsp);
        }
        return result;
    }

    /**
     * Gathers appId-to-appName pairs across every stage's app list and writes one line per app to
     * a file tagged with the locale description and the suffix 2_language. When an app id appears
     * in several stages, the last name seen is kept, and HashMap iteration leaves the line order
     * unspecified. Nothing is written for a rejected response.
     */
    private static void dumpSimpleAppLanguage(PBClientSimpleAppRes rsp) {
        if (isValidSimpleAppResponse(rsp)) {
            long tat = System.currentTimeMillis();
            Map<String, String> appIdNameMap = new HashMap<>();

            String languageDesc = LocaleHelper.getInstance().getAlipayLocaleDes();
            File file = new File("/sdcard/queryStageInfo/"+System.currentTimeMillis()+"_"+languageDesc+"2_language.txt");

            try {
                List<PBClientSimpleStageView> stageList = rsp.stageList;
                if (stageList == null || stageList.isEmpty()) {
                    return;
                }
                for (PBClientSimpleStageView stageView : stageList) {
                    List<PBClientSimpleAppView> appList = stageView.appList;
                    if (appList == null || appList.isEmpty()) {
                        continue;
                    }
                    for (PBClientSimpleAppView appView : appList) {
                        appIdNameMap.put(appView.appId, appView.appName);
                    }
                }

                FileWriter fw = new FileWriter(file);
                BufferedWriter write = new BufferedWriter(fw);
                for (String key : appIdNameMap.keySet()) {
                    // For app id A, locale description L and name N, the line is "A|L|appName|N|".
                    write.write(key + "|" + languageDesc + "|appName|" + appIdNameMap.get(key) + "|");
                    write.newLine();
                }
                // Closing the BufferedWriter also closes the FileWriter beneath it; the later
                // fw.close has no effect on a writer that is already closed.
                write.flush();
                write.close();
                fw.close();
            } catch (IOException e) {
                LogCatLog.e("RpcPbUtil", "dumpResult error:" + e.getMessage());
            }
            LogCatLog.d("RpcPbUtil", "dumpResult paste:" + (System.currentTimeMillis() - tat));
        }
    }

    /**
     * Accepts a response only when base exists, its result code is 100, and at least one of
     * appBaseInfos or parentStages is non-null; empty lists pass. A null resultCode throws on
     * intValue, and the catch turns that into false after an error log.
     */
    public static boolean isValidStageResponse(PBStageInfoRes response) {
        try {
            if (response == null || response.base == null) {
                return false;
            }
            if (response.base.resultCode.intValue() != 100) {
                return false;
            }
            if (response.appBaseInfos == null && response.parentStages == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("RpcPbUtil",
                "isValidPBStageResponse error: PBStageInfoRes = " + response.toString());
            return false;
        }
    }

    /**
     * Accepts result codes 100 and 206 and needs a non-empty stageList. For example, code 206 with
     * two stages passes, while code 100 with an empty list fails. A null resultCode throws inside
     * the try and ends as false.
     */
    private static boolean isValidSimpleAppResponse(PBClientSimpleAppRes response) {
        try {
            if (response == null || (response.resultCode.intValue() != 100 &&
                    response.resultCode.intValue() != 206)) {
                return false;
            }
            if (response.stageList == null || response.stageList.size() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LogCatLog.d("RpcPbUtil", "isValidResponse error: PBClientSimpleAppRes = " + response.toString());
            return false;
        }
    }
    
    /**
     * Shared by both base-info calls. It wraps the app ids with a base carrying platform ANDROID
     * and the pre flag, and unlike queryStageInfo2 it sets no location or width.
     */
    private static PBAppBaseInfoReq buildAppBaseInfoReq(boolean is_pre,List<String> appIds) {
        PBAppBaseInfoReq request=new PBAppBaseInfoReq();
        request.appIds = appIds;
        PBBaseReq pbBaseReq= new PBBaseReq();  
        pbBaseReq.platform="ANDROID";
        pbBaseReq.pre=is_pre;
        request.base=pbBaseReq;
        return request;
    }
    
    //----------------------------------------------------------- Dump2TXT START ---------------------------------------------
    private static void dumpStageLanguage(PBStageInfoRes rsp1) {
        // Writes appId-to-name pairs from parent stages whose code is in the fixed list, using the
        // same line format as dumpSimpleAppLanguage but the suffix 1_language. Stages outside the
        // list, or with no show infos, are skipped. An invalid response, or one without parent
        // stages, produces no file.
        if (!isValidStageResponse(rsp1)) {
            return;
        }
        // Matches the stage list of the second query in queryStageInfo2, so both dump files cover
        // the same eleven stages.
        List<String> fastLog = new ArrayList<>();
        fastLog.add("marketStage");
        fastLog.add("contactStage");
        fastLog.add("groupStage");
        fastLog.add("contactGroup");
        fastLog.add("userConfig");
        fastLog.add("socialContact");
        fastLog.add("WealthHome");
        fastLog.add("chatRoomGroup");
        fastLog.add("security_application");
        fastLog.add("security_center_main");
        fastLog.add("PersonalCenter");

        long tat = System.currentTimeMillis();
        Map<String, String> appIdNameMap = new HashMap<>();

        String languageDesc = LocaleHelper.getInstance().getAlipayLocaleDes();
        File file = new File("/sdcard/queryStageInfo/"+System.currentTimeMillis()+"_"+languageDesc+"1_language.txt");

        try {
            List<PBParentStageInfo> parentStages = rsp1.parentStages;
            if (parentStages == null || parentStages.isEmpty()) {
                return;
            }
            for (PBParentStageInfo stage : parentStages) {
                if (!fastLog.contains(stage.stageCode)) {
                    continue;
                }
                List<PBAppShowInfo> shows = stage.appShowInfos;
                if (shows == null || shows.isEmpty()) {
                    continue;
                }
                for (PBAppShowInfo info : shows) {
                    appIdNameMap.put(info.appId, info.name);
                }
            }

            FileWriter fw = new FileWriter(file);
            BufferedWriter write = new BufferedWriter(fw);
            for (String key : appIdNameMap.keySet()) {
                write.write(key + "|" + languageDesc + "|appName|" + appIdNameMap.get(key) + "|");
                write.newLine();
            }
            write.flush();
            write.close();
            fw.close();
        } catch (IOException e) {
            LogCatLog.e("RpcPbUtil", "dumpResult error:" + e.getMessage());
        }
        LogCatLog.d("RpcPbUtil", "dumpResult paste:" + (System.currentTimeMillis() - tat));
    }
    //----------------------------------------------------------- Dump2TXT END ---------------------------------------------
}

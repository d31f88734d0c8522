package com.ali.money.shield.mssdk.cloud;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.AppInfo;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.storage.AppScanDao;
import com.ali.money.shield.mssdk.pojo.MtopRequest;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SdkUtils;
import com.ali.money.shield.mssdk.util.SecurityHelper;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wlc.service.app.bean.DataType;
import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;
import com.alibaba.wlc.service.kgb.bean.SmsConfig;
import com.alibaba.wlc.service.kgb.bean.SmsParameter;
import com.alibaba.wlc.service.kgb.bean.UrlParameter;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class KgbClient {

    private static final String TAG = "MS-SDK";

    private Context context;

    public KgbClient(Context context) {
        this.context = context;
    }

    /**
     * Copies every AppInfo into one AppParameter of the given type, using the package name as both
     * id and pkgName. An exception mid-loop is only logged, and the request is returned without
     * apps set.
     */
    public KgbRequest buildAppRequest(DataType appType, List<AppInfo> appInfos) {
        KgbRequest scanRequest = new KgbRequest();
        try {
            List<AppParameter> appParameters = new ArrayList<AppParameter>();
            for (AppInfo appInfo : appInfos) {
                AppParameter appParameter = new AppParameter();
                appParameter.type = appType;
                appParameter.data = appInfo.apkmd5;
                appParameter.size = appInfo.size;
                appParameter.id = appInfo.pkgname;
                appParameter.pkgName = appInfo.pkgname;
                appParameter.installTime = appInfo.installtime;
                appParameter.version = appInfo.vername;
                appParameter.certMd5 = appInfo.certmd5;
                appParameter.appName = appInfo.appname;

                appParameters.add(appParameter);
            }
            scanRequest.apps = appParameters;
        } catch (Exception e) {
            Logger2.logError(TAG, e.getLocalizedMessage());
        }
        return scanRequest;
    }

    public SmsConfig fetchSmsConfig() {
        Mtop mtopInstance = DeviceRiskChecker.getInstance(context).getMtop();
        if (mtopInstance == null) {
            Logger2.logError(TAG, "mtop init falied!!! reinit!!!");
            return null;
        }

        // Client info is built lazily once and shared through a static field, so every request
        // here reuses the same serialized client block.
        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = SdkUtils.buildClientInfo(context,
                    KGB.getEncryptedString(context, "userid",
                            SecurityHelper.getAppKey(context)), "", null,
                    KGB.envMode);
        }

        MtopRequest request = new MtopRequest("mtop.wlc.kgb.cfg");
        request.client = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);
        MtopResponse rsp = mtopInstance.build(request, KGB.getToken())
                .reqMethod(MethodEnum.POST).syncRequest();
        // Any API failure or unparseable config yields null, so callers cannot tell a network
        // failure from a bad payload.
        if (!rsp.isApiSuccess()) {
            Logger2.logError("MS-SDK", "request sms config failed,api failed");
            return null;
        } else {
            Logger2.logDebug(TAG, "parse sms config data");
            SmsConfig smsCfg = KgbParser.parseSmsConfig(rsp.getDataJsonObject());
            if (smsCfg == null) {
                Logger2.logDebug(TAG, "parse sms config data error");
                return null;

            } else {
                return smsCfg;
            }
        }
    }

    /**
     * 同步应用扫描
     */
    public List<AppVirusScanInfo> syncScan(KgbRequest request) {
        Mtop mtopInstance = DeviceRiskChecker.getInstance(context).getMtop();
        if (mtopInstance == null) {
            Logger2.logError(TAG, "mtop init falied!!! reinit!!!");
            return null;
        }
        
        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = SdkUtils.buildClientInfo(context,
                    KGB.getEncryptedString(context, "userid",
                            SecurityHelper.getAppKey(context)), "", null,
                    KGB.envMode);
        }
        
        try {
            String clientData = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);
            Logger2.logDebug(TAG, "client info:"+clientData);
            // fullScan is true when this request carries at least as many apps as the local scan
            // store holds. For example, 40 apps sent against 40 stored is full, but 12 against 40
            // is not.
            long hasScanosApp = AppScanDao.getInstance(context).getAllApps().size();
            if (request.apps.size() >= hasScanosApp) {
                request.fullScan = true;
            } else {
                request.fullScan = false;
            }
            String paramData = JSONObject.toJSONString(request);
            Logger2.logDebug(TAG, "paramData:"+paramData);
            MtopRequest mtopRequest = new MtopRequest("mtop.wlc.kgb.syncscan");
            mtopRequest.client = clientData;
            mtopRequest.data = paramData;
            long start = System.currentTimeMillis();
            MtopResponse rsp = mtopInstance.build(mtopRequest, KGB.getToken()).reqMethod(MethodEnum.POST).syncRequest();
            long end = System.currentTimeMillis();
            Logger2.logDebug(TAG, "cloud scan takes: " + (end - start) + " MS");            
            
            
            // These checks only log; the result depends solely on isApiSuccess below.
            if (rsp.isSystemError())
                Logger2.logError(TAG, "系统错误");
            if (rsp.isMtopSdkError())
                Logger2.logError(TAG, "MTopSDK错误");
            if (rsp.isSessionInvalid())
                Logger2.logError(TAG, "无效的Session");
            if (rsp.isExpiredRequest())
                Logger2.logError(TAG, "过期的请求");
            if (rsp.isApiSuccess()) {
                org.json.JSONObject dataObj = rsp.getDataJsonObject();
                return KgbParser.parseAppScanResults(dataObj);
            } else {
                Logger2.logError(TAG, "api调用失败");
                return null;
            }
        }catch(Exception e){
            Logger2.logError(TAG, e.getMessage());
            return null;
        }
    }
    
    // 单个应用上传异步
    public boolean asyncScanApp(AppParameter appParameter) {
        Mtop mtopInstance = DeviceRiskChecker.getInstance(context).getMtop();
        if (mtopInstance == null) {
            Logger2.logError(TAG, "mtop init falied!!! reinit!!!");
            return false;
        }

        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = SdkUtils.buildClientInfo(context,
                    KGB.getEncryptedString(context, "userid",
                            SecurityHelper.getAppKey(context)), "", null,
                    KGB.envMode);
        }
        
        // This check runs after the Mtop and client-info setup, so a null parameter still triggers
        // that setup before returning false.
        if (appParameter == null) {
            return false;
        }
        try {
            // Sends a one-element app list to the asyncscan API; true only means the API accepted
            // the upload, not that a scan result exists.
            KgbRequest request = new KgbRequest();
            List<AppParameter> appParameters = new ArrayList<AppParameter>();
            appParameters.add(appParameter);
            request.apps  = appParameters;
            MtopRequest mtopRequest = new MtopRequest("mtop.wlc.kgb.asyncscan");
            mtopRequest.client = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);

            String data = JSONObject.toJSONString(request);
            mtopRequest.data = data;
            MtopResponse rsp = mtopInstance.build(mtopRequest, KGB.getToken()).reqMethod(MethodEnum.POST).syncRequest();
            if (rsp.isApiSuccess()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.logError(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    /*
     * 通过 asyncscan 接口上报短信和网址
     * 异常返回false
     */
    public boolean postSmsAndUrls(String gps, List<SmsParameter> smsInfo, List<UrlParameter> urlInfo) {
        Mtop mtopInstance = DeviceRiskChecker.getInstance(context).getMtop();
        if (mtopInstance == null) {
            Logger2.logError(TAG, "mtop init falied!!! reinit!!!");
            return false;
        }

        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = SdkUtils.buildClientInfo(context,
                    KGB.getEncryptedString(context, "userid",
                            SecurityHelper.getAppKey(context)), "", null,
                    KGB.envMode);
        }

        // Shares the asyncscan API with single-app uploads but fills only urls, smses and gps,
        // leaving apps unset.
        try {
            KgbRequest request = new KgbRequest();
            request.urls = urlInfo;
            request.smses = smsInfo;
            request.gps = gps;
            MtopRequest mtopRequest = new MtopRequest("mtop.wlc.kgb.asyncscan");
            mtopRequest.client = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);

            String data = JSONObject.toJSONString(request);
            mtopRequest.data = data;
            // The whole request is logged at info level, including the SMS and URL payload and the
            // client block.
            Logger2.logInfo(TAG, JSONObject.toJSONString(mtopRequest));

            MtopResponse rsp = mtopInstance.build(mtopRequest, KGB.getToken()).reqMethod(MethodEnum.POST).syncRequest();
            if (rsp.isApiSuccess()) {
                return true;
            } else {
                Logger2.logError(TAG, "post sms info failed");
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e.getLocalizedMessage());
        }
        
        return false;
    }

}

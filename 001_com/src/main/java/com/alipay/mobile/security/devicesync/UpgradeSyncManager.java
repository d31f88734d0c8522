/*
 * Parses upgrade sync messages and turns them into stored upgrade data and a scheduled update
 * dialog. registerUpgradeSync binds a callback for a business name to this manager; callbacks
 * forward each message through a SyncMessageTask to handleSyncMessage, which runs under this
 * object's lock. An upgrade-data message carries the upgrade fields directly and is stored only
 * when its device id and current version match this install. An upgrade-rpc message triggers a
 * delayed versionUpdateCheck call, and that response is stored instead. After either kind is
 * stored, an UpgradeAlertTask is queued to try the dialog.
 */
package com.alipay.mobile.security.devicesync;

import android.text.TextUtils;

import com.alipay.mobile.about.service.UpdateUtils;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobile.framework.service.ext.about.UpgradeSyncInfo;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.security.securitycommon.ErrMsgConstants;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;
import com.alipay.mobileappcommon.biz.rpc.upgrade.ClientUpgradeFacade;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpgradeSyncManager {

    /**
     * Looks up the task schedule service from the launcher's context and queues the dialog attempt
     * on its normal executor, so the attempt runs there rather than on the thread holding the
     * handler lock.
     */
    private void scheduleUpgradeAlert() {
        MicroApplicationContext applicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        ExecutorService executorService = ((TaskScheduleService) applicationContext.findServiceByInterface(TaskScheduleService.class.getName())).acquireExecutor(ScheduleType.NORMAL);
        executorService.execute(new UpgradeAlertTask(this, applicationContext));
    }

    /**
     * Logs behavior events for a result status: ABOUT_UPDATE_NOTICE logs both ever_upgrade and
     * need_upgrade, ABOUT_UPDATE_OPTIONAL logs only need_upgrade, and any other status logs
     * nothing.
     */
    private static void reportUpgradeNotice(int resultStatus, String version) {
        if (ErrMsgConstants.ABOUT_UPDATE_NOTICE == resultStatus) {
            LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "ever_upgrade", "EVER-UPGRADE-160323", "", "newversion", version);
        }
        if (ErrMsgConstants.ABOUT_UPDATE_NOTICE == resultStatus || ErrMsgConstants.ABOUT_UPDATE_OPTIONAL == resultStatus) {
            Map<String, String> extParam = new HashMap<>();
            extParam.put("upgrade_type", "normal_upgrade");
            extParam.put("newversion", version);
            LoggerUtils.logBehaviorWithExtMap(UserBehaviorIdEnum.EVENT, "need_upgrade", "ALL-NEED-UPGRADE-160323", "", extParam);
        }
    }

    /**
     * Fetched for each store rather than cached; it is an ext service taken from the application's
     * context.
     */
    private static UpdateServices getUpdateServices() {
        return (UpdateServices) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(UpdateServices.class.getName());
    }

    /**
     * Any exception while parsing, sleeping or calling the RPC is caught and logged below, so a
     * bad message never escapes to the executor thread.
     */
    final void handleSyncMessage(SyncMessage message) {
        // All callbacks registered on this manager share this lock, so messages are handled one at
        // a time, including any RPC delay sleep below.
        synchronized (this) {
            // A null or empty payload is skipped without any log.
            if (!TextUtils.isEmpty(message.msgData)) {
                try {
                    JSONArray array = new JSONArray(message.msgData);
                    if (array.length() > 0) {
                        // Only the first array element is read; its pl field is itself a JSON
                        // string holding type and data. A missing key throws JSONException and a
                        // non-object element fails the cast, both caught below.
                        JSONObject payload = new JSONObject(((JSONObject) array.get(0)).getString("pl"));
                        String type = payload.getString("type");
                        JSONObject dataObject;
                        // Type is compared case-insensitively; any type other than upgrade-data
                        // and upgrade-rpc is ignored.
                        if ("upgrade-data".equalsIgnoreCase(type)) {
                            dataObject = new JSONObject(payload.getString("data"));
                            UpgradeSyncInfo data = new UpgradeSyncInfo();
                            // Fields read with getInt or getString are required and throw
                            // JSONException when absent; the opt reads fall back to empty strings
                            // or zero.
                            data.resultStatus = dataObject.getInt("resultStatus");
                            data.downloadURL = dataObject.getString("downloadURL");
                            data.newestVersion = dataObject.getString("newestVersion");
                            data.guideMemo = dataObject.getString("guideMemo");
                            data.fullMd5 = dataObject.getString("fullMd5");
                            data.upgradeVersion = dataObject.getString("upgradeVersion");
                            data.netType = dataObject.getString("netType");
                            data.utdid = dataObject.optString("utdid");
                            data.userId = dataObject.optString("userId");
                            data.currentVersion = dataObject.optString("currentVersion");
                            data.syncUpgradeSleepTime = dataObject.optInt("syncUpgradeSleepTime");
                            data.isWifi = dataObject.optInt("isWifi");
                            data.silentType = dataObject.optInt("silentType");
                            data.upgradeValidTime = dataObject.optInt("upgradeValidTime");
                            LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "sync-data", "UPGRADE-SYNC-TYPE-OF-DATA-160614-01", "", "newversion", data.upgradeVersion);
                            // A status of 201 ends handling with nothing stored or logged beyond
                            // the sync-data trace above.
                            if (data.resultStatus != 201) {
                                if (UpdateUtils.checkSyncDataIsValid(data)) {
                                    boolean isConform;
                                    // The interval is set before the device and version checks, so
                                    // it changes even when the data is then not stored.
                                    UpdateUtils.setUpgradeTimeInterval(data.syncUpgradeSleepTime);
                                    String utdid = data.utdid;
                                    String did = DeviceInfo.getInstance().getmDid();
                                    // The message's utdid must equal this device's id and its
                                    // currentVersion must equal the product version; if either
                                    // differs the data is ignored without a trace event.
                                    boolean isUtdidConform = utdid != null && utdid.equals(did);
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "当前utdid=" + did + " sync下发的utdid=" + utdid + " 是否满足同一个设备的条件isUtdidConform= " + isUtdidConform);
                                    String currentVersion = data.currentVersion;
                                    String prdtVesion = AppInfo.getInstance().getmProductVersion();
                                    boolean isVersionConform = currentVersion != null && currentVersion.equals(prdtVesion);
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "当前版本号=" + prdtVesion + " sync下发的版本号=" + currentVersion + " 是否满足同一个版本isVersionConform= " + isVersionConform);
                                    if (isUtdidConform && isVersionConform) {
                                        isConform = true;
                                    } else {
                                        isConform = false;
                                    }
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "是否满足升级信息存储条件isUpgradeConformCondition = " + isConform);
                                    if (isConform) {
                                        UpdateServices updateService = getUpdateServices();
                                        int dialogDisplay = ErrMsgConstants.ABOUT_UPDATE_NONEED;
                                        // Behavior events are logged before storing, using the
                                        // upgrade version rather than newestVersion.
                                        reportUpgradeNotice(data.resultStatus, data.upgradeVersion);
                                        LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "UPDATE args upgradeSyncInfo = " + data.toString());
                                        // The alert is queued only after update returns without
                                        // throwing; an exception here skips it.
                                        updateService.update(data);
                                        scheduleUpgradeAlert();
                                    }
                                } else {
                                    // Data rejected by checkSyncDataIsValid is only traced;
                                    // nothing is stored and the interval is left unchanged.
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "reprortDataIsInValid");
                                    LoggerUtils.logKeyBizTraceSingle("SYNC-UPGRADE-DATA", "SYNC-DATA-KEY-DATA-NULL", "160526-02", "", "");
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "sync-data升级关键数据为空");
                                }
                            }
                        } else if ("upgrade-rpc".equalsIgnoreCase(type)) {
                            // The rpc variant carries only timing fields; the upgrade data itself
                            // comes from the versionUpdateCheck response.
                            dataObject = new JSONObject(payload.getString("data"));
                            String delayTime = dataObject.optString("delayTime");
                            String maxRandomTime = dataObject.optString("maxRandomTime");
                            // Unlike upgrade-data, this interval is set before any validation of
                            // the response.
                            UpdateUtils.setUpgradeTimeInterval(dataObject.optInt("syncUpgradeSleepTime"));
                            Random random = new Random();
                            int totalDelayTime = 0;
                            try {
                                // Both times are seconds held as strings. For delayTime 5 and
                                // maxRandomTime 10 the total is 5 plus 0 to 9, so the sleep lasts
                                // 5000 to 14000 ms; maxRandomTime 0 gives exactly delayTime.
                                if (Integer.valueOf(maxRandomTime).intValue() == 0) {
                                    totalDelayTime = Integer.valueOf(delayTime).intValue();
                                } else {
                                    totalDelayTime = Integer.valueOf(delayTime).intValue() + random.nextInt(Integer.valueOf(maxRandomTime).intValue());
                                }
                                LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "升级rpc延迟多少秒发送，totalDelayTime = " + totalDelayTime);
                                Thread.sleep((long) (totalDelayTime * 1000));
                            } catch (Throwable throwable) {
                                // A missing or non-numeric time, a negative bound or an
                                // interrupted sleep lands here; the delay is abandoned but the RPC
                                // below still runs.
                                LoggerFactory.getTraceLogger().error("UpgradeSyncManager", "rpc拉起延迟时间异常", throwable);
                            }
                            RpcService rpcService = (RpcService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
                            ClientUpgradeReq clientUpgradeReq = UpdateUtils.buildClientUpgradeReq();
                            // The request is built by UpdateUtils; an RpcException from this call
                            // is caught by the outer handler and ends handling without a trace
                            // event.
                            ClientUpgradeRes clientUpgradeRes = ((ClientUpgradeFacade) rpcService.getRpcProxy(ClientUpgradeFacade.class)).versionUpdateCheck(clientUpgradeReq);
                            UserBehaviorIdEnum userBehaviorIdEnum = UserBehaviorIdEnum.EVENT;
                            String behaviorName = "sync-rpc";
                            String seedId = "UPGRADE-SYNC-TYPE-OF-RPC-160614-02";
                            String extKey = "newversion";
                            String emptyValue = "";
                            // The maxRandomTime variable is reused here to hold the response's
                            // upgrade version, or an empty string when there is no response, for
                            // the sync-rpc trace.
                            if (clientUpgradeRes != null) {
                                maxRandomTime = clientUpgradeRes.upgradeVersion;
                            } else {
                                maxRandomTime = emptyValue;
                            }
                            LoggerUtils.logBehaviorWithExtParam(userBehaviorIdEnum, behaviorName, seedId, emptyValue, extKey, maxRandomTime);
                            // A null response and a status of 201 both end handling with nothing
                            // stored.
                            if (clientUpgradeRes == null) {
                                LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "dealSyncRpcResult clientUpgradeRes is null");
                            } else if (clientUpgradeRes.resultStatus.intValue() != 201) {
                                // Only a response passing checkRPCDataIsValid is reported, stored
                                // through updateRpcRes and followed by a queued alert.
                                if (UpdateUtils.checkRPCDataIsValid(clientUpgradeRes)) {
                                    reportUpgradeNotice(clientUpgradeRes.resultStatus.intValue(), clientUpgradeRes.upgradeVersion);
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "UPDATE args clientUpgradeRes = " + clientUpgradeRes.toString());
                                    getUpdateServices().updateRpcRes(clientUpgradeRes);
                                    scheduleUpgradeAlert();
                                } else {
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "reprortRPCDataIsInValid()");
                                    LoggerUtils.logKeyBizTraceSingle("RPC-UPGRADE-DATA", "SYNC-RPC-RES-KEY-DATA-NULL", "160526-03", "", "");
                                    LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "sync-rpc 数据返回response关键数据为空");
                                }
                            }
                        }
                    }
                } catch (RpcException rpcError) {
                    // RPC failures are logged without a key business trace, unlike JSON errors
                    // below.
                    LoggerFactory.getTraceLogger().error("UpgradeSyncManager", "处理升级信息rpc异常", rpcError);
                } catch (JSONException jsonException) {
                    // JSON parse errors are logged twice and also recorded as a key business
                    // trace.
                    LoggerFactory.getTraceLogger().error("UpgradeSyncManager", "reportParseUpgradeDataException", jsonException);
                    LoggerUtils.logKeyBizTraceSingle("SYNC-UPGRADE-DATA", "SYNC-DATA-JSON-EXCEPTION", "160526-01", "", "");
                    LoggerFactory.getTraceLogger().error("UpgradeSyncManager", "处理升级信息json解析异常", jsonException);
                } catch (Throwable throwable2) {
                    // Everything else, such as a failed cast or a runtime error from a service, is
                    // only logged.
                    LoggerFactory.getTraceLogger().error("UpgradeSyncManager", "处理升级信息异常", throwable2);
                }
            }
        }
    }

    /**
     * Registers a business name with the long-link sync service and binds a callback tied to this
     * manager; failures are logged and not rethrown, so a caller registering several names
     * continues with the rest.
     */
    public final void registerUpgradeSync(String bizName) {
        try {
            LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "init registUpgradeSync：" + bizName);
            MicroApplicationContext applicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            LongLinkSyncService syncService = (LongLinkSyncService) applicationContext.findServiceByInterface(LongLinkSyncService.class.getName());
            syncService.registerBiz(bizName);
            // Each callback holds this manager, so messages for every name registered here share
            // one handler lock.
            syncService.registerBizCallback(bizName, new UpgradeSyncCallback(this, applicationContext, syncService, bizName));
            LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "升级sync注册逻辑执行完毕：" + bizName);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("UpgradeSyncManager", "registUpgradeSync error: " + bizName, e);
        }
    }
}

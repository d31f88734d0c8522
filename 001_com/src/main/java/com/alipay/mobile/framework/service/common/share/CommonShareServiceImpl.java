/*
 * Builds a share-channel dialog for a business caller and passes the chosen channel to the
 * platform ShareService. Each share entry point reads a JSON config through ConfigService. It
 * parses the global "channels" list and the per-business list under "extraInfo", turns channel
 * names into integer share types with setShareOrder, and hands them to one of three dialog
 * builders. Each builder's click handler logs a START monitor event and registers a ShareService
 * listener that relays results to shareActionListener and logs SUCC or FAIL. It then calls
 * silentShare. bizConfigMissing is instance state that parseBizChannels sets and each caller
 * resets just before parsing, and the static CommonShareDialogHelper.shareTypeOrderList is
 * rewritten by the share paths and the builders.
 */
package com.alipay.mobile.framework.service.common.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.common.share.ShareItem;
import com.alipay.mobile.common.share.widget.CommonShareDialog;
import com.alipay.mobile.common.share.widget.CommonShareDialogHelper;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ShareService;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonShareServiceImpl extends CommonShareService {
    public static final String TAG = "CommonShareService";

    /**
     * Set to true by parseBizChannels when the config has no usable "extraInfo" object or no key
     * for the business. Callers reset it to false right before parsing, then read it to tell a
     * missing business entry (fall back to the global channels) from an entry that is present but
     * null, empty or an empty array (treated as unavailable).
     */
    private boolean bizConfigMissing = false;

    /**
     * Receives the outcome of each share, forwarded from the ShareService listener that each click
     * handler registers. It is read when the callback fires, not when the dialog is built, and the
     * forwards check it for null.
     */
    public CommonShareActionListener shareActionListener;

    /**
     * Written by the overloads that take a ShareItemSelectListener and read by the click handlers.
     * It stays set until another of those overloads replaces it.
     */
    public ShareItemSelectListener shareItemSelectListener;

    /**
     * Shows a dialog for one ShareContent. It returns silently on a null context, view or content,
     * or an empty bizName, and shareScene is not read. The channel list is the business entry from
     * the config if present, else the global channels.
     */
    @Override
    public void share(Context context, View view, String title, ShareContent content, String bizName, HashMap<String, String> shareScene) {
        LoggerFactory.getTraceLogger().info(TAG, "title = " + title + "|bizName = " + bizName);

        if (null == context || null == view || null == content) {
            return;
        }

        if (TextUtils.isEmpty(bizName)) {
            return;
        }

        String config = null;
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        // With no config service the dialog is built from the helper's fixed typeList instead of
        // from config.
        if (configService == null) {
            LoggerFactory.getTraceLogger().error(TAG, "configService == null");
            showShareDialog(context, content, bizName, CommonShareDialogHelper.typeList);
        }
        else {
            config = configService.getConfig("ShareChannelsConfig_Android");
        }

        // An empty config is replaced by a built-in default JSON. For example, bizName "20000021"
        // then gets ["alp","weibo","sms"], which setShareOrder turns into [1024, 4, 2].
        if (TextUtils.isEmpty(config)) {
            config = "{\"channels\":[\"alp\",\"alpTimeline\",\"weibo\",\"wx\",\"qq\",\"sms\"],\"extraInfo\":{\"20000021\":[\"alp\",\"weibo\",\"sms\"],\"O2O_merchant\":[\"alp\",\"alpTimeline\",\"weibo\",\"wx\",\"qq\",\"sms\",\"cpLink\"],\"20000067\":[\"alp\",\"alpTimeline\",\"weibo\",\"dd\",\"wx\",\"qq\",\"sms\"]}}";
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "config : " + config);
        }

        if (TextUtils.isEmpty(config)) {
            showShareDialog(context, content, bizName, CommonShareDialogHelper.typeList);

            return;
        }

        // A malformed config makes the JSON parser throw, which lands in the catch below and shows
        // the error toast.
        try {
            ArrayList<String> channels = parseChannels(config);

            // parseChannels returns null when the config has no "channels" key or the array is
            // empty. Either case blocks sharing.
            if (channels == null) {
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

                return;
            }

            // The global order is stored in the static helper field first. showShareDialog then
            // overwrites it with the business order before the dialog is built.
            CommonShareDialogHelper.shareTypeOrderList = setShareOrder(channels);

            // The field outlives each call. Without this reset, a true value left by an earlier
            // call would turn a present-but-empty business entry into a fallback to all channels.
            bizConfigMissing = false;
            ArrayList<String> bizChannels = parseBizChannels(config, bizName);

            // Null with the flag false means the business key exists but gave no channels, so
            // sharing is refused. Null with the flag true means no entry exists, so the global
            // list is used.
            if (bizChannels == null && !bizConfigMissing) {
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

                return;
            } else if (bizChannels == null && bizConfigMissing) {
                bizChannels = channels;
            }

            // setShareOrder drops names it does not know. A business list made only of unknown
            // names therefore yields an empty order and the toast below.
            ArrayList<Integer> orderArray = setShareOrder(bizChannels);

            if (orderArray.size() <= 0) {
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

                return;
            }
            showShareDialog(context, content, bizName, orderArray);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);

            Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the integer share types for bizName without showing anything. It returns null for a
     * null context or an empty bizName. For "AskFuCard_Android" and "NewYearXiuXiu_Android", each
     * fallback path shown below returns the helper's fukaTypeList or xiuxiuTypeList instead. Other
     * names get typeList when the service or config is missing, and null when parsing yields
     * nothing or throws.
     */
    @Override
    public ArrayList<Integer> getShareTypeList(Context context, String bizName) {
        if (null == context) {
            return null;
        }

        if (TextUtils.isEmpty(bizName)) {
            return null;
        }

        try {
            // Reset before any parse so the flag only reflects this call's parseBizChannels.
            bizConfigMissing = false;
            String config = null;
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            if (configService == null) {
                LoggerFactory.getTraceLogger().error(TAG, "configService == null");
                if ("AskFuCard_Android".equals(bizName)) {
                    return CommonShareDialogHelper.fukaTypeList;
                } else if ("NewYearXiuXiu_Android".equals(bizName)) {
                    return CommonShareDialogHelper.xiuxiuTypeList;
                }
                return CommonShareDialogHelper.typeList;
            } else {
                config = configService.getConfig("ShareChannelsConfig_Android");
            }


            LoggerFactory.getTraceLogger().info(TAG, "config : " + config);
            // Unlike share, an empty config here does not use the built-in default JSON; it
            // returns a fixed helper list.
            if (TextUtils.isEmpty(config)) {
                if ("AskFuCard_Android".equals(bizName)) {
                    return CommonShareDialogHelper.fukaTypeList;
                } else if ("NewYearXiuXiu_Android".equals(bizName)) {
                    return CommonShareDialogHelper.xiuxiuTypeList;
                }
                return CommonShareDialogHelper.typeList;
            }

            ArrayList<String> channels = null;

            channels = parseChannels(config);

            if (channels == null) {
                if ("AskFuCard_Android".equals(bizName)) {
                    return CommonShareDialogHelper.fukaTypeList;
                } else if ("NewYearXiuXiu_Android".equals(bizName)) {
                    return CommonShareDialogHelper.xiuxiuTypeList;
                }
                return null;
            }

            // This writes the static helper order as a side effect even though no dialog is shown.
            CommonShareDialogHelper.shareTypeOrderList = setShareOrder(channels);

            ArrayList<String> bizChannels = parseBizChannels(config, bizName);
            if (bizChannels == null && !bizConfigMissing) {
                if ("AskFuCard_Android".equals(bizName)) {
                    return CommonShareDialogHelper.fukaTypeList;
                } else if ("NewYearXiuXiu_Android".equals(bizName)) {
                    return CommonShareDialogHelper.xiuxiuTypeList;
                }
                return null;
            }
            else if (bizChannels == null && bizConfigMissing) {
                if ("AskFuCard_Android".equals(bizName)) {
                    return CommonShareDialogHelper.fukaTypeList;
                } else if ("NewYearXiuXiu_Android".equals(bizName)) {
                    return CommonShareDialogHelper.xiuxiuTypeList;
                }
                bizChannels = channels;
            }

            ArrayList<Integer> orderArray = setShareOrder(bizChannels);

            // An empty order, for example a business list of only unknown names, is treated like a
            // failed parse.
            if (orderArray.size() > 0) {
                return orderArray;
            } else {
                if ("AskFuCard_Android".equals(bizName)) {
                    return CommonShareDialogHelper.fukaTypeList;
                } else if ("NewYearXiuXiu_Android".equals(bizName)) {
                    return CommonShareDialogHelper.xiuxiuTypeList;
                }
                return null;
            }
        } catch (Throwable e) {
            // Exceptions from JSON parsing or setShareOrder end here and get the same per-name
            // fallback.
            LoggerFactory.getTraceLogger().error(TAG, e);
            if ("AskFuCard_Android".equals(bizName)) {
                return CommonShareDialogHelper.fukaTypeList;
            } else if ("NewYearXiuXiu_Android".equals(bizName)) {
                return CommonShareDialogHelper.xiuxiuTypeList;
            }
            return null;
        }
    }

    /**
     * Converts a caller-supplied type list into PopMenuItems through the helper without showing a
     * dialog. It returns null for a null list or on any throwable.
     */
    @Override
    public ArrayList<PopMenuItem> getSharePopMenuItem(Context context, ArrayList<Integer> shareTypeList) {
        if (shareTypeList == null)
            return null;
        try {
            // The given list becomes the static helper order before the items are built, as in the
            // dialog builders.
            CommonShareDialogHelper.shareTypeOrderList = shareTypeList;
            int sortArray[] = new int[shareTypeList.size()];
            ArrayList<ShareItem> shareItemList = new ArrayList<ShareItem>();
            for (int i = 0; i < shareTypeList.size(); i++) {
                // If reading an element throws, the error is logged and that slot keeps its
                // default 0, which is still added as a ShareItem.
                try {
                    sortArray[i] = (Integer) shareTypeList.get(i);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, e.toString());
                }
                ShareItem item = new ShareItem();
                item.setShareType(sortArray[i]);
                shareItemList.add(item);
            }
            ArrayList<PopMenuItem> shareTypes = CommonShareDialogHelper.getSharePopList(context, shareItemList);
            return shareTypes;
        }
        catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return null;
        }
    }

    /**
     * Same config flow as the first share overload, but it uses showShareDialogForBiz. Clicks on
     * types listed in bizShareTypes go to selectListener instead of ShareService.
     */
    @Override
    public void share(Context context, View view, String title, ShareContent content, int[] bizShareTypes, String bizName, HashMap<String, String> shareScene, ShareItemSelectListener selectListener) {
       try{
        // The listener is stored before the argument checks, so it is kept even when the call
        // returns early.
        shareItemSelectListener = selectListener;

        LoggerFactory.getTraceLogger().info(TAG, "title = " + title + "|bizName = " + bizName);

        if (null == context || null == view || null == content) {
            return;
        }

        if (TextUtils.isEmpty(bizName)) {
            return;
        }

        String config = null;
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        // With no config service the fixed typeList is shown and the method returns at once.
        if (configService == null) {
            LoggerFactory.getTraceLogger().error(TAG, "configService == null");
            showShareDialogForBiz(context, content, bizName, CommonShareDialogHelper.typeList, bizShareTypes);

            return;
        } else {
            config = configService.getConfig("ShareChannelsConfig_Android");
        }

            LoggerFactory.getTraceLogger().info(TAG, "config : " + config);

        // An empty config shows typeList directly; this overload has no built-in default JSON.
        if (TextUtils.isEmpty(config)) {
            showShareDialogForBiz(context, content, bizName, CommonShareDialogHelper.typeList, bizShareTypes);
            return;
        }


            ArrayList<String> channels = parseChannels(config);

            if (channels == null) {
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

                return;
            }

            CommonShareDialogHelper.shareTypeOrderList = setShareOrder(channels);

            bizConfigMissing = false;
            ArrayList<String> bizChannels = parseBizChannels(config, bizName);

            // Same rule as the first overload: a present but empty business entry refuses, and a
            // missing one uses the global channels.
            if (bizChannels == null && !bizConfigMissing) {
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

                return;
            } else if (bizChannels == null && bizConfigMissing) {
                bizChannels = channels;
            }

            ArrayList<Integer> orderArray = setShareOrder(bizChannels);

            if (orderArray.size() <= 0) {
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

                return;
            }
            showShareDialogForBiz(context, content, bizName, orderArray, bizShareTypes);
       }catch(Throwable e){
           LoggerFactory.getTraceLogger().error(TAG, e);
           Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();
           return;
       }
    }

    /**
     * Builds and shows a dialog whose items come from shareHelperList. A click on a type listed in
     * bizShareTypes is passed only to shareItemSelectListener. Any other click registers a result
     * listener and calls silentShare.
     */
    private void showShareDialogForBiz(final Context context, final ShareContent content, final String bizName, ArrayList<Integer> shareHelperList,final int[] bizShareTypes) {
        CommonShareDialogHelper.shareTypeOrderList = shareHelperList;
        // Each Integer is unboxed into sortArray. If that throws, the slot stays 0 and still
        // becomes a ShareItem.
        int sortArray[] = new int[shareHelperList.size()];
        final ArrayList<ShareItem> shareItemList = new ArrayList<ShareItem>();
        for (int i = 0; i < shareHelperList.size(); i++) {
            try {
                sortArray[i] = (Integer) shareHelperList.get(i);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e.toString());
            }

            ShareItem item = new ShareItem();
            item.setShareType(sortArray[i]);
            shareItemList.add(item);
        }
        final ArrayList<PopMenuItem> shareTypes = CommonShareDialogHelper.getSharePopList(context, shareItemList);
        CommonShareDialog dialog = new CommonShareDialog(context, shareTypes);
        dialog.setOnItemClickListener(new CommonShareDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int which) {
                // which is the index of the clicked entry in shareTypes, the same list the dialog
                // was built with.
                final int shareItemType = shareTypes.get(which).getType();
                Performance performance = new Performance();
                performance.setSubType("DQM_SDK");
                performance.setParam1("DQM_SDK_SHARE");
                performance.setParam2("START");
                // String.valueOf of an int is never empty, so param3 always carries the clicked
                // type.
                if (!TextUtils.isEmpty(String.valueOf(shareItemType))) {
                    performance.setParam3(String.valueOf(shareItemType));
                }

                LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);

                ShareService shareService = (ShareService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ShareService.class.getName());
                boolean emotionMenuItemSelected = false;
                // Linear scan of the caller's types. For example, with bizShareTypes {2048}, a
                // click on 2048 goes to the select listener and skips silentShare.
                if(bizShareTypes != null && bizShareTypes.length >0) {
                    int size = bizShareTypes.length;
                    for(int j = 0; j < size; j++)
                        if(bizShareTypes[j] == shareItemType) {
                            emotionMenuItemSelected = true;
                            break;
                        }
                }
                // The result listener is registered before silentShare so that its callbacks reach
                // this instance's shareActionListener.
                if(!emotionMenuItemSelected) {
                    shareService.setShareActionListener(new ShareService.ShareActionListener() {

                        @Override
                        public void onComplete(int shareType) {

                            if ( CommonShareServiceImpl.this.shareActionListener != null ) {
                                CommonShareServiceImpl.this.shareActionListener.onComplete(shareType);
                            }

                            Performance performance = new Performance();
                            performance.setSubType("DQM_SDK");
                            performance.setParam1("DQM_SDK_SHARE");
                            performance.setParam2("SUCC");
                            if (!TextUtils.isEmpty(String.valueOf(shareType))) {
                                performance.setParam3(String.valueOf(shareType));
                            }

                            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                        }

                        @Override
                        public void onException(int channel, ShareException exception) {

                            if ( CommonShareServiceImpl.this.shareActionListener != null ) {
                                CommonShareServiceImpl.this.shareActionListener.onException(channel, exception);
                            }

                            Performance performance = new Performance();
                            performance.setSubType("DQM_SDK");
                            performance.setParam1("DQM_SDK_SHARE");
                            performance.setParam2("FAIL");
                            if (!TextUtils.isEmpty(String.valueOf(channel))) {
                                performance.setParam3(String.valueOf(channel));
                            }

                            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                        }
                    });

                // share() already returned on a null content, so from there silentShare is the
                // branch taken.
                if (content != null) {
                    shareService.silentShare(content, shareItemType, bizName);
                } else {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
                }
                else if(shareItemSelectListener != null) {
                    shareItemSelectListener.onShareItemSelected(shareItemType,bizName);
                    return;
                }

                return;
            }
        });
        dialog.show();
    }

    /**
     * Shares per-channel content: contentMap supplies content by share type, and
     * defaultShareContent covers the rest. The call proceeds when either is non-null. The
     * early-exit toasts are shown only when contentMap is null.
     */
    @Override
    public void share(Context context, View view, String title, HashMap<Integer, ShareContent> contentMap, ShareContent defaultShareContent, String bizName, HashMap<String, String> shareScene) {
        LoggerFactory.getTraceLogger().info(TAG, "title = " + title + "|bizName = " + bizName);

        // With a null context or view and a non-null map, the method returns without a toast.
        if (null == context || null == view || (null == contentMap && null == defaultShareContent)) {
            if (null ==contentMap)
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(bizName)) {
            if (null == contentMap)
                Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }
       try {
           String config = null;
           ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                   .findServiceByInterface(ConfigService.class.getName());
           if (configService == null) {
               LoggerFactory.getTraceLogger().error(TAG, "configService == null");
               // No config service: the dialog is built from the fixed typeList and the method
               // returns.
               showMapShareDialog(context, contentMap, defaultShareContent, bizName, CommonShareDialogHelper.typeList);
               return;
           }
           else {
               config = configService.getConfig("ShareChannelsConfig_Android");
           }

               LoggerFactory.getTraceLogger().info(TAG, "config : " + config);

           // An empty config also uses typeList directly, without a built-in default.
           if (TextUtils.isEmpty(config)) {
               showMapShareDialog(context, contentMap, defaultShareContent, bizName, CommonShareDialogHelper.typeList);
               return;
           }

           ArrayList<String> channels = parseChannels(config);

           if (channels == null) {
               Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();
               return;
           }

           CommonShareDialogHelper.shareTypeOrderList = setShareOrder(channels);

           bizConfigMissing = false;
           ArrayList<String> bizChannels = parseBizChannels(config, bizName);

           // Same business-entry rule: present but empty refuses, and missing falls back to the
           // global channels.
           if (bizChannels == null && !bizConfigMissing) {
               Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

               return;
           } else if (bizChannels == null && bizConfigMissing) {
               bizChannels = channels;
           }

           ArrayList<Integer> orderArray = setShareOrder(bizChannels);

           if (orderArray.size() <= 0) {
               Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();

               return;
           }
           showMapShareDialog(context, contentMap, defaultShareContent, bizName, orderArray);
       }catch(Throwable e){
           LoggerFactory.getTraceLogger().error(TAG, e);
           Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Stores the select listener and delegates to the map overload. showMapShareDialog calls that
     * listener on every click before the share starts.
     */
    @Override
    public void share(Context context, View view, String title, HashMap<Integer, ShareContent> contentMap, ShareContent defaultShareContent, String bizName, HashMap<String, String> shareScene, ShareItemSelectListener selectListener){
        try {
            // Stored before delegating so the click handler built inside the delegate can read it.
            shareItemSelectListener = selectListener;
            share(context, view, title, contentMap, defaultShareContent, bizName, shareScene);
        }
        catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG,e);
            Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the dialog for the map overload. On each click it logs START, notifies
     * shareItemSelectListener, registers the result listener, then picks content for the clicked
     * type and calls silentShare.
     */
    private void showMapShareDialog(final Context context, final HashMap<Integer, ShareContent> contentMap, final ShareContent shareContent, final String bizName, ArrayList<Integer> shareHelperList) {
        CommonShareDialogHelper.shareTypeOrderList = shareHelperList;
        int sortArray[] = new int[shareHelperList.size()];
        final ArrayList<ShareItem> shareItemList = new ArrayList<ShareItem>();
        for (int i = 0; i < shareHelperList.size(); i++) {
            try {
                sortArray[i] = (Integer) shareHelperList.get(i);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e.toString());
            }

            ShareItem item = new ShareItem();
            item.setShareType(sortArray[i]);
            shareItemList.add(item);
        }
        final ArrayList<PopMenuItem> shareTypes = CommonShareDialogHelper.getSharePopList(context, shareItemList);
        CommonShareDialog dialog = new CommonShareDialog(context, shareTypes);
        dialog.setOnItemClickListener(new CommonShareDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int which) {
                int shareItemType = shareTypes.get(which).getType();
                Performance performance = new Performance();
                performance.setSubType("DQM_SDK");
                performance.setParam1("DQM_SDK_SHARE");
                performance.setParam2("START");
                if (!TextUtils.isEmpty(String.valueOf(shareItemType))) {
                    performance.setParam3(String.valueOf(shareItemType));
                }

                LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);

                ShareService shareService = (ShareService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ShareService.class.getName());

                // Unlike the biz dialog, notifying the select listener here does not stop the
                // share; silentShare still runs below.
                if(shareItemSelectListener != null)
                    shareItemSelectListener.onShareItemSelected(shareItemType,bizName);
                shareService.setShareActionListener(new ShareService.ShareActionListener() {

                    @Override
                    public void onComplete(int shareType) {

                        if ( CommonShareServiceImpl.this.shareActionListener != null ) {
                            CommonShareServiceImpl.this.shareActionListener.onComplete(shareType);
                        }

                        Performance performance = new Performance();
                        performance.setSubType("DQM_SDK");
                        performance.setParam1("DQM_SDK_SHARE");
                        performance.setParam2("SUCC");
                        if (!TextUtils.isEmpty(String.valueOf(shareType))) {
                            performance.setParam3(String.valueOf(shareType));
                        }

                        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                    }

                    @Override
                    public void onException(int channel, ShareException exception) {

                        if ( CommonShareServiceImpl.this.shareActionListener != null ) {
                            CommonShareServiceImpl.this.shareActionListener.onException(channel, exception);
                        }

                        Performance performance = new Performance();
                        performance.setSubType("DQM_SDK");
                        performance.setParam1("DQM_SDK_SHARE");
                        performance.setParam2("FAIL");
                        if (!TextUtils.isEmpty(String.valueOf(channel))) {
                            performance.setParam3(String.valueOf(channel));
                        }

                        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                    }
                });

                // The content is the map entry for the clicked type. Type 4, the value
                // setShareOrder gives "weibo", fails with a toast when it has no entry of its own.
                // Other types fall back to the default. Example: map {4: A}, default D gives A for
                // 4 and D for 2. Map {2: B} makes a click on 4 fail.
                ShareContent aliRelationshipContent = null;
                if(null != contentMap){
                    aliRelationshipContent = contentMap.get(shareItemType);
                    if(4 == shareItemType && null == aliRelationshipContent){
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if(null == aliRelationshipContent)
                        aliRelationshipContent = shareContent;
                }
                else
                    aliRelationshipContent = shareContent;

                // Reached with null when there is no map entry and no default, or when the map is
                // null and so is the default.
                if(null == aliRelationshipContent){
                    {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else
                    shareService.silentShare(aliRelationshipContent, shareItemType, bizName);
            }
        });
        dialog.show();
    }

    /**
     * Replaces the result listener. Shares already under way report to the new one, because the
     * forwards read the field when the callback fires.
     */
    @Override
    public void setShareActionListener(CommonShareActionListener l) {
        this.shareActionListener = l;
    }

    /**
     * Maps channel names to integer share types, keeping input order and duplicates and dropping
     * unknown names. Example: ["alp","weibo","sms","foo"] gives [1024, 4, 2]. A null list or a
     * null element throws NullPointerException.
     */
    public ArrayList<Integer> setShareOrder(ArrayList<String> channels) {
        ArrayList<Integer> orderArray = new ArrayList<Integer>();

        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).equals("sms")) {
                orderArray.add(2);
            }
            // 新浪微博
            else if (channels.get(i).equals("weibo")) {
                orderArray.add(4);
            }
            // 微信对话
            else if (channels.get(i).equals("wx")) {
                orderArray.add(8);
            }
            // 微信朋友圈
            else if (channels.get(i).equals("wxTimeline")) {
                orderArray.add(16);
            }
            else if (channels.get(i).equals("cpLink")) {
                orderArray.add(32);
            }
            else if (channels.get(i).equals("laiwang")) {
                orderArray.add(64);
            }
            else if (channels.get(i).equals("laiwangSpace")) {
                orderArray.add(128);
            }
            // QQ空间
            else if (channels.get(i).equals("qqzone")) {
                orderArray.add(256);
            }
            // QQ好友
            else if (channels.get(i).equals("qq")) {
                orderArray.add(512);
            } else if (channels.get(i).equals("alp")) {
                orderArray.add(1024);
                // 支付宝生活圈
            } else if (channels.get(i).equals("alpTimeline")) {
                orderArray.add(2048);
            } else if (channels.get(i).equals("dd")) {
                orderArray.add(4096);
            } else if (channels.get(i).equals("alpCommunity")) {
                orderArray.add(8192);
            }else if (channels.get(i).equals("alipay")) {
                orderArray.add(16384);
            } else if (channels.get(i).equals("wxext")) {
                orderArray.add(32768);
            } else if(channels.get(i).equals("wxext2")){
                // "wxext2" maps to 32769, which is one more than "wxext" and, unlike the other
                // values, not a power of two.
                orderArray.add(32769);
            }
        }

        return orderArray;
    }

    /**
     * Returns the global "channels" array as strings. It returns null when the config is empty,
     * the object is null, the key is missing or empty, or the array has no elements. Malformed
     * JSON throws from fastjson and is left to the caller.
     */
    private static ArrayList<String> parseChannels(String config) {
        ArrayList<String> channels = null;

        if (!TextUtils.isEmpty(config)) {
            JSONObject json = JSONObject.parseObject(config);
            if (json != null) {
                // The array is read back as a string and parsed again. Non-string elements are
                // kept in their string form through getString.
                String channelStr = json.getString("channels");
                if (!TextUtils.isEmpty(channelStr)) {
                    JSONArray jsonArray = JSONArray.parseArray(channelStr);
                    if (jsonArray != null) {
                        int count = jsonArray.size();
                        if (count > 0) {
                            channels = new ArrayList<String>();
                            for (int i = 0; i < count; i++) {
                                channels.add(jsonArray.getString(i));
                                LoggerFactory.getTraceLogger().info(TAG, "add config channel : " + jsonArray.getString(i));
                            }
                        }
                    }
                }
            }
        }

        return channels;
    }

    /**
     * Returns the channel names listed under "extraInfo" for bizName, or null. It sets
     * bizConfigMissing only for a missing "extraInfo" or business key. It never clears the flag,
     * so callers must reset it before calling.
     */
    private ArrayList<String> parseBizChannels(String config, String bizName) {
        ArrayList<String> channels = null;

        if (!TextUtils.isEmpty(config)) {
            JSONObject json = JSONObject.parseObject(config);
            if (json != null) {
                String bizStr = json.getString("extraInfo");

                // A config with no "extraInfo" counts as missing, so every business falls back to
                // the global channels.
                if (TextUtils.isEmpty(bizStr)) {
                    bizConfigMissing = true;

                    return null;
                }
                else {
                    JSONObject bizJson = JSONObject.parseObject(bizStr);

                    if (bizJson == null) {
                        bizConfigMissing = true;

                        return null;
                    }
                    else {
                        // containsKey is true even for an explicit JSON null. getString then
                        // returns null, which gives null with the flag false, so sharing is
                        // refused rather than falling back.
                        if (bizJson.containsKey(bizName)) {
                            String channelStr = bizJson.getString(bizName);
                            if (!TextUtils.isEmpty(channelStr)) {
                                JSONArray jsonArray = JSONArray.parseArray(channelStr);
                                if (jsonArray != null) {
                                    int count = jsonArray.size();
                                    // An empty array also leaves channels null without setting the
                                    // flag, which callers treat as unavailable.
                                    if (count > 0) {
                                        channels = new ArrayList<String>();
                                        for (int i = 0; i < count; i++) {
                                            channels.add(jsonArray.getString(i));
                                            LoggerFactory.getTraceLogger().info(TAG, "add biz channel : " + jsonArray.getString(i));
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            bizConfigMissing = true;

                            return null;
                        }
                    }
                }
            }
        }

        return channels;
    }

    /**
     * Builds the dialog for the first share overload from shareHelperList and attaches an
     * ItemClickListener that carries the content and bizName.
     */
    private void showShareDialog(final Context context, final ShareContent shareContent, final String bizName, ArrayList<Integer> shareHelperList) {
        CommonShareDialogHelper.shareTypeOrderList = shareHelperList;
        int sortArray[] = new int[shareHelperList.size()];
        ArrayList<ShareItem> shareItemList = new ArrayList<ShareItem>();
        for (int i = 0; i < shareHelperList.size(); i++) {
            try {
                // A failed unboxing leaves the slot at 0, and that value is still turned into a
                // ShareItem.
                sortArray[i] = (Integer) shareHelperList.get(i);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e.toString());
            }

            ShareItem item = new ShareItem();
            item.setShareType(sortArray[i]);
            shareItemList.add(item);
        }
        final ArrayList<PopMenuItem> shareTypes = CommonShareDialogHelper.getSharePopList(context, shareItemList);
        CommonShareDialog dialog = new CommonShareDialog(context, shareTypes);
        dialog.setOnItemClickListener(new ItemClickListener(shareTypes, bizName, shareContent, context));
        dialog.show();
    }

    /**
     * Click handler holding the displayed items, content, bizName and context. shareTypes is a raw
     * list, so each element is cast to PopMenuItem when read.
     */
    private class ItemClickListener implements CommonShareDialog.OnItemClickListener {
        final ArrayList shareTypes;

        final ShareContent shareContent;

        final String bizName;

        final Context context;

        ItemClickListener(ArrayList shareTypes, String bizName, ShareContent shareContent, Context context) {
            this.shareTypes = shareTypes;
            this.bizName = bizName;
            this.shareContent = shareContent;
            this.context = context;

        }

        @Override
        public void onItemClick(int which) {
            // which indexes the same list the dialog was built from, so the cast holds for items
            // produced by the helper.
            final int shareItemType = ((PopMenuItem) shareTypes.get(which)).getType();
            Performance performance = new Performance();
            performance.setSubType("DQM_SDK");
            performance.setParam1("DQM_SDK_SHARE");
            performance.setParam2("START");
            if (!TextUtils.isEmpty(String.valueOf(shareItemType))) {
                performance.setParam3(String.valueOf(shareItemType));
            }

            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);

            ShareService shareService = (ShareService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ShareService.class.getName());
            // The select listener is told about the click first, and the share still goes ahead
            // afterwards.
            if(shareItemSelectListener != null) {
                shareItemSelectListener.onShareItemSelected(shareItemType, bizName);
            }
            // The result listener is registered before silentShare so that completion and failure
            // reach shareActionListener and are logged as SUCC or FAIL.
            shareService.setShareActionListener(new ShareService.ShareActionListener() {

                @Override
                public void onComplete(int shareType) {

                    if ( CommonShareServiceImpl.this.shareActionListener != null ) {
                        CommonShareServiceImpl.this.shareActionListener.onComplete(shareType);
                    }

                    Performance performance = new Performance();
                    performance.setSubType("DQM_SDK");
                    performance.setParam1("DQM_SDK_SHARE");
                    performance.setParam2("SUCC");
                    if (!TextUtils.isEmpty(String.valueOf(shareType))) {
                        performance.setParam3(String.valueOf(shareType));
                    }

                    LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                }

                @Override
                public void onException(int channel, ShareException exception) {

                    if ( CommonShareServiceImpl.this.shareActionListener != null ) {
                        CommonShareServiceImpl.this.shareActionListener.onException(channel, exception);
                    }

                    Performance performance = new Performance();
                    performance.setSubType("DQM_SDK");
                    performance.setParam1("DQM_SDK_SHARE");
                    performance.setParam2("FAIL");
                    if (!TextUtils.isEmpty(String.valueOf(channel))) {
                        performance.setParam3(String.valueOf(channel));
                    }

                    LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                }
            });

            // A null content shows a short failure toast instead of starting the share.
            if (shareContent != null) {
                shareService.silentShare(shareContent, shareItemType, bizName);
            } else {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

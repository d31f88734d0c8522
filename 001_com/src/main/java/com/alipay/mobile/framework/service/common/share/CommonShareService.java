package com.alipay.mobile.framework.service.common.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享操作服务
 *
 */
public abstract class CommonShareService extends ExternalService {

    /**
     * Empty on purpose. ExternalService.create calls this, then marks the service activated, so
     * this service needs no setup of its own.
     */
    @Override
    protected void onCreate(Bundle bundle) { }

    /**
     * Empty on purpose. ExternalService.destroy has already notified the application context
     * before calling this, and clears the activated flag afterwards.
     */
    @Override
    protected void onDestroy(Bundle bundle) { }

    /**
     * 分享接口
     *
     * @param activity 界面上下文
     * @param view 当前分享界面视图
     * @param appId 业务ID
     * @param content 分享内容
     * @param scene 回调页面
     * @param extParams 自定义参数
     */
    public abstract void share(Context activity, View view, String appId, ShareContent content, String scene,
                               HashMap<String, String> extParams);

    /**
     * 分享接口
     *
     * @param context 界面上下文
     * @param view 当前分享界面视图
     * @param appId 业务ID
     * @param content 分享内容
     * @param shareChannels 服务传入的分享服务渠道数组
     * @param scene 回调页面
     * @param extParams 自定义参数
     * @param callBack 分享目标选择回调
     *
     */
    public abstract void share(Context context, View view, String appId, ShareContent content,
                               int[] shareChannels, String scene, HashMap<String, String> extParams, ShareItemSelectListener callBack);
    /**
     * Callbacks for a share started with a listener. Here extParams is a single String, while the
     * share methods take a map. A false from beforeExecShare means the caller handles the share
     * result itself. onCustomShareTargetClicked gets success and failure runnables to report its
     * outcome back.
     */
    public interface ShareItemSelectListener {
        /**
         * A share target was chosen in a panel that leaves the share to the caller.
         */
        void onShareItemSelected(int shareItemType, String bizName);

        /**
         * 在分享正式开始之前回调
         *
         * @return
         *      true: 继续执行分享
         *      false:用户自行处理分享结果
         */
        boolean beforeExecShare(Activity activity, String shareTarget, String appId, ShareContent content,
                                String extParams);

        /**
         * 在分享正式结束后回调。
         *
         * @param activity 分享Activity
         * @param sucOrNo 分享成功与否
         * @param shareTarget 目标平台
         * @param appId 分享内容的appId
         */
        void afterExecShare(Activity activity, boolean sucOrNo, String shareTarget, String appId, ShareContent content,
                            String extParams);

        /**
         * 判断是否拦截目标平台
         *
         * @param activity 分享Activity
         * @param platform 目标平台
         * @return 是否拦截
         */
        boolean panelHasInterceptShareTarget(Activity activity, String platform, String scene, String extParams);

        /**
         * @param activity 分享Activity
         * @param target 目标平台
         * @param appId 分享内容的appid
         * @param content 分享内容
         * @param extParams 扩展参数
         * @param successCallBack 回调SDK处理
         * @param failCallBack 回调SDK处理
         * @return 是否拦截
         */
        boolean onCustomShareTargetClicked(Activity activity, String appId, String target, ShareContent content, String extParams,
                                           Runnable successCallBack, Runnable failCallBack);
    }

    /**
     * 设置分享行为侦听器
     *
     * @param listener
     *            设定的监听事件
     *
     */
    public abstract void setShareActionListener(CommonShareActionListener listener);

    /****************************分享平台 List相关扩展************************************************/
    /**
     * 获取打开分享入口的渠道列表
     *
     * @param context
     *            Context
     * @param appId 业务ID
     * @return 渠道列表
     */
    public abstract ArrayList<Integer> getShareTypeList(Context context, String appId);

    /**
     * 获取PopMenuItem 列表。
     *
     * @param context
     * @param typeList
     * @return
     */
    public abstract ArrayList<PopMenuItem> getSharePopMenuItem(Context context, ArrayList<Integer> typeList);

    /**
     * 一次性分享接口
     * @param context
     * @param view
     * @param appId
     * @param shareContentList
     * @param defContent
     * @param scene
     * @param extParams 自定义参数
     */

    public abstract void share(Context context, View view, String appId, HashMap<Integer, ShareContent> shareContentList,
                               ShareContent defContent, String scene, HashMap<String, String> extParams);

    /**
     * @param context
     * @param view
     * @param appId
     * @param shareContentList
     * @param defContent
     * @param scene
     * @param extParams 自定义参数
     * @param callBack
     *          , ShareItemSelectListener, 分享目标选择回调接口
     */
    public abstract void share(Context context, View view, String appId, HashMap<Integer, ShareContent> shareContentList,
                               ShareContent defContent, String scene, HashMap<String, String> extParams, ShareItemSelectListener callBack);

}

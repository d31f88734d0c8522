/*
 * Declares the abstract group service that other modules call to share content into groups and to
 * read the current user's joined groups. It extends the framework's ExternalService and also
 * implements IShareChannel, so one implementation acts as both a service and a share channel.
 * Joined groups come back as a JSONArray, either directly from queryMyJoinedGroups or later
 * through a QueryResultHandler passed to queryMyJoinedGroupsAsync.
 */
package com.alipay.mobile.group;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.personalbase.service.ShareRouteService.IShareChannel;
import com.alipay.mobile.personalbase.share.inner.SocialMediaMessage;
import com.alipay.mobile.personalbase.view.ProfileBaseCardView;

import org.json.JSONArray;

/**
 *
 * 圈子SDK服务接口，提供需外部模块进行圈子分享以及相应的操作所需要的接口。
 *
 **/
public abstract class GroupService extends ExternalService implements IShareChannel {
    /**
     * String key constants exposed to callers; a single community id and a community list use
     * separate keys.
     */
    public static final String KEY_SCENE_NAME = "sceneName";
    public static final String KEY_SINGLE_COMMUNITY_ID = "communityId";
    public static final String KEY_MULTI_COMMUNITY_LIST = "communityList";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LOGO_URL = "logoUrl";

    public abstract void setGroupHomeActivity(Activity activity);

    /**
     * 构建"我的圈子"面板
     */
    public abstract ProfileBaseCardView buildMyJoinedGroups(BaseActivity context);

    /**
     * 同步查询我加入+管理的全部圈子列表
     */
    public abstract JSONArray queryMyJoinedGroups();

    /**
     * 异步查询我加入的圈子
     * @param handler 异步处理结果接口
     */
    public abstract void queryMyJoinedGroupsAsync(QueryResultHandler handler);

    /**
     * 常见内容分享接口
     * @param shareContent 分享内容
     */
    public abstract void shareToGroups(ShareContent shareContent);

    /**
     * 常见内容分享接口
     * @param msg 分享内容
     * @param params H5分享接口需要透传的参数
     */
    public abstract void publishToGroups(SocialMediaMessage msg, Bundle params);

    /**
     * 异步访问我加入的圈子的结果接口
     */
    public interface QueryResultHandler {
        /**
         * 获取执行结果
         * @param groupsJson 获取结果，为一个JsonArray
         */
        void getResult(JSONArray groupsJson);
    }

    /**
     * Takes all of its input as a Bundle; unlike publishToGroups there is no SocialMediaMessage
     * argument, so any message data must travel inside the bundle.
     */
    public abstract void handlePublish(Bundle bundle);
}

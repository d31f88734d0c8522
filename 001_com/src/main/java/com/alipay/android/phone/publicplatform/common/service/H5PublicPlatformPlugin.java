/*
 * Connects H5 page calls to public-account follow operations. onPrepare registers four action
 * names, and handleEvent routes each call by its action. Follow, unfollow and recommendation calls
 * run as remote service calls on an RPC executor, which is fetched lazily and then cached. The
 * follow-status check reads local follow records on BackgroundExecutor instead. Each call answers
 * the page through H5BridgeContext.sendBridgeResult with a JSON object; when a call fails or
 * returns nothing, the page gets no reply.
 */
package com.alipay.android.phone.publicplatform.common.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.android.phone.publicplatform.common.api.PublicPlatformService;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.chatsdk.util.PublicServiceUtil;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.publiccore.client.pb.PublicAccountInfo;
import com.alipay.publiccore.client.pb.RecommendRequest;
import com.alipay.publiccore.client.pb.RecommendResult;
import com.alipay.publiccore.client.req.FollowReq;
import com.alipay.publiccore.client.result.AddFollowResult;
import com.alipay.publiccore.common.service.facade.model.result.PublicResult;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * H5调用服务窗请求方法，格式参数
 */
public class H5PublicPlatformPlugin extends H5SimplePlugin {
    private static final String TAG = "H5PublicPlatformPlugin";
    /**
     * 加关注请求方法名
     */
    private static final String EVENT_ADD_FOLLOW = "addFollow";
    /**
     * 删除关注请求方法名
     */
    private static final String EVENT_REMOVE_FOLLOW = "removeFollow";
    /**
     * 获取服务窗推荐列表方法名
     */
    private static final String EVENT_GET_RECOMMEND = "getRecommendList";
    /**
     * 检查服务窗关注状态
     */
    private static final String EVENT_GET_FOLLOW_STATUS = "getPPFollowStatus";
    /**
     * 注册事件
     */
    private static List<String> list = new ArrayList<String>();

    static {
        // Each name added here needs a matching branch in handleEvent; otherwise the event is
        // registered but falls through to return false.
        list.add(EVENT_ADD_FOLLOW);
        list.add(EVENT_REMOVE_FOLLOW);
        list.add(EVENT_GET_RECOMMEND);
        list.add(EVENT_GET_FOLLOW_STATUS);
    }

    /**
     * Does nothing; the cached executor is not shut down here.
     */
    public void onRelease() {
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Subscribes this plugin to exactly the four action names in the shared static list.
        filter.setEventsList(list);

    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // An event without an activity gets an INVALID_PARAM error and is reported as not handled.
        if (event.getActivity() == null) {
            context.sendError(event, H5Event.Error.INVALID_PARAM);
        } else {
            LogCatUtil.debug(TAG, "handleEvent: " + action);
            // For the three remote actions, a missing param object skips the call but still
            // returns true, so the page gets no bridge result.
            if (EVENT_ADD_FOLLOW.equals(action)) {
                JSONObject params = event.getParam();
                if(null != params){
                    addFollow(params, context);
                }
                return true;
            }else if(EVENT_REMOVE_FOLLOW.equals(action)){
                JSONObject params = event.getParam();
                if(null != params){
                    removeFollow(params, context);
                }
                return true;
            }else if(EVENT_GET_RECOMMEND.equals(action)){
                JSONObject params = event.getParam();
                if(null != params){
                    getRecommendList(params, context);
                }
                return true;
            }else if(EVENT_GET_FOLLOW_STATUS.equals(action)){
                // The status action reads its own params, so a null param object is checked inside
                // parseFollowStatusArgs.
                parseFollowStatusArgs(event,context);
                return true;
            }
        }
        // Reached for unknown actions and for events without an activity.
        return false;
    }


    /**
     * Null until the first remote action needs it, then reused for the life of this plugin
     * instance.
     */
    private ThreadPoolExecutor executor;
    /**
     * 获取线程池
     * */
    private ThreadPoolExecutor getThreadPoolExecutor() {
        // The service lookup and executor acquisition happen only on the first call; later calls
        // return the cached pool.
        if (null == executor) {
            TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication
                                                                                             .getInstance()
                                                                                             .getMicroApplicationContext()
                                                                                             .findServiceByInterface(
                                                                                                                     TaskScheduleService.class
                                                                                                                                              .getName());
            executor = taskScheduleService.acquireExecutor(ScheduleType.RPC);
        }
        return executor;
    }

    /**
     * 从前端解析服务窗列表
     */
    private void parseFollowStatusArgs(H5Event event, H5BridgeContext context){
        List<String> pubIds = null;
        JSONObject params = event.getParam();

        //get param
        if(null != params){
            // Entries that are not strings are dropped, so publicIds ["a", 1, "b"] becomes [a, b];
            // a missing array gives an empty list.
            JSONArray array = params.getJSONArray("publicIds");
            pubIds = new ArrayList<String>();
            if(null != array){
                for(int i=0;i<array.size();i++){
                    Object obj = array.get(i);
                    if(obj instanceof String){
                        pubIds.add((String) obj);
                    }
                }
            }

            // An empty id list starts no background work and sends no reply.
            if(pubIds.size() > 0){
                checkFollowStatus(pubIds, context);
            }
        }
    }

    /**
     * 检查数据库中服务窗关注状态
     * */
    private void checkFollowStatus(final List<String> pubIds,final H5BridgeContext context) {
        // The query and the reply both run on the background thread, so sendBridgeResult is called
        // from that thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loads the current user's follow records from the local database, passing the
                    // fixed argument 2 unchanged.
                    List<FollowAccountBaseInfo> infos = DaoHelper.getFollowAccountInfoDaoInstance()
                                                                 .getFollowAccountBaseInfos(PublicServiceUtil.getUserId(), 2);

                    List<String> ids = new ArrayList<String>();
                    if (null != infos) {
                        for (FollowAccountBaseInfo followAccountBaseInfo : infos) {
                            // Only records whose isFollow is the string "1" count as followed.
                            if ("1".equals(followAccountBaseInfo.isFollow)) {
                                ids.add(followAccountBaseInfo.followObjectId);
                            }
                        }
                    }
                    // If the database call throws, the error is logged and the page gets no reply.
                    context.sendBridgeResult(parseJSON(pubIds, ids));
                } catch (Exception e) {
                    LogCatUtil.error(TAG, "checkFollowStatus", e);
                }

            }
        });
    }

    /**
     * 检查状态后包装结果
     * */
    final JSONObject parseJSON(List<String> pubIds, List<String> followIds) {
        // Maps each requested id to "followed" or "unfollowed". For example, pubIds [a, b] with
        // followIds [b] gives {"a":"unfollowed","b":"followed"}. Duplicate ids collapse into one
        // key.
        JSONObject result = new JSONObject();
        try {
            for (String pubId : pubIds) {
                if (followIds.contains(pubId)) {
                    result.put(pubId, "followed");
                } else {
                    result.put(pubId, "unfollowed");
                }
            }
            LogCatUtil.debug(TAG, "parseJSON success, publicIds size: "+pubIds.size());
        } catch (JSONException e) {
            LogCatUtil.error(TAG, "parseJSON", e);
            return result;
        }
        return result;
    }

    private void addFollow(JSONObject params, final H5BridgeContext context){
        // Params are read on the calling thread; a missing key comes back as null and is passed
        // into the request as is.
        final String publicId = params.getString("publicId");
        final String sourceId = params.getString("sourceId");
        final JSONObject extArgs = params.getJSONObject("extArgs");
        // Runs the remote follow call on the cached RPC pool, not on the bridge thread.
        getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FollowReq req = new FollowReq();
                req.followObjectId = publicId;
                req.sourceId = sourceId;
                try{
                    if (null != extArgs) {
                        // Copies extArgs into the request one key at a time. A value that is not a
                        // String throws ClassCastException, which the catch below logs, and the
                        // page then gets no reply.
                        Iterator itor = extArgs.keySet().iterator();
                        while(itor.hasNext()){
                            String key = (String) itor.next();
                            req.extArgs.put(key,(String)extArgs.get(key));
                        }
                    }

                    // The service is looked up again on every request, inside the try, so a failed
                    // lookup is logged like any other error.
                    PublicPlatformService publicPlatformService = (PublicPlatformService) AlipayApplication
                                                                        .getInstance()
                                                                        .getMicroApplicationContext()
                                                                        .findServiceByInterface(
                                                                                                PublicPlatformService.class
                                                                                                                         .getName());
                    AddFollowResult result = publicPlatformService.addFollow(req);
                    // A null result ends the task without any reply to the page.
                    if (null == result) {
                        return;
                    }
                    // Only the success flag of the follow result goes back to the page.
                    sentResultByBridge(result.success, context);
                }catch(Exception e){
                    LogCatUtil.error(TAG, e);
                }
            }}
        );
    }

    private void removeFollow(JSONObject params, final H5BridgeContext context){
        // Only publicId is read; the user id is taken from PublicServiceUtil when the task runs.
        final String publicId = params.getString("publicId");
        getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FollowReq req = new FollowReq();
                req.followObjectId = publicId;
                try{
                    PublicPlatformService publicPlatformService = (PublicPlatformService) AlipayApplication
                                                                        .getInstance()
                                                                        .getMicroApplicationContext()
                                                                        .findServiceByInterface(
                                                                                                PublicPlatformService.class
                                                                                                                         .getName());
                    PublicResult result = publicPlatformService.removeFollow(PublicServiceUtil
                                                                                      .getUserId(),
                                                                             req);
                    // As with follow, a null result sends nothing back.
                    if (null == result) {
                        return;
                    }
                    sentResultByBridge(result.success, context);
                }catch(Exception e){
                    LogCatUtil.error(TAG, e);
                }
            }}
        );
    }

    private void getRecommendList(JSONObject params, final H5BridgeContext context){
        final String sourceId = params.getString("sourceId");
        final JSONObject extArgs = params.getJSONObject("extArgs");
        getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RecommendRequest req = new RecommendRequest();
                req.sourceId = sourceId;
                // extArgs is sent as one JSON string instead of a map; the whole object is
                // serialized.
                req.extArgs = JSON.toJSONString(extArgs);
                try{
                    PublicPlatformService publicPlatformService = (PublicPlatformService) AlipayApplication
                                                                        .getInstance()
                                                                        .getMicroApplicationContext()
                                                                        .findServiceByInterface(
                                                                                                PublicPlatformService.class
                                                                                                                         .getName());
                    RecommendResult result = publicPlatformService.queryRecommend(req);
                    // With no result or no account list, the page gets no reply.
                    if (null == result || null == result.publicAccountInfos) {
                        return;
                    }
                    List<PublicAccountInfo> infos = result.publicAccountInfos;
                    // Presized to the number of accounts, since the loop adds exactly one object
                    // for each.
                    JSONArray array = new JSONArray(infos.size());
                    for(PublicAccountInfo info : infos){
                        // Copies seven fields of each account into a plain JSON object for the
                        // page.
                        JSONObject content = new JSONObject();
                        content.put("publicId", info.publicId);
                        content.put("publicName", info.publicName);
                        content.put("publicDesc", info.publicDesc);
                        content.put("descUrl", info.descUrl);
                        content.put("alipaysUrl", info.alipaysUrl);
                        content.put("logoUrl", info.logoUrl);
                        content.put("followed", info.followed);
                        array.add(content);
                    }
                    // The array is passed as the first extra argument, so it appears under
                    // "recommendList" beside the success flag.
                    sentResultByBridge(result.success, context,array);
                }catch(Exception e){
                    LogCatUtil.error(TAG, e);
                }
            }}
        );
    }

    /**
     * 发送bridge调用回调
     * */
    final void sentResultByBridge(boolean isSuccess, H5BridgeContext context, Object... extParam){
        LogCatUtil.debug(TAG, "sentResultByBridge, isSuccess + "+isSuccess);
        JSONObject result = new JSONObject();
        // Success is sent as the strings "true" or "false", not as a JSON boolean. For example,
        // sentResultByBridge(true, ctx) sends {"success":"true"}.
        result.put("success", isSuccess ? "true" : "false");
        // Only the first extra argument is used; when none is given, the varargs array is empty
        // and only success is sent.
        if (null != extParam && extParam.length > 0) {
            LogCatUtil.debug(TAG, "has extra params, size: " + extParam.length);
            result.put("recommendList",extParam[0]);
        }
        LogCatUtil.debug(TAG, JSON.toJSONString(result));
        // Called on whichever executor thread ran the request.
        context.sendBridgeResult(result);
    }
}

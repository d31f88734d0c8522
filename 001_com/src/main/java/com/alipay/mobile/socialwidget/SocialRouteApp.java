/*
 * Routes a launch of this app to a destination screen. onCreate saves the start bundle in args,
 * and onStart passes it to dispatchRoute; onRestart replaces args with its new bundle and
 * dispatches again. dispatchRoute stops at the first of three cases: an actionType of
 * "sessionList" opens the private message session page, app ID "20000288" opens the discussion
 * session page, and otherwise app "20000252" is started and this app destroyed.
 */
package com.alipay.mobile.socialwidget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.socialwidget.ui.DiscussionSessionPage_;
import com.alipay.mobile.socialwidget.ui.PrivateMsgSessionPage_;

/**
 * 社交路由类应用，用于处理外部路由
 */
public class SocialRouteApp extends ActivityApplication {

	private Bundle args;

    public SocialRouteApp() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
	
    /**
     * Only saves the bundle; routing waits until onStart reads it.
     */
    protected void onCreate(Bundle args) {
    	
       this.args = args;
    	
    }

    protected void onStart() {
    	dispatchRoute(args); 
    }

    protected void onStop() {
    }

    protected void onDestroy(Bundle intent) {
    }

    public String getEntryClassName() {

        return null;
    }

    protected void onRestart(Bundle intent) {
    	this.args =  intent;
    	dispatchRoute(args);
    }

	/**
	 * 处理路由
	 * @param intent
	 */
	private void dispatchRoute(Bundle  intent) {
		//判断是否是外部ActionType==sessionList，跳转到私信会话页面
		if(intent !=null && TextUtils.equals(intent.getString("actionType"), "sessionList")) {
			Intent privateSession = new Intent (getMicroApplicationContext().getApplicationContext(), PrivateMsgSessionPage_.class);
			// With CLEAR_TOP, if the page is already in the task, the activities above it are
			// closed rather than left under the new one.
			privateSession.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			privateSession.putExtras(intent);
			getMicroApplicationContext().startActivity(this, privateSession);
			return;
		}
		
		//讨论组应用跳转到讨论组会话页面
		if(TextUtils.equals(getAppId(), "20000288")) {
			Intent privateSession = new Intent (getMicroApplicationContext().getApplicationContext(), DiscussionSessionPage_.class);
			privateSession.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Extras are forwarded only when start parameters were given.
			if (intent != null) {
				privateSession.putExtras(intent);
			}
			getMicroApplicationContext().startActivity(this, privateSession);
			return;
		}
		
		LoggerFactory.getTraceLogger().debug("SocialSdk_RouteApp", "启动路由到列表");
		Bundle bundle = new Bundle();
		bundle.putString("actionType", "20000217");
		getMicroApplicationContext().startApp("20000252", "20000001", bundle);
		
		// Only this fallback path destroys the app; the two page branches return and leave it
		// running.
		destroy(null);
	}
    
}

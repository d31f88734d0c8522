/*
 * Holds the Android context and, in the constructor, builds a DataHelper and a PushSettingInfo
 * from it, exposing both as public fields. The retry limits are fixed constants of 15 attempts and
 * 2 minutes.
 */
package com.alipay.pushsdk.push.connection;

import android.content.Context;

import com.alipay.pushsdk.push.PushSettingInfo;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 建立链接的时间撮管理 
 *
 */
public class PushConnTimePolicy {
    private Context context;
    public DataHelper dataHelper;
    public PushSettingInfo settingInfo;
    private final int maxRetryTimes = 15;
    private final int retryIntervalMinutes = 2;
    public static final String logTag = LogUtil.makeLogTag(PushConnTimePolicy.class);
    
    public PushConnTimePolicy(Context context){
    	this.context = context;
    	dataHelper = new DataHelper(this.context);
    	settingInfo = new PushSettingInfo(context);
    }
	
    

}

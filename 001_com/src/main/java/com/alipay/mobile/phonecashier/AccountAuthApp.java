/*
 * Micro-app that runs account authorization through the phone cashier service and sends the
 * outcome back to a caller-supplied redirect address. onCreate, and onRestart when given a bundle,
 * copy the request parameters into fields. onStart and onRestart each build an authorization
 * string from those fields and boot PhoneCashierServcie with an AccountAuthCallback bound to this
 * app. notifyAuthFinished turns a result code and optional auth code into a query on redirectUri
 * and opens it with an ACTION_VIEW intent.
 */
package com.alipay.mobile.phonecashier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierServcie;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 帐号授权免登
 */
public class AccountAuthApp extends ActivityApplication {

    public static final String ID = "20000122";
    private static final String TAG = "AccountAuthApp";

    private Bundle params;
    private String appId;
    private String approveType;
    private String scope;
    private String productId;
    private String redirectUri;
    String result;

    @Override
    protected void onCreate(Bundle params) {
        // The bundle is read without a null check, so onCreate needs a non-null bundle; onRestart
        // does check.
        this.params = params;
        
        appId = this.params.getString("thirdpartyId");
        approveType = this.params.getString("approveType");
        scope = this.params.getString("scope");
        productId = this.params.getString("productId");
        redirectUri = this.params.getString("redirectUri");
    }
    
    @Override
    protected void onDestroy(Bundle params) {

    }

    @Override
    protected void onStart() {
        LoggerFactory.getTraceLogger().debug(TAG, "app onStart()");
        goAccountAuth();
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onRestart(Bundle params) {
        LoggerFactory.getTraceLogger().debug(TAG, "app onRestart()");
        this.params = params;
        // A null bundle keeps the fields from the previous launch, and authorization runs again
        // with them.
        if (this.params != null) {
            appId = this.params.getString("thirdpartyId");
            approveType = this.params.getString("approveType");
            scope = this.params.getString("scope");
            productId = this.params.getString("productId");
            redirectUri = this.params.getString("redirectUri");
        }
        goAccountAuth();
    }

    @Override
    public String getEntryClassName() {
        return null;
    }
    
    /**
     * 拼接帐号授权所需的参数
     * @return
     */
	private String getAuthInfo(){
        String authInfo= "";
        
        authInfo +="apiname=\"com.alipay.account.auth\"&app_id=\"";
        
        // Values go in unescaped; a null field becomes the text "null" through string
        // concatenation.
        authInfo += appId;
        authInfo +="\"";
        
        authInfo += "&app_name=\"mc\"";
        
        authInfo +="&auth_type=\"AUTHACCOUNT\"";
        
        authInfo +="&biz_type=\"openservice\"";
        
        authInfo +="&product_id=\"WAP_FAST_LOGIN\"";
        
        authInfo +="&scope=\"kuaijie\"";
        
        authInfo +="&approveType=\"" + approveType + "\"";
        
        authInfo +="&redirectUri=\"" + redirectUri + "\"";
        
        authInfo +="&auth_ver=\"v1\"";
        
        // Example: appId "123" gives a string starting
        // apiname="com.alipay.account.auth"&app_id="123"&app_name="mc" and ending &auth_ver="v1".
        return authInfo;
    }
    
    /**
     * <p>
     * 帐号授权免登
     * </p>
     */
    private void goAccountAuth() {
    	auth();
    }
    
    private void auth() {
    	// 拼装帐号授权所需要的参数
    	String authInfo = getAuthInfo();
        
		// The service below is looked up by interface name on each call and cast without a null
		// check.
		AccountAuthCallback callback = new AccountAuthCallback(this);
		((PhoneCashierServcie) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(PhoneCashierServcie.class.getName())).boot(authInfo, callback);
    }
    
    private void startActivity(Intent i) {
        // Launches through the micro-application context, passing this app as the source.
        getMicroApplicationContext().startActivity(this, i);
    }
    
    /** 
     * 拼接日期信息
     * 
     * @return 
     */  
	public String getSignDate() {  
        // Current time in the device's default locale and time zone, as year-month-day then
        // hour:minute:second on a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//设置日期格式  
        return df.format(new Date());  
    } 
    
    /**
     * 返回签名类型
     * @return 签名类型
     */
    public String getSignType(){
        String str = "sign_type=\"RSA\"";
        
        return str;
    }
    
    public void notifyAuthFinished(int resultCode,String authCode){
    	StringBuilder uriSB = new StringBuilder();
    	// Example: redirectUri "R", resultCode 9000 and authCode "abc" give
    	// "R?resultCode=9000&authCode=abc"; an empty authCode leaves off the second parameter.
    	uriSB.append(redirectUri).append("?resultCode=" + resultCode);
    	if (!TextUtils.isEmpty(authCode)) {
            uriSB.append("&authCode=" + authCode);
    	}
    	startThirdParty(uriSB.toString());
    }
    
    /**
     * <p>Description:调用授权结果的回调地址给第三方发数据</p>
     * @param url 回调地址
     */
    public void startThirdParty(String url){
    	LoggerFactory.getTraceLogger().info(TAG, "第三方回调地址为：" + redirectUri);
    	
    	// The check is on the redirectUri field, not on url, so an empty redirect opens nothing
    	// even though url still holds the query built by notifyAuthFinished.
    	if(TextUtils.isEmpty(redirectUri)){
    		//重定向地址不存在，直接关闭，不做任何处理
        	LoggerFactory.getTraceLogger().info(TAG, "redirectUri is empty");
    	}else{
    		try {
    			Intent i = new Intent();
    			i.setAction(Intent.ACTION_VIEW);
    			i.setData(Uri.parse(url));
    			// NEW_TASK has the target open in a task of its own.
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(i);
    		} catch (Exception e) {
    			LoggerFactory.getTraceLogger().error(TAG, "调回第三方失败，关闭当前页面");
    			LoggerFactory.getTraceLogger().warn(TAG, e);
    		}
    	}
    }
}

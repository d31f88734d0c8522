package com.alipay.android.phone.businesscommon.language;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.receiver.NetworkChangeReceiver;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Application MetaInfo Definition Class.
 *
 */

public class MetaInfo extends BaseMetaInfo {
	
	/**
	 * A new receiver is created for each MetaInfo, since the field is always null when the
	 * constructor runs.
	 */
	private NetworkChangeReceiver networkReceiver;
	
	public MetaInfo() {
		
		IntentFilter intentFilter =new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
		if(networkReceiver==null){
			networkReceiver = new NetworkChangeReceiver();
		}
		LoggerFactory.getTraceLogger().debug("LanguageSetting", "register CONNECTIVITY_CHANGE_ACTION");
		// Registered on the application context with no matching unregister in this class, so the
		// receiver lives as long as the process.
		LauncherApplicationAgent.getInstance().getApplicationContext().registerReceiver(networkReceiver, intentFilter);
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	

	
}

package com.alipay.mobile.common.share;

import android.net.Uri;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.SchemeService;

import java.net.URLEncoder;

//设置业务方分享回调Listener
class ShareInitVavle$3 implements TencentFilterListener {
	final ShareInitVavle outer;

	ShareInitVavle$3(ShareInitVavle vavle) {
		outer = vavle;
	}

	public boolean isFilter(int target, ShareContent shareContent) {
		if(target == 512
			|| target == 256
			|| target == 8
			|| target == 16){
			String helpUrl = "https://share-help.example/help/wxshare.htm";
			if(target == 512
					|| target == 256){
				helpUrl = "https://share-help.example/help/qqshare.htm";
			}
			
			try {
			     String ljUrl = "alipays://platformapi/startapp?appId=20000095&url=" + URLEncoder.encode(helpUrl, "utf-8");
			     SchemeService schemeService = (SchemeService)AlipayApplication.getInstance().getMicroApplicationContext()
			        	.findServiceByInterface(SchemeService.class.getName());
			     if (schemeService != null) {
			    	 schemeService.process(Uri.parse(ljUrl));
			     }
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error("shareFilter", e);
			}
			
			return true;
		} else {
			return false;
		}
	}
}

package com.alipay.mobile.common.share;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ShareService;

public class ShareInitVavle implements Runnable {

    @Override
    public void run() {
        try{
        	SharePopMenuHelper.isInWallet = true;
	        //设置分享Service
	        ShareInitVavle$1 socialSdkShareService = new ShareInitVavle$1(this);
	        
	        final ShareService shareService = (ShareService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ShareService.class.getName());
	        shareService.setGroupShareListener(socialSdkShareService);
	        LoggerFactory.getTraceLogger().warn("ShareValve", "ShareServiceInit");
	        //获取分享service，如果获取不到，直接返回
	        ShareService service = (ShareService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(ShareService.class.getName());
	        if (service == null) {
	            return;
	        }
	        service.setAppName("钱包");
	        // 设置业务方分享回调Listener
	        service.setContactShareListener(new ShareInitVavle$2(this));
			ShareInitVavle$3 tencentFilterListener = new ShareInitVavle$3(this);
			service.setShareTokenListener(new ShareInitVavle$4(this));
			service.setTencentFilterListener(tencentFilterListener);
        }catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("ShareInitVavle", e);
		}
    }
    
}

package com.alipay.mobile.common.share;

import android.net.Uri;

import com.alipay.android.phone.wallet.sharetoken.api.ShareTokenService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.SchemeService;

import java.net.URLEncoder;

class ShareInitVavle$4$1 implements ShareTokenService.ShareTokenCallback {
   
	final ShareInitVavle$4 outer;

   final int shareType;

   ShareInitVavle$4$1(ShareInitVavle$4 o, int i) {
       outer = o;
       shareType = i;
   }

   @Override
   public void onSuccess(int arg0, String arg1) {
       LoggerFactory.getTraceLogger().debug("ShareTokenListener", "success");
   }

   @Override
   public void onFailed(int arg0, String arg1) {
       LoggerFactory.getTraceLogger().debug("ShareTokenListener", "failed");
       String fallBack = "https://share-help.example/help/wxshare.htm";
       try {
           if (shareType == 512 || shareType == 256) {
               fallBack = "https://share-help.example/help/qqshare.htm";
           }
           fallBack = "alipays://platformapi/startapp?appId=20000095&url=" + URLEncoder.encode(fallBack, "utf-8");
           SchemeService schemeService = (SchemeService) AlipayApplication.getInstance().getMicroApplicationContext()
                   .findServiceByInterface(SchemeService.class.getName());
           if (schemeService != null) {
               schemeService.process(Uri.parse(fallBack));
           }
       } catch (Exception e) {
           LoggerFactory.getTraceLogger().error("shareFilter", e);
       }
   }
}

/*
 * Runnable that wires share callbacks into the wallet's ShareService. run sets the
 * SharePopMenuHelper in-wallet flag and puts a group listener on the service found through the
 * launcher context. It then fetches the external ShareService and gives it the app name, a contact
 * listener, a token listener and a Tencent filter listener. The group and contact listeners
 * forward content to SocialSdkChatService. The filter listener sends four share targets to a help
 * page, and the token listener turns those same targets into a ShareTokenService request whose
 * callback falls back to that help page on failure. Any Throwable in run is logged, not rethrown.
 */
package com.alipay.mobile.common.share;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.phone.wallet.sharetoken.api.ShareTokenData;
import com.alipay.android.phone.wallet.sharetoken.api.ShareTokenService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ShareService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.personalbase.service.SocialSdkChatService;

import java.net.URLEncoder;
import java.util.HashMap;

public class ShareInitVavle implements Runnable {

    @Override
    public void run() {
        try{
        	// Set first, so the flag stays on even if a later lookup throws and the rest of run is
        	// skipped.
        	SharePopMenuHelper.isInWallet = true;
	        //设置分享Service
	        ChatGroupShareListener socialSdkShareService = new ChatGroupShareListener(this);
	        
	        // A null result here throws on the next line and lands in the catch, so none of the
	        // later listeners get set either.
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
	        service.setContactShareListener(new ChatContactShareListener(this));
			TencentHelpFilterListener tencentFilterListener = new TencentHelpFilterListener(this);
			// The token listener and the filter listener cover the same four targets: one requests
			// a share token, and the other opens a help page.
			service.setShareTokenListener(new TencentShareTokenListener(this));
			service.setTencentFilterListener(tencentFilterListener);
        }catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("ShareInitVavle", e);
		}
    }
    

    /***
     * 选中群组后，分享内容以消息发到群里
     */
    static class ChatGroupShareListener implements GroupShareListener {
        final ShareInitVavle outer;

        ChatGroupShareListener(ShareInitVavle vavle) {
            outer = vavle;
        }

        /**
         * The chat service is looked up on every call, not at registration; if it is absent, the
         * share is dropped without notice.
         */
        public void shareMessage(ShareContent shareContent) {
            SocialSdkChatService chatService = (SocialSdkChatService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(SocialSdkChatService.class.getName());
            if (chatService != null) {
                chatService.shareMessage(shareContent);
            }
        }
    }

    /***
     * 用于通知业务方，缩指点进入分享界面，并选中好友后的逻辑
     */

    static class ChatContactShareListener implements ContactShareListener {
        final ShareInitVavle outer;

        ChatContactShareListener(ShareInitVavle vavle) {
            outer = vavle;
        }

        public void shareMessage(ShareContent shareContent) {
            SocialSdkChatService chatService = (SocialSdkChatService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(SocialSdkChatService.class.getName());
            if (chatService != null) {
                chatService.shareMessage(shareContent);
            }
        }

        public void shareSMS(ShareContent shareContent) {
        }
    }

    //设置业务方分享回调Listener
    static class TencentHelpFilterListener implements TencentFilterListener {
        final ShareInitVavle outer;

        TencentHelpFilterListener(ShareInitVavle vavle) {
            outer = vavle;
        }

        /**
         * Returns true, meaning intercepted, only for targets 512, 256, 8 and 16, and it does so
         * even if opening the help page fails. Every other target returns false with no side
         * effect.
         */
        public boolean isFilter(int target, ShareContent shareContent) {
            if(target == 512
                || target == 256
                || target == 8
                || target == 16){
                // Targets 8 and 16 keep this first help URL; 512 and 256 switch to the second.
                String helpUrl = "https://share-help.example/help/wxshare.htm";
                if(target == 512
                        || target == 256){
                    helpUrl = "https://share-help.example/help/qqshare.htm";
                }

                try {
                     // The help URL is percent-encoded as a query value so its own characters
                     // survive inside the scheme URI; for example ':' becomes %3A and '/' becomes
                     // %2F.
                     String ljUrl = "alipays://platformapi/startapp?appId=20000095&url=" + URLEncoder.encode(helpUrl, "utf-8");
                     SchemeService schemeService = (SchemeService)AlipayApplication.getInstance().getMicroApplicationContext()
                            .findServiceByInterface(SchemeService.class.getName());
                     // When the scheme service is missing, nothing opens, but the target still
                     // counts as intercepted.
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

    static class TencentShareTokenListener implements ShareTokenListener {
        final ShareInitVavle outer;

        TencentShareTokenListener(ShareInitVavle vavle) {
            outer = vavle;
        }

        /**
         * Returns true only when a token request for one of the four targets reached
         * ShareTokenService without throwing; anything else lets the caller's normal share go
         * ahead.
         */
        public boolean isFilter(final int shareType, ShareContent shareContent, String templateId,
                HashMap<String, Object> dataContent) {

            if (shareType == 512
                    || shareType == 256
                    || shareType == 8
                    || shareType == 16) {

                // Null content is logged and not intercepted.
                if (shareContent != null) {
                    ShareTokenService service;
                    ShareTokenData tokenData;
                    try {
                        // If this lookup returns null, the shareTokenwithShareData call below
                        // throws a NullPointerException, which the second try catches by returning
                        // false.
                        service = (ShareTokenService) LauncherApplicationAgent.getInstance()
                                .getMicroApplicationContext().findServiceByInterface(ShareTokenService.class.getName());

                        tokenData = new ShareTokenData();
                        tokenData.title = shareContent.getTitle();
                        tokenData.desc = shareContent.getContent();
                        // The image URL is preferred over the icon URL; the icon URL is used only
                        // when the image URL is null, not when it is empty.
                        String icon = shareContent.getImgUrl();
                        if (icon == null) {
                            icon = shareContent.getIconUrl();
                        }
                        tokenData.icon = icon;

                        String mBtn1 = null;
                        String mBtn1A = null;
                        String mBtn2 = null;
                        String mBtn2A = null;
                        String mBtnTitle = null;
                        String mBizType = null;
                        if (shareContent.getExtraInfo() != null) {
                            // Extra info is cast to HashMap and its values to String. A value of
                            // another type throws ClassCastException, which the catch below turns
                            // into false, so the share is not intercepted.
                            HashMap<String, Object> map = (HashMap<String, Object>) shareContent.getExtraInfo();
                            mBtn1 = (String) map.get("btn1");
                            mBtn1A = (String) map.get("btn1A");
                            mBtn2 = (String) map.get("btn2");
                            mBtn2A = (String) map.get("btn2A");
                            mBtnTitle = (String) map.get("shareTitle");
                            mBizType = (String) map.get("bizType");
                        }
                        String param2AStr = mBtn2A;
                        // The second button's action falls back to the share URL when btn2A is
                        // missing or empty; for example, extra info without btn2A gives btn2A =
                        // shareContent.getUrl().
                        if (TextUtils.isEmpty(mBtn2A)) {
                            param2AStr = shareContent.getUrl();
                        }

                        tokenData.btn1 = mBtn1;
                        tokenData.btn1A = mBtn1A;
                        tokenData.btn2 = mBtn2;
                        tokenData.btn2A = param2AStr;
                        tokenData.shareTitle = mBtnTitle;
                        tokenData.bizType = mBizType;
                        // bizInfo receives the whole extra-info map, including the keys already
                        // read into the fields above.
                        tokenData.bizInfo = shareContent.getExtraInfo();
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().error("ShareFilter", e.toString());
                        return false;
                    }

                    try {
                        // true means only that the call returned without throwing; whether the
                        // token itself succeeded is reported later through ShareTokenHelpCallback.
                        service.shareTokenwithShareData(tokenData, new ShareTokenHelpCallback(this, shareType));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    // The logging call has its own try, so a logger failure still ends in false.
                    try {
                        LoggerFactory.getTraceLogger().error("ShareFilter", "content = null");
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().error("ShareFilter", e.toString());
                    }
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Keeps the share type so that a failed token request can pick the matching help page.
     */
    static class ShareTokenHelpCallback implements ShareTokenService.ShareTokenCallback {

        final TencentShareTokenListener outer;

        final int shareType;

        ShareTokenHelpCallback(TencentShareTokenListener listener, int shareType) {
            outer = listener;
            this.shareType = shareType;
        }

        @Override
        public void onSuccess(int arg0, String arg1) {
            LoggerFactory.getTraceLogger().debug("ShareTokenListener", "success");
        }

        @Override
        public void onFailed(int arg0, String arg1) {
            LoggerFactory.getTraceLogger().debug("ShareTokenListener", "failed");
            // Uses the same choice as TencentHelpFilterListener: types 512 and 256 get the second
            // URL, and any other type keeps the first.
            String fallBack = "https://share-help.example/help/wxshare.htm";
            try {
                if (shareType == 512 || shareType == 256) {
                    fallBack = "https://share-help.example/help/qqshare.htm";
                }
                // Encoding and the scheme call are inside the try, so an exception is logged and
                // nothing opens.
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
}

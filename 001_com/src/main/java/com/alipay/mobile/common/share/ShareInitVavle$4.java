package com.alipay.mobile.common.share;

import android.text.TextUtils;

import com.alipay.android.phone.wallet.sharetoken.api.ShareTokenData;
import com.alipay.android.phone.wallet.sharetoken.api.ShareTokenService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.HashMap;

class ShareInitVavle$4 implements ShareTokenListener {
	final ShareInitVavle outer;

	ShareInitVavle$4(ShareInitVavle vavle) {
		outer = vavle;
	}

	public boolean isFilter(final int shareType, ShareContent shareContent, String templateId,
			HashMap<String, Object> dataContent) {

		if (shareType == 512
				|| shareType == 256
				|| shareType == 8
				|| shareType == 16) {

			if (shareContent != null) {
				ShareTokenService service;
				ShareTokenData tokenData;
				try {
					service = (ShareTokenService) LauncherApplicationAgent.getInstance()
							.getMicroApplicationContext().findServiceByInterface(ShareTokenService.class.getName());

					tokenData = new ShareTokenData();
					tokenData.title = shareContent.getTitle();
					tokenData.desc = shareContent.getContent();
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
						HashMap<String, Object> map = (HashMap<String, Object>) shareContent.getExtraInfo();
						mBtn1 = (String) map.get("btn1");
						mBtn1A = (String) map.get("btn1A");
						mBtn2 = (String) map.get("btn2");
						mBtn2A = (String) map.get("btn2A");
						mBtnTitle = (String) map.get("shareTitle");
						mBizType = (String) map.get("bizType");
					}
					String param2AStr = mBtn2A;
					if (TextUtils.isEmpty(mBtn2A)) {
						param2AStr = shareContent.getUrl();
					}

					tokenData.btn1 = mBtn1;
					tokenData.btn1A = mBtn1A;
					tokenData.btn2 = mBtn2;
					tokenData.btn2A = param2AStr;
					tokenData.shareTitle = mBtnTitle;
					tokenData.bizType = mBizType;
					tokenData.bizInfo = shareContent.getExtraInfo();
				} catch (Exception e) {
					LoggerFactory.getTraceLogger().error("ShareFilter", e.toString());
					return false;
				}

				try {
					service.shareTokenwithShareData(tokenData, new ShareInitVavle$4$1(this, shareType));
					return true;
				} catch (Exception e) {
					return false;
				}
			} else {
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

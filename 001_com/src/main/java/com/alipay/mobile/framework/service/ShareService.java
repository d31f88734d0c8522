package com.alipay.mobile.framework.service;

import com.alipay.mobile.common.share.ContactShareListener;
import com.alipay.mobile.common.share.GroupShareListener;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.common.share.ShareTokenListener;
import com.alipay.mobile.common.share.TencentFilterListener;
import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Shares content to a channel (contacts, groups, outside apps) without showing a panel.
 */
public abstract class ShareService extends ExternalService {

    /** Hears the end of a share on a channel. */
    public interface ShareActionListener {

        void onComplete(int channel);

        void onException(int channel, ShareException exception);
    }

    public abstract void setAppName(String appName);

    public abstract void setContactShareListener(ContactShareListener listener);

    public abstract void setGroupShareListener(GroupShareListener listener);

    public abstract void setShareTokenListener(ShareTokenListener listener);

    public abstract void setTencentFilterListener(TencentFilterListener listener);

    public abstract void setShareActionListener(ShareActionListener listener);

    public abstract void silentShare(ShareContent content, int channel, String bizType);
}

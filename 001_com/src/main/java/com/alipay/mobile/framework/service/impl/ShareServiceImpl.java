package com.alipay.mobile.framework.service.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.share.ContactShareListener;
import com.alipay.mobile.common.share.GroupShareListener;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.common.share.ShareTokenListener;
import com.alipay.mobile.common.share.TencentFilterListener;
import com.alipay.mobile.framework.service.ShareService;

/**
 * The ShareService. Channels inside the client go to the listeners the client set (contacts 1024,
 * SMS 2, groups 8192), a link is copied to the clipboard (32); the outside apps' channels (Weibo,
 * WeChat, QQ, ...) have no share SDK here and end in onException. The Tencent filter may take any
 * share over first.
 */
public class ShareServiceImpl extends ShareService {

    public static final int CHANNEL_SMS = 2;
    public static final int CHANNEL_COPY_LINK = 32;
    public static final int CHANNEL_CONTACT = 1024;
    public static final int CHANNEL_GROUP = 8192;

    private String appName;
    private ContactShareListener contactShareListener;
    private GroupShareListener groupShareListener;
    private ShareTokenListener shareTokenListener;
    private TencentFilterListener tencentFilterListener;
    private ShareActionListener shareActionListener;

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public void setContactShareListener(ContactShareListener listener) {
        this.contactShareListener = listener;
    }

    @Override
    public void setGroupShareListener(GroupShareListener listener) {
        this.groupShareListener = listener;
    }

    @Override
    public void setShareTokenListener(ShareTokenListener listener) {
        this.shareTokenListener = listener;
    }

    @Override
    public void setTencentFilterListener(TencentFilterListener listener) {
        this.tencentFilterListener = listener;
    }

    @Override
    public void setShareActionListener(ShareActionListener listener) {
        this.shareActionListener = listener;
    }

    @Override
    public void silentShare(ShareContent content, int channel, String bizType) {
        if (tencentFilterListener != null && tencentFilterListener.isFilter(channel, content)) {
            return;
        }
        switch (channel) {
            case CHANNEL_CONTACT:
                if (contactShareListener != null) {
                    contactShareListener.shareMessage(content);
                    complete(channel);
                    return;
                }
                break;
            case CHANNEL_SMS:
                if (contactShareListener != null) {
                    contactShareListener.shareSMS(content);
                    complete(channel);
                    return;
                }
                break;
            case CHANNEL_GROUP:
                if (groupShareListener != null) {
                    groupShareListener.shareMessage(content);
                    complete(channel);
                    return;
                }
                break;
            case CHANNEL_COPY_LINK:
                String text = !TextUtils.isEmpty(content.getUrl()) ? content.getUrl() : content.getContent();
                ClipboardManager clipboard = (ClipboardManager) getMicroApplicationContext().getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(appName, text));
                complete(channel);
                return;
            default:
                break;
        }
        if (shareActionListener != null) {
            shareActionListener.onException(channel, new ShareException("share channel " + channel + " is not available"));
        }
    }

    private void complete(int channel) {
        if (shareActionListener != null) {
            shareActionListener.onComplete(channel);
        }
    }
}

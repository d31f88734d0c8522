package com.alipay.mobile.framework.service.common.share;

import com.alipay.mobile.common.share.ShareException;

/**
 * Hears the end of a share made from the share panel, by channel.
 */
public interface CommonShareActionListener {

    void onComplete(int channel);

    void onException(int channel, ShareException exception);
}

/*
 * Callbacks run after a contact is chosen on the share screen: shareMessage for an in-app send and
 * shareSMS for the system SMS route. ShareInitVavle registers an implementation that forwards
 * shareMessage to the chat service.
 */
package com.alipay.mobile.common.share;

import com.alipay.android.hackbyte.ClassVerifier;

/***
 * 用于通知业务方，缩指点进入分享界面，并选中好友后的逻辑
 */

public interface ContactShareListener {
    Class sInjector = begin$sInjector();

    // 引用ClassVerifier供类预校验注入使用，始终返回String.class
    static Class begin$sInjector() {
        Class c;
        if (Boolean.TRUE) {
            c = String.class;
        } else {
            c = ClassVerifier.class;
        }
        return c;
    }

    /**
     * 选中好友后，业务方自行定义交互逻辑，如走SDK，发站内消息
     */
    public void shareMessage(ShareContent shareContent);


    /************************************************
     * 除了分享功能，缩指还提供系统短信分享，
     * 不需要业务方定义逻辑
     ************************************************/
    public void shareSMS(ShareContent shareContent);
}

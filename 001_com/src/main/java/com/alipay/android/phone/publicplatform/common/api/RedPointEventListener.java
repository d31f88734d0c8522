package com.alipay.android.phone.publicplatform.common.api;

/**
 * 用于接收小红点数据回掉的接口类
 *
 */
public interface RedPointEventListener {

    /**
     * The message counts arrive as strings, while the total count is an int.
     */
    public void onUpdateUnread(String id,String account_msgNum,String life_msgNum,int count);
}

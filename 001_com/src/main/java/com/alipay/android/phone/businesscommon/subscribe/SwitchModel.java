package com.alipay.android.phone.businesscommon.subscribe;

/**
 * One row of the subscription screen: a message type and whether it is subscribed. A parent row
 * with sub items switches them all; index is the row's key in prefs "subscribe".
 */
final class SwitchModel {
    String bizId;
    String bizName;
    String memo;
    boolean subscribe;
    int index;
    boolean hasSubItem;
    boolean hasParent;
}

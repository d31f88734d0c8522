package com.alipay.mobile.framework.service.ext.contact;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A contact the user picked: the account's ids, names and head image.
 */
public class ContactAccount implements Serializable {

    public String userId;
    public String account;
    public String name;
    public String nickName;
    public String remarkName;
    public String headImageUrl;

    public String getUserId() {
        return userId;
    }

    /** The name to show: the user's remark, else the real name, else the nick, else the account. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return account;
    }
}

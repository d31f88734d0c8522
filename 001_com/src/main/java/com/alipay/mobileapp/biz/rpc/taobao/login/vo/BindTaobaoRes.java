package com.alipay.mobileapp.biz.rpc.taobao.login.vo;

import java.io.Serializable;

/**
 * The server's answer about the shopping-app account bound to the wallet account: a result code,
 * the account's id, the texts to show and the page (h5Url) where the user binds or activates it.
 */
public class BindTaobaoRes implements Serializable {
    public String resultCode;
    public String memo;
    public String taobaoId;
    public String txtMemo;
    public String btnMemo;
    public String h5Url;
}

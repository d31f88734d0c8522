package com.alipay.mobilegw.biz.shared.processer.login;

import java.io.Serializable;
import java.util.Map;

/**
 * The login answer's upgrade part, as it is handed on in the UPDATE_CLIENT broadcast.
 */
public class UserLoginResult implements Serializable {
    public String existNewVersion;
    public String downloadURL;
    public String memo;
    public String currentProductVersion;
    public Map<String, String> extResAttrs;

    public String getExistNewVersion() {
        return existNewVersion;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getMemo() {
        return memo;
    }

    public String getCurrentProductVersion() {
        return currentProductVersion;
    }

    public Map<String, String> getExtResAttrs() {
        return extResAttrs;
    }
}

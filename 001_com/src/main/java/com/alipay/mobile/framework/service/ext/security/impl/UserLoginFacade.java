package com.alipay.mobile.framework.service.ext.security.impl;

import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * The login server's RPC: by logon id and password, or by the token of an earlier login.
 */
public interface UserLoginFacade {

    @OperationType("alipay.user.login")
    UserLoginResult login(UserLoginRequest request);

    /** A login request; token set means a silent login of the last user. */
    class UserLoginRequest {
        public String logonId;
        public String password;
        public String token;
    }

    /** The answer: success with the user and a new token, or a result code and memo. */
    class UserLoginResult {
        public boolean success;
        public String resultCode;
        public String memo;
        public String userId;
        public String logonId;
        public String nick;
        public String token;
    }
}

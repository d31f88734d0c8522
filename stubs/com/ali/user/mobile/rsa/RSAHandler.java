// Stands in for the login SDK's hook by which the host hands it the login server's RSA key.
package com.ali.user.mobile.rsa;

import com.ali.user.mobile.rpc.vo.mobilegw.RSAPKeyResult;

public interface RSAHandler {
    RSAPKeyResult getRSAKey();
}

// Stands in for the login SDK's RSA key answer: the public key and its time stamp.
package com.ali.user.mobile.rpc.vo.mobilegw;

public class RSAPKeyResult {
    public String rsaPK;
    public String rsaTS;
}

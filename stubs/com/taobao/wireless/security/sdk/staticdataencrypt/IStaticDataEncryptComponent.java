/* Stands in for the security-guard SDK's static-key cipher. */
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data);
}

package com.alipay.mobile.securitycommon.aliauth.taobao;

import android.os.Bundle;

/**
 * Resolves a shopping-app sign-in that the server answered with "account not bound": the bundle
 * carries the server's result code and answer; the resolver's result goes back to the caller.
 */
public interface IBindTaobaoResolver {
    Bundle bindTaobao(Bundle bundle);
}

// Stands in for the single-sign-on SDK's listener (the SDK is not rebuilt): told when the shared accounts change.
package com.taobao.android.sso;

public interface SsoStatesChangedListener {
    void onSsoStatesChanged();
}

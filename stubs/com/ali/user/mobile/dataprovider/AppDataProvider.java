// Stands in for the login SDK's question to the host app about itself (the sign-in SDK is not rebuilt).
package com.ali.user.mobile.dataprovider;

public interface AppDataProvider {
    String getAppName();

    String getProductId();

    String getProductVersion();

    String getAppKey();

    String getDeviceId();
}

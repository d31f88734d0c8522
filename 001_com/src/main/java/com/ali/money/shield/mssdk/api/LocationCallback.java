package com.ali.money.shield.mssdk.api;

public interface LocationCallback {
    void onFailed(int errorCode);

    void onLocation(Location location);
}

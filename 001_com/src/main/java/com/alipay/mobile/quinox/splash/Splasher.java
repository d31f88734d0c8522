/*
 * Pairs one database entry with the weight SplashGetter gives it: 0 to drop, 2 to keep. It also
 * holds a reference to the getter that created it.
 */
package com.alipay.mobile.quinox.splash;

import com.alipay.mobile.splash.SpaceObjectInfoModel;

public class Splasher {
    SpaceObjectInfoModel spaceObjectInfo;
    final SplashGetter splashGetter;
    int weight;

    public Splasher(SplashGetter splashGetter) {
        this.splashGetter = splashGetter;
    }

    public SpaceObjectInfoModel getSpaceObjectInfo() {
        return this.spaceObjectInfo;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setSpaceObjectInfo(SpaceObjectInfoModel spaceObjectInfo) {
        this.spaceObjectInfo = spaceObjectInfo;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

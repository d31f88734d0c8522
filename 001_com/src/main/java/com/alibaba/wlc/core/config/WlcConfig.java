package com.alibaba.wlc.core.config;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * What the host app gives the SMS service: user, gateway environment and app key indices, and an
 * Mtop instance when it has one already.
 */
public class WlcConfig {
    private String userId;
    private String userNick;
    private String umid;
    private String ttid;
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private Mtop mtop;
    private int onlineAppKeyIndex;
    private int dailyAppKeyIndex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getTtid() {
        return ttid;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public void setEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public int getOnlineAppKeyIndex() {
        return onlineAppKeyIndex;
    }

    public int getDailyAppKeyIndex() {
        return dailyAppKeyIndex;
    }

}

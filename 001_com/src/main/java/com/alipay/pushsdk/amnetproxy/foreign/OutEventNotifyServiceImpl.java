package com.alipay.pushsdk.amnetproxy.foreign;

/**
 * Events of the device and app told to amnet (screen on, app resumed, main process bound); kept
 * here until amnet is stopped.
 */
public class OutEventNotifyServiceImpl {
    private static final OutEventNotifyServiceImpl INSTANCE = new OutEventNotifyServiceImpl();
    private volatile int mainProcExist = 0;
    private volatile boolean screenOn = false;
    private volatile boolean appResumed = false;

    public static OutEventNotifyServiceImpl getInstance() {
        return INSTANCE;
    }

    public void notifyMainProcExistStateChanged(int state) {
        mainProcExist = state;
    }

    public void notifySeceenOnEvent() {
        screenOn = true;
    }

    public void notifyAppResumeEvent() {
        appResumed = true;
    }

    public void resetEventStates() {
        mainProcExist = 0;
        screenOn = false;
        appResumed = false;
    }
}

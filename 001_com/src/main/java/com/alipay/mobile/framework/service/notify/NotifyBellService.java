package com.alipay.mobile.framework.service.notify;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The user's notification settings: sound, vibration, and which kinds of messages notify.
 */
public abstract class NotifyBellService extends ExternalService {

    public abstract boolean isOpenSound();

    public abstract boolean isOpenVibration();

    public abstract boolean isBusinessNotifyOpen();

    public abstract boolean isSocialNotifyOpen();

    public abstract boolean isVoicePlayNotifyOpen();

    public abstract void setVoicePlayNotifyOpen(boolean open);

    public abstract void setSoundOpen(boolean open);

    public abstract void setVibrationOpen(boolean open);

    public abstract void setBusinessNotifyOpen(boolean open);

    public abstract void setSocialNotifyOpen(boolean open);
}

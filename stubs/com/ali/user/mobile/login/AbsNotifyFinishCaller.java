// Stands in for the login SDK's handle by which the host tells it that a login has ended (it closes its screen).
package com.ali.user.mobile.login;

public abstract class AbsNotifyFinishCaller {
    public abstract void notifyFinish();
}

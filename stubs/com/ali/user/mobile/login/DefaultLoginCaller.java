// Stands in for the login SDK's default answers to the end of a login; the host overrides them.
package com.ali.user.mobile.login;

import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;

public class DefaultLoginCaller {

    /** The user left the login screen: it closes. */
    public void cancelLogin(AbsNotifyFinishCaller finishCaller) {
        finishCaller.notifyFinish();
    }

    /** The server refused: the screen stays open with the server's memo. */
    public void failLogin(UnifyLoginRes res, AbsNotifyFinishCaller finishCaller) {
    }

    /** An answer that needs the host's own handling; by default a refusal. */
    public void filterLogin(UnifyLoginRes res, AbsNotifyFinishCaller finishCaller) {
        failLogin(res, finishCaller);
    }

    /** Whether a successful login is kept in the login history. */
    public boolean isSaveHistory() {
        return true;
    }

    /** The login succeeded: the screen closes. */
    public void postFinishLogin(UnifyLoginRes res, AbsNotifyFinishCaller finishCaller) {
        finishCaller.notifyFinish();
    }
}

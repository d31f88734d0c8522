/*
 * Stands in for the hybrid web container's JS bridge callback, which hands a result back to the calling page. No page
 * is here: the host that calls a plugin subclasses it to receive the answer.
 */
package android.taobao.windvane.jsbridge;

public class WVCallBackContext {
    public void success(WVResult result) {
    }

    public void error() {
    }
}

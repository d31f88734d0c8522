/*
 * Stands in for the mtop client SDK's global configuration: the application context the client was started with.
 */
package mtopsdk.mtop.global;

import android.content.Context;

public class SDKConfig {
    private static final SDKConfig instance = new SDKConfig();
    private Context globalContext;

    public static SDKConfig getInstance() {
        return instance;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public void setGlobalContext(Context context) {
        globalContext = context;
    }
}

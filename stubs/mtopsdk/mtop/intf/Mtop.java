/*
 * Stands in for the mtop client SDK's entry: one instance a process, switched between gateway environments.
 * The gateway address is the setting "mtop.gateway.url" (default http://127.0.0.1:18085/gw, the stand-in gateway).
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.transform.MtopTransform;
import mtopsdk.mtop.transform.MtopTransformImpl;

public class Mtop {
    private static Mtop instance;
    EnvModeEnum envMode = EnvModeEnum.ONLINE;
    /** Carries every call to the network, with the response cache they share. */
    final MtopTransform transform = new MtopTransformImpl();

    public static synchronized Mtop instance(Context context) {
        if (instance == null) {
            instance = new Mtop();
            SDKConfig.getInstance().setGlobalContext(context);
        }
        return instance;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    String gatewayUrl() {
        return System.getProperty("mtop.gateway.url", "http://127.0.0.1:18085/gw");
    }
}

/*
 * Stands in for the mtop client SDK's call utilities: the APIs exempt from flow-limit locks (none here) and the
 * network listener for a call's own listener.
 */
package mtopsdk.mtop.util;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.NetworkListenerAdapter;

import java.util.Collections;
import java.util.Set;

public class MtopProxyUtils {

    public static Set<String> getApiWhiteList() {
        return Collections.emptySet();
    }

    public static NetworkListenerAdapter convertCallbackListener(MtopProxy mtopProxy) {
        return mtopProxy.getCallback() != null ? new NetworkListenerAdapter(mtopProxy) : null;
    }
}

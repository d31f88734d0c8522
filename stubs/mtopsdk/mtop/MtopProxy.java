/*
 * Stands in for the mtop client SDK's call in progress: the request, where and how it is sent, its caller's listener
 * and its statistics.
 */
package mtopsdk.mtop;

import mtopsdk.mtop.common.MtopFinishListener;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopProxy {
    public MtopStatistics stat;
    private final MtopRequest mtopRequest;
    private final MtopListener callback;
    private final Object context;
    public final String gatewayUrl;
    public final String method;
    public final int envMode;
    public final String ttid;

    public MtopProxy(MtopRequest mtopRequest, MtopListener callback, Object context, String gatewayUrl, String method,
            int envMode, String ttid) {
        this.mtopRequest = mtopRequest;
        this.callback = callback;
        this.context = context;
        this.gatewayUrl = gatewayUrl;
        this.method = method;
        this.envMode = envMode;
        this.ttid = ttid;
    }

    public MtopRequest getMtopRequest() {
        return mtopRequest;
    }

    public MtopListener getCallback() {
        return callback;
    }

    public Object getContext() {
        return context;
    }

    /** Tells the caller's finish listener of a call that failed before it was sent. */
    public void handleExceptionCallBack(MtopResponse response) {
        if (callback instanceof MtopFinishListener) {
            ((MtopFinishListener) callback).onFinished(response);
        }
    }
}

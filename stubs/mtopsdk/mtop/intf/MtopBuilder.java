/*
 * Stands in for the mtop client SDK's request builder: the request object's fields go as JSON to the gateway through
 * the protocol parameters and the transform (MtopTransformImpl), naming the API and version in the x-api / x-v headers;
 * an async request tells its listener the answer.
 */
package mtopsdk.mtop.intf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.protocol.builder.impl.ProtocolParamBuilderImpl;

public class MtopBuilder {
    private final Mtop mtop;
    private final IMTOPDataObject request;
    private final String ttid;
    private MethodEnum method = MethodEnum.GET;
    private MtopListener listener;

    MtopBuilder(Mtop mtop, IMTOPDataObject request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    /** Sets the listener an async request tells its response (a MtopFinishListener). */
    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends the request object's fields through the transform and waits for the answer. */
    public MtopResponse syncRequest() {
        MtopProxy proxy = proxy();
        return mtop.transform.syncTransform(proxy, new ProtocolParamBuilderImpl().buildParams(proxy));
    }

    /** Sends the request in the background; the listener is told the answer. */
    public ApiID asyncRequest() {
        MtopProxy proxy = proxy();
        return mtop.transform.asyncTransform(proxy, new ProtocolParamBuilderImpl().buildParams(proxy), null);
    }

    private MtopProxy proxy() {
        JsonObject params = new Gson().toJsonTree(request).getAsJsonObject();
        String api = params.has("API_NAME") ? params.remove("API_NAME").getAsString() : "";
        String version = params.has("VERSION") ? params.remove("VERSION").getAsString() : "1.0";
        return new MtopProxy(new MtopRequest(api, version, params.toString()), listener,
                SDKConfig.getInstance().getGlobalContext(), mtop.gatewayUrl(), method.name(), mtop.envMode.getEnvMode(), ttid);
    }
}

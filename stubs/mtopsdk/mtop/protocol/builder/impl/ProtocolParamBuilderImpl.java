/*
 * Stands in for the mtop client SDK's protocol parameters of a call: gateway url, API, version, request data, method,
 * environment and ttid.
 */
package mtopsdk.mtop.protocol.builder.impl;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.protocol.builder.ProtocolParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ProtocolParamBuilderImpl implements ProtocolParamBuilder {

    @Override
    public Map<String, String> buildParams(MtopProxy mtopProxy) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", mtopProxy.gatewayUrl);
        params.put("api", mtopProxy.getMtopRequest().getApiName());
        params.put("v", mtopProxy.getMtopRequest().getVersion());
        params.put("data", mtopProxy.getMtopRequest().getData());
        params.put("method", mtopProxy.method);
        params.put("env", String.valueOf(mtopProxy.envMode));
        params.put("ttid", mtopProxy.ttid);
        return params;
    }
}

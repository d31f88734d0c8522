/*
 * Stands in for the mtop client SDK's request converter: the protocol parameters become the gateway's request, the
 * request fields as the JSON body, the API, version, method, environment and ttid as x- headers.
 */
package mtopsdk.mtop.transform.converter;

import anetwork.channel.Request;
import mtopsdk.mtop.MtopProxy;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Api4NetworkConverter {

    public Request convert(MtopProxy mtopProxy, Map<String, String> params) {
        Request request = new Request(params.get("url"), params.get("data").getBytes(StandardCharsets.UTF_8));
        request.headers.put("Content-Type", "application/json; charset=utf-8");
        for (String name : new String[] {"api", "v", "method", "env", "ttid"}) {
            if (params.get(name) != null) {
                request.headers.put("x-" + name, params.get(name));
            }
        }
        return request;
    }
}

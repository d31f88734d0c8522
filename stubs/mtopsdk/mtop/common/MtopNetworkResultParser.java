/*
 * Stands in for the mtop client SDK's result parser: reads the gateway's answer into a response; no answer is a
 * network error, a flow-limit answer locks the API for a while.
 */
package mtopsdk.mtop.common;

import anetwork.channel.Response;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.antiattack.ApiLockHelper;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtopNetworkResultParser {

    public static MtopResponse parseNetworkRlt(Response response, Object unused, MtopProxy mtopProxy) {
        MtopRequest request = mtopProxy.getMtopRequest();
        if (response == null) {
            return new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_NETWORK_ERROR", "no answer from the gateway");
        }
        MtopResponse mtopResponse = MtopResponse.parse(new String(response.body, StandardCharsets.UTF_8));
        mtopResponse.setHeaderFields(response.headers);
        if ("FAIL_SYS_FLOWLIMIT".equals(mtopResponse.getRetCode())) {
            ApiLockHelper.lock(request.getKey(), SDKUtils.getCorrectionTime());
        }
        return mtopResponse;
    }

    public static Map<String, List<String>> cloneOriginMap(Map<String, List<String>> headers) {
        return headers == null ? null : new HashMap<String, List<String>>(headers);
    }
}

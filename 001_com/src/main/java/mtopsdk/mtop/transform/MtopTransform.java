/*
 * Turns a proxy and its protocol parameters into a network Request and sends it, either
 * asynchronously, returning an ApiID with a callback handler, or synchronously, returning an
 * MtopResponse.
 */
package mtopsdk.mtop.transform;

import android.os.Handler;

import anetwork.channel.Request;

import java.util.Map;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.MtopResponse;

public interface MtopTransform {

    public Request convertNetworkRequest(MtopProxy paramMtopProxy, Map<String, String> protocolParam);

    public ApiID asyncTransform(MtopProxy paramMtopProxy, Map<String, String> protocolParam, Handler handler);

    public MtopResponse syncTransform(MtopProxy paramMtopProxy, Map<String, String> protocolParam);
}

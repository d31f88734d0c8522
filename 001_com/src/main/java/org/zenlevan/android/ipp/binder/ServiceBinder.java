/*
 * The binder returned from IppService.onBind, which accepts JSON messages over IppInterface and
 * records them the same way a start intent does.
 */
package org.zenlevan.android.ipp.binder;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenlevan.android.ipp.binder.aidl.IppInterface;

final class ServiceBinder extends IppInterface.Stub {

    final IppService service;

    ServiceBinder(IppService service) {
        super();
        this.service = service;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void sendMessage(String json) {
        LoggerFactory.getTraceLogger().info(IppService.TAG, "invoke() enter...json=" + json);
        if (json != null) {
            try {
                if (json.length() > 0) {
                    JSONObject jSONObject = new JSONObject(json);
                    String from = jSONObject.optString("from");
                    String msgBoxCode = jSONObject.optString("packageName");
                    LoggerFactory.getTraceLogger().info(IppService.TAG, "invoke(). fromTag=" + from + ", pkgName=" + msgBoxCode);
                    service.recordFootprint(from, msgBoxCode);
                    // recordFootprint has already probed once. This second probe decides whether
                    // the package name is written as the ipp-by value, which happens only when the
                    // push service is not found.
                    int findService = service.findPushService();
                    if (0 == findService) {
                        IppRecord.setIppBy(service, msgBoxCode);
                    }
                    if (from != null) {
                        from.equals("agoo");
                    }
                }
            } catch (JSONException e) {
                LoggerFactory.getTraceLogger().error(IppService.TAG, e);
                return;
            }
        }
    }
}

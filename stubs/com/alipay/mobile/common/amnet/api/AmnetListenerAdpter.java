/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api;

import com.alipay.mobile.common.amnet.api.model.DnsInfo;

import java.util.List;
import java.util.Map;

/** Events of the link; every one is ignored unless a listener overrides it. */
public abstract class AmnetListenerAdpter {
    public Map<Byte, Map<String, String>> collect(Map<Byte, Map<String, String>> map) {
        return map;
    }

    public Map<Byte, byte[]> collectV2(Map<Byte, byte[]> map) {
        return map;
    }

    public void change(int state) {
    }

    public void panic(int errcode, String errinfo) {
    }

    public void notifyUpdateConfigInfo(Map<String, String> config) {
    }

    public void notifyUpdateDnsInfo(List<DnsInfo> dnsInfoList) {
    }

    public void notifyReconnect() {
    }

    public void report(String key, double val) {
    }

    public void restrict(int delayInMs, String content) {
    }

    public void touch(String ipLocal, String ipRemote, String portLocal, String portRemote) {
    }

    public void listenSessionInvalid() {
    }

    /** The link is established: the server accepted what was collected at activation. */
    public void notifyInitOk() {
    }
}

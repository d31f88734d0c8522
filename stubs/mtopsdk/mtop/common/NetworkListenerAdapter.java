/*
 * Stands in for the mtop client SDK's network listener: turns the network's answer into the call's response and
 * tells the caller's finish listener.
 */
package mtopsdk.mtop.common;

import anetwork.channel.Network;
import anetwork.channel.Response;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.cache.CacheEntity;
import mtopsdk.mtop.util.MtopStatistics;

public class NetworkListenerAdapter implements Network.Listener {
    public MtopStatistics stat;
    public CacheEntity cacheEntity;
    private final MtopProxy mtopProxy;

    public NetworkListenerAdapter(MtopProxy mtopProxy) {
        this.mtopProxy = mtopProxy;
    }

    @Override
    public void onFinished(Response response) {
        mtopProxy.handleExceptionCallBack(MtopNetworkResultParser.parseNetworkRlt(response, null, mtopProxy));
    }
}

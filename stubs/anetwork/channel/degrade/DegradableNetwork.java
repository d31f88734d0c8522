/*
 * Stands in for the network SDK's network that prefers a long-lived channel and falls back to HTTP (the maker's
 * network library is not used): there is no such channel here, so it sends over HTTP.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

public class DegradableNetwork extends HttpNetwork {
    public DegradableNetwork(Context context) {
        super(context);
    }
}

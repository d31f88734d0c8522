/*
 * Stands in for the network SDK's network (the maker's network library is not used): sends a request blocking, or in
 * the background with a listener told the response.
 */
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

public interface Network {
    Response syncSend(Request request, Object context);

    Future<Response> asyncSend(Request request, Object context, Handler handler, Listener listener);

    interface Listener {
        void onFinished(Response response);
    }
}

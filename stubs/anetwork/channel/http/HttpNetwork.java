/*
 * Stands in for the network SDK's HTTP network (the maker's network library is not used): sends over
 * HttpURLConnection; a request that does not reach the server gets a null response.
 */
package anetwork.channel.http;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpNetwork implements Network {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public HttpNetwork(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object context) {
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(request.body);
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new Response(status, conn.getHeaderFields(), body.toByteArray(), System.currentTimeMillis() - start);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object context, Handler handler, final Listener listener) {
        return EXECUTOR.submit(new Callable<Response>() {
            @Override
            public Response call() {
                Response response = syncSend(request, context);
                if (listener != null) {
                    listener.onFinished(response);
                }
                return response;
            }
        });
    }
}

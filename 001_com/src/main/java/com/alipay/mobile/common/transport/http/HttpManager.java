package com.alipay.mobile.common.transport.http;

import android.content.Context;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs HttpUrlRequests over HttpURLConnection on its own threads: a body means POST, none GET. The
 * future answers an HttpUrlResponse, or fails with an HttpException when there is no 200 answer.
 */
public class HttpManager {

    protected final Context mContext;
    private final ExecutorService mExecutor;

    public HttpManager(Context context) {
        this.mContext = context;
        this.mExecutor = Executors.newCachedThreadPool();
    }

    public Future<Response> execute(final Request request) {
        return mExecutor.submit(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return run((HttpUrlRequest) request);
            }
        });
    }

    protected Response run(HttpUrlRequest request) throws Exception {
        TransportCallback callback = request.getCallback();
        if (callback != null) {
            callback.onPreExecute(request);
        }
        try {
            if (request.isCanceled()) {
                throw new HttpException(HttpException.CANCELED, "canceled");
            }
            HttpUrlResponse response = send(request);
            if (response.getCode() != 200) {
                throw new HttpException(HttpException.NETWORK_SERVER_EXCEPTION, "http " + response.getCode() + " " + response.getMsg());
            }
            response = onResponse(request, response);
            if (callback != null) {
                callback.onPostExecute(request, response);
            }
            return response;
        } catch (HttpException e) {
            if (callback != null) {
                if (e.getCode() == HttpException.CANCELED) {
                    callback.onCancelled(request);
                } else {
                    callback.onFailed(request, e.getCode(), e.getMessage());
                }
            }
            throw e;
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailed(request, HttpException.NETWORK_IO_EXCEPTION, String.valueOf(e));
            }
            throw new HttpException(HttpException.NETWORK_IO_EXCEPTION, String.valueOf(e));
        }
    }

    /** Lets a subclass turn a 200 answer into its own form (a download writes the file here). */
    protected HttpUrlResponse onResponse(HttpUrlRequest request, HttpUrlResponse response) throws IOException {
        return response;
    }

    private HttpUrlResponse send(HttpUrlRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(request.getTimeout());
            conn.setReadTimeout(request.getTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getReqData();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (request.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", request.getContentType());
                }
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            HttpUrlHeader header = new HttpUrlHeader();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    header.setHead(field.getKey(), field.getValue().get(0));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            HttpUrlResponse response = new HttpUrlResponse(header, code, conn.getResponseMessage(), data);
            response.setContentType(conn.getContentType());
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public void close() {
        mExecutor.shutdown();
    }
}

package com.alipay.android.app.trans;

import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.trans.config.RequestConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cash desk's channel to its gateway (MspConfig's address): a request is posted with the
 * channel it takes in the "Channel" header and the answer's text comes back. A PB v1 request's
 * named fields go as one JSON object and come back the same way. A failed exchange is a
 * NetErrorException: a client error (no connection) or the server's HTTP status.
 */
public class TransChannel {

    public ResData requestData(ReqData reqData, RequestConfig config) throws NetErrorException {
        return new ResData(post(String.valueOf(reqData.data), config));
    }

    public ResData requestByPbv1(ReqData reqData, RequestConfig config) throws NetErrorException {
        String answer = post(new JSONObject((Map) reqData.data).toString(), config);
        Map<String, Object> fields = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(answer);
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                fields.put(key, json.get(key).toString());
            }
        } catch (Exception e) {
            throw new NetErrorException("", 2, false);
        }
        return new ResData(fields);
    }

    private static String post(String body, RequestConfig config) throws NetErrorException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(MspConfig.k().getGatewayUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Channel", config.getChannel().name());
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new NetErrorException("", status, false);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;)
                text.write(buffer, 0, n);
            in.close();
            return text.toString("UTF-8");
        } catch (IOException e) {
            throw new NetErrorException("", 1, true);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}

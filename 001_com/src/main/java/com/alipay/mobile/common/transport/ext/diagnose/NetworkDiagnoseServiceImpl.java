package com.alipay.mobile.common.transport.ext.diagnose;

import android.content.Context;
import android.net.Uri;

import com.alipay.mobile.common.transport.utils.NetworkUtils;
import com.alipay.mobile.common.transport.utils.ServerSettings;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Diagnoses in four stages on its own thread: 1 a network is up, 2 the gateway's host resolves,
 * 3 its port accepts a connection, 4 the gateway answers an RPC request. The first stage that fails
 * ends the run with progress 100 at that stage.
 */
public class NetworkDiagnoseServiceImpl implements NetworkDiagnoseService {

    private static final int TIMEOUT = 10000;
    private final List<NetworkDiagnoseListener> listeners = new CopyOnWriteArrayList<NetworkDiagnoseListener>();
    private volatile Thread worker;

    private static Context context() {
        return TransportEnvUtil.getContext();
    }

    @Override
    public boolean isCanDiagnose() {
        Context context = context();
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public void startDiagnose() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "NetworkDiagnose");
        worker = thread;
        thread.start();
    }

    @Override
    public void cancel() {
        Thread thread = worker;
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void addDiagnoseListener(NetworkDiagnoseListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeDiagnoseListener(NetworkDiagnoseListener listener) {
        listeners.remove(listener);
    }

    private void report(String info, int progress, int stage) {
        if (worker == null) {
            return;
        }
        for (NetworkDiagnoseListener listener : listeners) {
            listener.updateProgress(info, progress, stage);
        }
    }

    private void diagnose() {
        if (!isCanDiagnose()) {
            report("no network", 100, 1);
            return;
        }
        report("network connected", 25, 1);
        String gateway = ServerSettings.get(context(), ServerSettings.GATEWAY_URL);
        Uri uri = gateway == null ? null : Uri.parse(gateway);
        if (uri == null || uri.getHost() == null) {
            report("no gateway address", 100, 2);
            return;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(uri.getHost());
        } catch (Exception e) {
            report("cannot resolve " + uri.getHost(), 100, 2);
            return;
        }
        report("resolved " + uri.getHost() + " to " + address.getHostAddress(), 50, 2);
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT);
            socket.close();
        } catch (Exception e) {
            report("cannot connect to " + address.getHostAddress() + ":" + port, 100, 3);
            return;
        }
        report("connected to " + address.getHostAddress() + ":" + port, 75, 3);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(gateway).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Operation-Type", "alipay.client.diagnose");
            conn.getOutputStream().write("[]".getBytes("UTF-8"));
            int code = conn.getResponseCode();
            String status = conn.getHeaderField("Result-Status");
            conn.disconnect();
            if (code != 200 || status == null) {
                report("gateway answered http " + code, 100, 3);
                return;
            }
        } catch (Exception e) {
            report("gateway did not answer: " + e, 100, 3);
            return;
        }
        report("gateway answered", 100, 4);
    }
}

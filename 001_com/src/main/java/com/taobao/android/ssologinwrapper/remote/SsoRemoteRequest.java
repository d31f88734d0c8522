/*
 * Base for single-sign-on API calls. A subclass adds its own fields through assembleParams, and
 * generateUrl merges them with the common device fields into a GET URL on the Utils base address.
 * doRequest fetches that URL, reads the whole body and passes the bytes to an SsoRemoteResponse to
 * parse. HTTPS connections use a TLS socket factory, tunnelled through the proxy that Utils
 * reports for the stored Context when one is set.
 */
package com.taobao.android.ssologinwrapper.remote;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.ssologinwrapper.remote.httpscer.SSLTunnelSocketFactory;
import com.taobao.android.ssologinwrapper.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.json.JSONObject;

public abstract class SsoRemoteRequest {

    private final String defaultClientName = "anclient";

	private Context context;
	/**
	 * Subclasses put query fields into params and JSON data fields into data. This runs before the
	 * common fields are put, so those fields overwrite any subclass key with the same name.
	 */
	protected abstract void assembleParams(HashMap<String, String> params,
			HashMap<String, String> data,
			ISsoRemoteRequestParam remoteRequestParam);

	private String clientName = defaultClientName;

	public SsoRemoteRequest(Context ctx) {
		context = ctx;
	}

	/**
	 * Performs the http request and lets the response parse the body.
	 */
	public Object doRequest(ISsoRemoteRequestParam param,
			SsoRemoteResponse response, boolean isHttps) throws IOException {
		String url = this.generateUrl(param, isHttps);

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// generateUrl returns an empty string when param is null or the base URL is empty, and new
		// URL then throws MalformedURLException, which is an IOException.
		URL connUrl = new URL(url);
		HttpURLConnection conn = null;
		if (isHttps) {
			conn = createHttpsConnection(connUrl);
		} else {
			conn = (HttpURLConnection) connUrl.openConnection();
		}
		conn.setRequestProperty("Accept-Encoding", "gzip");
		conn.connect();
		// The status is stored before the body is read. For statuses of 400 or above,
		// getInputStream throws, so the response keeps httpCode but parse is never called.
		response.httpCode = conn.getResponseCode();

		InputStream inStream = conn.getInputStream();
		DataInputStream dataInput = null;
		GZIPInputStream gzipInputStream = null;
		// Only an exact, case-sensitive gzip Content-Encoding triggers decompression; any other
		// encoding is read as raw bytes.
		if (conn.getContentEncoding() != null
				&& "gzip".compareTo(conn.getContentEncoding()) == 0) {
			gzipInputStream = new GZIPInputStream(inStream);
			dataInput = new DataInputStream(gzipInputStream);
		} else {
			dataInput = new DataInputStream(inStream);
		}
		int length = 0;
		byte[] buffer = new byte[2048];
		// Copies the body in 2048-byte chunks until read returns -1, so the whole response is held
		// in memory.
		while ((length = dataInput.read(buffer, 0, buffer.length)) != -1) {
			outStream.write(buffer, 0, length);
		}
		dataInput.close();
		if (gzipInputStream != null) {
			gzipInputStream.close();
		}
		return response.parse(outStream.toByteArray());
	}

	/**
	 * 根据参数获取请求url
	 */
	protected String generateUrl(ISsoRemoteRequestParam param, boolean isHttps) {
		String result = "";
		if (param == null) {
			return result;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> dataParams = new HashMap<String, String>();
		this.assembleParams(params, dataParams, param);
		params.put("ttid", param.getTtid());
		params.put("imei", param.getImei());
		params.put("imsi", param.getImsi());
		// When no server time is given, t falls back to the device clock in milliseconds.
		params.put("t", TextUtils.isEmpty(param.getServerTime()) ? String
				.valueOf(System.currentTimeMillis()) : param.getServerTime());
		// The device ID is sent under both device_id and deviceId, and neither key is added when
		// the ID is empty.
		if (!TextUtils.isEmpty(param.getDeviceId())) {
			params.put("device_id", param.getDeviceId());
		}
		if (!TextUtils.isEmpty(param.getDeviceId())) {
			params.put("deviceId", param.getDeviceId());
		}
		params.put("appKey", param.getAppKey());
		result = isHttps ? Utils.BASE_API_URL_HTTPS : Utils.BASE_API_URL_HTTP;

		// This is put after assembleParams, so this JSON encoding of dataParams replaces any data
		// key a subclass set in params.
		params.put("data", new JSONObject(dataParams).toString());

		if (result == null || result.length() <= 0) {
			return "";
		}

		Uri baseUri = Uri.parse(result);
		Uri.Builder builder = baseUri.buildUpon();
		String path = baseUri.getPath();
		if (path == null || path.length() == 0) {
			builder.appendPath("");
		}
		// HashMap iteration order is unspecified, so the order of query parameters in the URL is
		// not fixed.
		Object[] p = params.entrySet().toArray();
		for (int i = 0; i < p.length; ++i) {
			builder = builder.appendQueryParameter(
					((Map.Entry<String, String>) p[i]).getKey(),
					((Map.Entry<String, String>) p[i]).getValue());
		}
		result = builder.toString();
		return result;
	}

	/**
	 * create a https request
	 */
	private HttpsURLConnection createHttpsConnection(URL connUrl) throws IOException {
		SSLSocketFactory sslSocketFactory = null;
		SSLTunnelSocketFactory sslTunnelSocketFactory = null;
		try {
			SSLContext sslcontext = null;
			// null falls back to the platform's default trust managers
			TrustManager[] mTm = null;

			sslcontext = SSLContext.getInstance("TLS");

			sslcontext.init(null, mTm, new SecureRandom());

			sslSocketFactory = sslcontext.getSocketFactory();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// When a proxy is configured, the TLS factory is wrapped in a tunnel factory for the proxy
		// host and port. Otherwise the TLS factory is set on the connection directly.
		HttpHost httpsProxy = Utils.getHttpsProxyInfo(context);
		if (httpsProxy != null) {
			sslTunnelSocketFactory = new SSLTunnelSocketFactory(
					httpsProxy.getHostName(), httpsProxy.getPort(),
					sslSocketFactory, clientName);
		}

		HttpsURLConnection conn = (HttpsURLConnection) connUrl.openConnection();
		if (sslTunnelSocketFactory != null) {
			conn.setSSLSocketFactory(sslTunnelSocketFactory);
		} else {
			conn.setSSLSocketFactory(sslSocketFactory);
		}

		conn.setRequestProperty("Connection", "Keep-Alive");
		return conn;
	}
}

/*
 * Implements BaseHttpClient to send log requests through one LogHttpManager shared by all
 * instances. Each synchronous GET or POST first clears the previous exchange with
 * closeStreamForNextExecute, then builds a new request from the stored url, executes it, and keeps
 * the request and response in fields. The getters for status code, content and lengths read that
 * last exchange. On failure the fields are cleared and the error is rethrown as
 * IllegalStateException. An instance holds one exchange at a time, and its fields have no locking.
 */
package com.alipay.mobile.tianyanadapter.logging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.http.BaseHttpClient;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.mobile.common.transport.logtunnel.LogHttpManager;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class AlipayLoggingHttpClient extends BaseHttpClient {

	/**
	 * Static and created lazily by initLogHttpManager on the first request from any instance.
	 */
	private static LogHttpManager logHttpManager;// 网络请求管理器
	private Context context;
	/**
	 * request.
	 */
	private HttpRequest request;

	/**
	 * response.
	 */
	private HttpResponse response;

	private String url;// 请求的远程地址

	public AlipayLoggingHttpClient(String url, Context ctx) {
	    super(url, ctx);
		this.context = ctx;
		this.url = url;
	}
	
	/**
	 * Leaves url and context null until setUrl and setContext are called.
	 */
	public AlipayLoggingHttpClient() {
	}

	/**
	 * A construction failure is swallowed and the field stays null, so the next request tries
	 * again.
	 */
	private static void initLogHttpManager() {
		if (logHttpManager == null) {
			synchronized (AlipayLoggingHttpClient.class) {
				if (logHttpManager == null) {
					try {
						logHttpManager = new LogHttpManager(TransportEnvUtil.getContext());
					} catch (Throwable e) {
					}
				}
			}
		}
    }
	
	/**
	 * 关闭流.下一步请求时必须清理请求信息.
	 */
	public void closeStreamForNextExecute() {
		// close request
		if (request != null) {
			// Aborts only HttpGet and HttpPost, the two request types this class builds; the
			// finally block clears the field even if abort throws.
			try {
				if (request instanceof HttpGet) {
					((HttpGet) request).abort();
				} else if (request instanceof HttpPost) {
					((HttpPost) request).abort();
				}
			} catch (Throwable t) {
			} finally {
				request = null;
			}
		}

		// close response
		if (this.response != null) {
			// Closing the entity content stream releases the response; the field is cleared even
			// when getEntity or close fails.
			InputStream contentStream = null;
			try {
				HttpEntity entity = this.response.getEntity();
				contentStream = entity.getContent();
				if (contentStream != null) {
					contentStream.close();
				}
			} catch (Throwable t) {
			} finally {
				this.response = null;
			}
		}
	}

	/**
	 * 返回代理.一般在3G网络下生效
	 * 
	 * @return
	 */
	public HttpHost getProxyHost() {
		// Returns the system default proxy only on an available mobile network with a non-empty
		// proxy host. Any other network, a missing host or an error gives null.
		NetworkInfo networkInfo = NetUtil
				.getActiveNetworkInfo(context);
		if (null != networkInfo && networkInfo.isAvailable()) {
			int type = networkInfo.getType();
			if (ConnectivityManager.TYPE_MOBILE == type) {
				try {
					String hostAddress = Proxy.getDefaultHost();
					if(TextUtils.isEmpty(hostAddress)){
					    return null;
					}
					return new HttpHost(hostAddress, Proxy.getDefaultPort());
				} catch (Throwable e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
     * 获取request对象
     * 
     * @return
     */
	public HttpRequest getRequest() {
		return request;
	}

	/**
     * 获取request content length
     * 
     * @return
     */
	public long getRequestLength() {
		// Returns -1 for a non-POST request, a missing entity or an error; a POST of a 120-byte
		// body returns 120.
		long length = -1;
		try {
			if (request instanceof HttpPost) {
				HttpPost httpPost = (HttpPost) request;
				HttpEntity entity = httpPost.getEntity();
				if (entity == null) {
					return -1;
				}
				length = entity.getContentLength();
			}
		} catch (Throwable t) {
		}
		return length;
	}

	/**
     * 获取response对象
     * 
     * @return
     */
	public HttpResponse getResponse() {
		return response;
	}

	/**
     * 获取连接Status
     * 
     * @return
     */
	public int getResponseCode() {
		// Returns -1 when there is no response, no status line or an error.
		int code = -1;
		try {
			StatusLine status = response == null ? null : response.getStatusLine();
			code = status == null ? -1 : status.getStatusCode();
		} catch (Throwable t) {
		}
		return code;
	}

	/**
     * 获取response content
     * 
     * @return
     */
	public String getResponseContent() {
		// Reads the whole entity body into a string; no response, no entity or a read error all
		// give null.
		String content = null;
		try {
			HttpEntity entity = response == null ? null : response.getEntity();
			content = entity == null ? null : EntityUtils.toString(entity);
		} catch (Throwable t) {
		}
		return content;
	}

	/**
     * 获取response content length
     * 
     * @return
     */
	public long getResponseLength() {
		long length = -1;
		try {
			HttpEntity entity = response == null ? null : response.getEntity();
			if (entity == null) {
				return -1;
			}
			length = entity.getContentLength();
		} catch (Throwable t) {
		}
		return length;
	}

	/**
     * 获取当前正在请求URL.
     * 
     * @return
     */
	public URL getURL() {
		// Returns null for an empty or malformed url.
		URL url = null;
		if (TextUtils.isEmpty(this.url)) {
			return null;
		}
		try {
			url = new URL(this.url);
		} catch (Throwable t) {
		}
		return url;
	}

	/**
     * 获取请求host地址
     * 
     * @return
     */
	public HttpHost getUrlHost() {
		URL url = this.getURL();
		if (url == null) {
			return null;
		}

		String host = url.getHost();
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		String protocol = url.getProtocol();
		if (TextUtils.isEmpty(protocol)) {
			return null;
		}
		int port = "https".equalsIgnoreCase(protocol) ? 443 : 80;
		try {
			return new HttpHost(host, port, protocol);
		} catch (Throwable e) {
			return null;
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
     * 设置当前URL连接地址.
     * 
     * @param url
     */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
     * 根据参数列表和地址拼凑GET请求,同步执行该请求.获取Response.
     * 
     * @param urlParams
     *            参数列表.
     * @return
     */
	public HttpResponse synchronousRequestByGET(Map<String, String> urlParams) {
		// Clears the previous request and response before building a new one.
		this.closeStreamForNextExecute();
		try {
			String paramsStr = NetUtil.formatParamStringForGET(urlParams);
			String httpUrl;
			// An empty parameter string leaves the url unchanged; otherwise "?" and the formatted
			// string are appended.
			if (TextUtils.isEmpty(paramsStr)) {
				httpUrl = this.url;
			} else {
				httpUrl = this.url + '?' + paramsStr;
			}
			this.request = new HttpGet(httpUrl);
			request.addHeader("Content-type", "text/xml");
			HttpParams params = request.getParams();
			if (params != null) {
				params.setParameter("downgradeHttpsHost", "mdap.alipay.com");
			}
			initLogHttpManager();
			// If the manager could not be created, this call throws, and the catch below rethrows
			// the error as IllegalStateException.
			this.response = logHttpManager.execute((HttpUriRequest) request);
		} catch (Throwable e) {
			// Cleans up first so a failed call leaves no stale request or response behind.
			this.closeStreamForNextExecute();
			throw new IllegalStateException(e);
		}
		return response;
	}

	/**
     * 提交数据,同步POST方式上传数据，并返回结果信息
     * 
     * @param postData
     * @param headers
     * @return
     */
	public HttpResponse synchronousRequestByPOST(byte[] postData, Map<String, String> headers) {
		this.closeStreamForNextExecute();
		try {
			// A null or empty body sends a GET to the same url instead of a POST; headers and
			// parameters are still applied.
			if (postData == null || postData.length == 0) {
				this.request = new HttpGet(this.url);
			} else {
				HttpPost post = new HttpPost(this.url);
				post.setEntity(new ByteArrayEntity(postData));
				this.request = post;
			}
			HttpParams params = request.getParams();
			if (params != null) {
			    params.setParameter("downgradeHttpsHost", "mdap.alipay.com");
			}
			if (headers != null && headers.size() > 0) {
				for (Map.Entry<String, String> item : headers.entrySet()) {
					String headerName = item.getKey();
					String headerValue = item.getValue();
					request.addHeader(headerName, headerValue);
				}
			}
			initLogHttpManager();
			// The host is computed before executing so it is available for the fallback path.
			HttpHost host = getUrlHost();
			try {
				this.response = logHttpManager.execute((HttpUriRequest) request);
			}catch (NullPointerException e) {
				this.response = logHttpManager.getHttpClient().execute(
                    host, (HttpRequest) request, new BasicHttpContext());
			}
		} catch (Throwable e) {
			this.closeStreamForNextExecute();
			throw new IllegalStateException(e);
		}
		return response;
	}

}

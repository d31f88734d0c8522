package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.framework.service.CommonService;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Downloads a url into a file in the background.
 */
public abstract class DownloadService extends CommonService {

    /** headers: extra request headers, or null. */
    public abstract Future<Response> addDownload(String url, String path, Map<String, String> headers, TransportCallback callback);
}

package com.alipay.mobile.framework.service.common;

import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.framework.service.CommonService;

/**
 * Opens what an alipays://platformapi/... link names, as the app's own start requests do.
 */
public abstract class SchemeService extends CommonService {

    /** The link was handled. */
    public static final int SCHEME_SUCCESS = 0;
    /** The link is not one this client handles. */
    public static final int SCHEME_UNKNOWN = 1;
    /** The link names no app to start. */
    public static final int SCHEME_NO_APP = 2;
    /** The app the link names could not be started. */
    public static final int SCHEME_START_FAILED = 3;

    public abstract int process(Uri uri);

    /** fromInside: the link comes from the client itself, not from another app. */
    public abstract int process(Uri uri, boolean fromInside);

    /** Extras handed on to the app the next link starts. */
    public abstract void setExternData(Bundle externData);

    public abstract void saveSchemeParam(String key, String value);
}

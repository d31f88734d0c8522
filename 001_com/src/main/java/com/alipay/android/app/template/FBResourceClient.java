package com.alipay.android.app.template;

/**
 * Gives a template's resources (images) from the cash desk.
 */
public interface FBResourceClient {
}

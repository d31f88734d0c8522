package com.alipay.mobile.framework.service.textsize;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The user's text size gear (1: normal, each step larger).
 */
public abstract class TextSizeService extends ExternalService {

    public abstract int getSizeGear();

    public abstract void setSizeGear(int gear);
}

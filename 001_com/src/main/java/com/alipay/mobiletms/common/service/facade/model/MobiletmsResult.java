/*
 * Base RPC result holding a success flag, a result code and a message, which start as failure with
 * empty strings.
 */
package com.alipay.mobiletms.common.service.facade.model;

import java.io.Serializable;

public class MobiletmsResult  extends ToString implements Serializable {

    public boolean success = false;

    public String resultCode = "";

    public String message = "";
}

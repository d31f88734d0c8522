/*
 * Template query result: the inherited success, code and message fields plus a raw list of
 * template JSON entries.
 */
package com.alipay.mobiletms.common.service.facade.rpc;

import com.alipay.mobiletms.common.service.facade.model.MobiletmsResult;

import java.io.Serializable;
import java.util.List;

public class TemplateRes extends MobiletmsResult implements Serializable {
    public List templateJsonList;
}

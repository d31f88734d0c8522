/*
 * Result that adds a raw list of template JSON entries and an update count, which starts at zero,
 * to the inherited result fields.
 */
package com.alipay.mobiletms.common.service.facade.rpc;

import com.alipay.mobiletms.common.service.facade.model.MobiletmsResult;

import java.io.Serializable;
import java.util.List;

public class LoadTemplateListRes extends MobiletmsResult implements Serializable {
    public List templateJsonList;

    public int updateSize = 0;
}

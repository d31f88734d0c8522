/*
 * Plain serializable bundle of template descriptors, including platform and template name, with no
 * defaults, so every field starts null.
 */
package com.alipay.mobiletms.common.service.facade.rpc;

import com.alipay.mobiletms.common.service.facade.model.ToString;

import java.io.Serializable;

public class TemplateDimension  extends ToString implements Serializable {
    public String tplId;

    public String tplVersion;

    public String publishVersion;

    public String dataObserver;

    public String tag;

    public String time;

    public String data;

    public String platform;

    public String templateName;
}

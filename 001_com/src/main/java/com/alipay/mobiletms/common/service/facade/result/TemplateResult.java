/*
 * Template result that adds a template layout, template JSON and page data to the inherited
 * success, code and message fields. The template field is deprecated, and the two string fields
 * start empty.
 */
package com.alipay.mobiletms.common.service.facade.result;

import com.alipay.mobiletms.common.service.facade.model.MobiletmsResult;
import com.alipay.mobiletms.common.service.facade.rpc.Template;

import java.io.Serializable;

public class TemplateResult extends MobiletmsResult implements Serializable {
    @Deprecated
    public Template template;

    public TemplateLayout templateLayout;

    public String templateJson = "";

    public String pageData = "";

}

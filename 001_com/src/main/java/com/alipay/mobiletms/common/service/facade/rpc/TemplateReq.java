/*
 * Request for templates: a raw list of per-template request models plus the version of templates
 * the client already has.
 */
package com.alipay.mobiletms.common.service.facade.rpc;

import com.alipay.mobiletms.common.service.facade.model.ToString;

import java.io.Serializable;
import java.util.List;

public class TemplateReq extends ToString implements Serializable {
    public List templateReqModelList;

    public String tplVersion;// 模板版本号
}

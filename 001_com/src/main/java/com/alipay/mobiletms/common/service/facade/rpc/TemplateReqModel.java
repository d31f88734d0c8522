/*
 * One entry of a template request, pairing a template id with its birdParams string.
 */
package com.alipay.mobiletms.common.service.facade.rpc;

import com.alipay.mobiletms.common.service.facade.model.ToString;

import java.io.Serializable;

public class TemplateReqModel extends ToString implements Serializable {
    public String tplId;
    public String birdParams;
}

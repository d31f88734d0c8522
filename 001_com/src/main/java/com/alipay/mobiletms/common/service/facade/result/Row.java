/*
 * Serializable pair of a template id and its JSON data, where both fields start as empty strings.
 */
package com.alipay.mobiletms.common.service.facade.result;

import com.alipay.mobiletms.common.service.facade.model.ToString;

import java.io.Serializable;

public class Row extends ToString implements Serializable {
    public String tplId = "";

    public String jsonData = "";
}

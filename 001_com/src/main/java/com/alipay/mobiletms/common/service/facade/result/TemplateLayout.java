package com.alipay.mobiletms.common.service.facade.result;

import com.alipay.mobiletms.common.service.facade.model.ToString;

import java.io.Serializable;

/**
 * The layout part of a template result.
 */
public class TemplateLayout extends ToString implements Serializable {
}

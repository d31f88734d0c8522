/*
 * Serializable base for remote call results, carrying code, description and success flag.
 */
package com.alipay.mobile.cdp.common.service.facade.common;

import java.io.Serializable;

/**
 * @info 统一远程返回类
 *
 */
public class Result implements Serializable {
	
	public String resultCode;
	
	public String resultDesc;
	
	public boolean success;

}

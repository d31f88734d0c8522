/*
 * Serializable query input: the user, the space codes to look up and the package name.
 */
package com.alipay.mobile.cdp.common.service.facade.space.domain;

import java.io.Serializable;
import java.util.List;

/**
 *
 *点位服务中心查询请求入参
 *
 */
public class SpaceQueryReq implements Serializable{
	
	public String userId;
	
	public List<String> spaceCodeList;

	public String packageName;
}

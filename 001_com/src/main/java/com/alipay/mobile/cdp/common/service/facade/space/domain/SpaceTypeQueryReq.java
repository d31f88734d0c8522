/*
 * Serializable query input naming a user, one space type and a package name.
 */
package com.alipay.mobile.cdp.common.service.facade.space.domain;

import java.io.Serializable;

/**
 *
 *点位服务中心查询请求入参
 *
 */
public class SpaceTypeQueryReq implements Serializable{
	
	public String userId;
	
	public String spaceType;

    public String packageName;
}

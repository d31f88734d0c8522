/*
 * Returned by both space query calls; adds a list of space definitions to the inherited code,
 * description and success flag.
 */
package com.alipay.mobile.cdp.common.service.facade.space.domain;

import com.alipay.mobile.cdp.common.service.facade.common.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 查询服务中心信息rpc返回类
 *
 */
public class SpaceQueryResult extends Result implements Serializable{
	
	public List<SpaceInfo> spaceInfoList;
	
}

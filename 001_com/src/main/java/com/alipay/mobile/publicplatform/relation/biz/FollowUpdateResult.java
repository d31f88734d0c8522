/*
 * Carries two direction flags and a modification count, all reset to false or zero.
 */
package com.alipay.mobile.publicplatform.relation.biz;

public class FollowUpdateResult {
	public boolean vip2NoVip;
	public boolean noVip2Vip;
	public int modifyCount;
	
	public FollowUpdateResult() {
		vip2NoVip = false;
		noVip2Vip = false;
		modifyCount = 0;
	}	
}

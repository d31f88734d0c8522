/*
 * Orders PushLBSWifiInfo entries by descending signal level for PushLBSHelper.
 */
package com.alipay.pushsdk.push.lbs;

import java.util.Comparator;

/**
 * 描述：按信号强度从强到弱排序
 * 
 */
final class PushLBSWifiComparator implements Comparator {
	final PushLBSHelper helper;

	PushLBSWifiComparator(PushLBSHelper helper) {
		this.helper = helper;
	}

	@Override
	public final int compare(Object first, Object second) {
		PushLBSWifiInfo info1 = (PushLBSWifiInfo) first;
		PushLBSWifiInfo info2 = (PushLBSWifiInfo) second;
		// A weaker first entry returns 1, so -40 sorts before -70.
		if (info1.level < info2.level) {
			return 1;
		}
		if (info1.level == info2.level) {
			return 0;
		}
		return -1;
	}
}

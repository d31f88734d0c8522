/*
 * Orders crash files newest first by comparing the decimal strings of their modification times in
 * reverse, so analyzeNativeCrash examines the latest crash files first.
 */
package com.alipay.mobile.quinox.startup;

import java.io.File;
import java.util.Comparator;

/**
 * {@link File} 的时间戳比较
 * 
 */
class CrashFileComparator implements Comparator<File> {
	final StartupSafeguard safeguard;

	CrashFileComparator(StartupSafeguard safeguard) {
		this.safeguard = safeguard;
	}

	@Override
	public int compare(File file1, File file2) {
		String firstMtime = new StringBuilder().append(file1.lastModified()).toString();
		String secondMtime = new StringBuilder().append(file2.lastModified()).toString();
		// secondMtime - firstMtime
		return secondMtime.compareTo(firstMtime);
	}
	
}

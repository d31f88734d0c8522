/*
 * Orders File objects by bare file name using case-sensitive String comparison; non-File arguments
 * throw ClassCastException.
 */
package com.alipay.mobile.common.logging;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

	@Override
	public final int compare(Object arg0, Object arg1) {
		File f0 = (File) arg0;
		File f1 = (File) arg1;
		return f0.getName().compareTo(f1.getName());
	}

}

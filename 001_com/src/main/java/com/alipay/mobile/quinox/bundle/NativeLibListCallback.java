/*
 * Callback for ApkFileReader that decodes the stream as a string array with ByteOrderDataUtil and
 * appends every entry, including empty or duplicate ones, to the list it was built with, then
 * returns true.
 */
package com.alipay.mobile.quinox.bundle;

import com.alipay.mobile.quinox.apkfile.ApkFileInputStreamCallback;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

final class NativeLibListCallback implements ApkFileInputStreamCallback {
	final BundleNativeLibsExtractor outer;
	final ArrayList pendingLibsList;

	NativeLibListCallback(BundleNativeLibsExtractor extractor, ArrayList libNames) {
		this.outer = extractor;
		this.pendingLibsList = libNames;
	}

	@Override
	public final boolean onInputStream(InputStream inputStream) throws IOException {
		String[] pendingLibs = ByteOrderDataUtil.readStringArray(new BufferedInputStream(inputStream));
		pendingLibsList.addAll(Arrays.asList(pendingLibs));
		return true;
	}
}

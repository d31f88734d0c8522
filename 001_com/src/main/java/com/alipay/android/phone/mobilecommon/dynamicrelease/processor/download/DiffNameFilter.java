/*
 * Filename filter that accepts an entry only when its name equals the stored fileName, compared
 * with StringUtil.equals; mergePatch uses it to find cached diff files by name.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.io.File;
import java.io.FilenameFilter;

final class DiffNameFilter implements FilenameFilter
{
    final String fileName;
    final ResourceDownloader downloader;

    DiffNameFilter(ResourceDownloader downloader,String fileName) {
        this.downloader = downloader;
        this.fileName = fileName;
    }

    @Override
    public final boolean accept(File file, String fileName) {
        return StringUtil.equals(fileName, this.fileName);
    }
}

package com.alipay.mobile.common.logging.util;

import java.io.File;

/**
 * Names a file inside a zip being written.
 */
public interface ZipUtil$ZipFileHandler {
    String handleFileNameInZip(File file);
}

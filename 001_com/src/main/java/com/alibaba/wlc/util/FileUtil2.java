/*
 * Static helpers that write a byte array to a file, read a whole file into memory, and delete a
 * single regular file by path.
 */
package com.alibaba.wlc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写辅助类
 */

public class FileUtil2 {
    public static void writeFile(String fileName, byte[] content) throws IOException {
        FileOutputStream outputStream = null;
        try {
            // Opening with FileOutputStream replaces any existing contents; I/O errors reach the
            // caller after the stream is closed.
            outputStream = new FileOutputStream(fileName);
            outputStream.write(content);
            outputStream.close();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }

    }

    public static byte[] readFile(String fileName) throws IOException {
        File file = new File(fileName);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1; a 2500-byte file takes three reads of
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int n = 0;
            while (-1 != (n = inputStream.read(buffer, 0, buffer.length))) {
                output.write(buffer, 0, n);
            }
            inputStream.close();
            return output.toByteArray();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * 删除指定路径的文件，不删除文件夹。
     *
     * @param path 待删除文件的完整路径
     * @return true：文件删除成功；false：文件删除失败，或者文件不存在
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths are both rejected here, so only a regular file reaches
        // delete.
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        return file.delete();
    }


}

/*
 * Reads a whole text file into one string with the platform default charset, returning null when
 * the file is null, missing or unreadable.
 */
package com.alibaba.wireless.security.framework.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 文件操作类
 */
public class FileContents {
    /**
     * 读取文件内容
     * @return 文件文本，失败时为null
     */
	public static String readFileToString(File file) {
		if (file == null) {
			return null;
		}

		// 不存在时返回null
		if (!file.exists()) {
			return null;
		}

		// 读文件
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuilder b = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators and nothing is added back, so lines "a" and "b"
				// become "ab"; an empty file gives an empty string.
				b.append(line);
			}

			reader.close();

			return b.toString();
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e1) {
				}
			}
		}

		return null;
	}
}

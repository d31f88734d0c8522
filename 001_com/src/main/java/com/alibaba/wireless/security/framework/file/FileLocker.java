/*
 * Holds an exclusive lock on a file through a FileChannel, for callers that pair lock() with a
 * later unlock(). The constructor creates the file, retrying once; if it still does not exist, the
 * instance is marked unusable and both lock() and unlock() return true without touching the file.
 */
package com.alibaba.wireless.security.framework.file;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker {
	private FileChannel channel = null;
	private FileLock lock = null;
	private RandomAccessFile raf = null;
	private File file = null;
	private boolean usable = true;

	public FileLocker(Context context, String path) {
		try {
			file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
			} catch (Exception e1) {
				if (!file.exists()) {
					usable = false;
					return;
				}
			}
		}
	}

	/**
	 * 锁定
	 */
	public boolean lock() {
		if (!usable) {
			return true;
		}

		try {
			if (file == null) {
				return false;
			}

			raf = new RandomAccessFile(file, "rw");
			channel = raf.getChannel();
			// FileChannel.lock blocks until the exclusive whole-file lock is granted; the file and
			// channel stay open in fields until unlock.
			lock = channel.lock();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 解锁
	 */
	public boolean unlock() {
		boolean result = true;

		if (usable == false) {
			return result;
		}

		// Each release or close runs even if an earlier one failed, and any failure makes the
		// result false.
		try {
			if (lock != null) {
				lock.release();
			}
			lock = null;
		} catch (IOException e) {
			result = false;
		}

		try {
			if (channel != null) {
				channel.close();
			}
			channel = null;
		} catch (IOException e) {
			result = false;
		}

		try {
			if (raf != null) {
				raf.close();
			}
			raf = null;
		} catch (IOException e) {
			result = false;
		}

		return result;
	}

}

package com.alipay.mobile.quinox.utils;

import com.alipay.mobile.quinox.log.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class CmdUtil {
	private static final String TAG = "CmdUtil";

	private CmdUtil() {
	}

	/**
	 * 执行命令行命令
	 *
	 * @param command 要执行的命令
	 * @param needResponse 是否需要返回值
	 * @return 当返回值为true是有意义
	 */
	public static String execCommand(String command, boolean needResponse) {
		Runtime runtime = Runtime.getRuntime();
		try {
			if (!needResponse)
				runtime.exec(command);
			else {
				java.lang.Process process = runtime.exec(command);
				// stdout is read to its end before the wait, so output larger than the pipe buffer
				// cannot stall the child.
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
				int exitValue = process.waitFor();
				if (0 != exitValue) {
					Log.i(TAG, "exit value = " + process.exitValue());
				}
				// Every line, the last included, ends with "\n"; nothing is printed to stdout
				// gives an empty string, not null.
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception and always when no response is asked for, so callers must
		// handle null.
		return null;
	}

	/**
	 * 执行命令, 不需要返回值
	 *
	 * @param command 要执行的命令
	 */
	public static void execCommand(String command) {
		execCommand(command, false);
	}
}

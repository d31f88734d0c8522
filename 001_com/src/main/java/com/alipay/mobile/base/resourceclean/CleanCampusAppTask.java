package com.alipay.mobile.base.resourceclean;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Cleanup of the campus app's leftovers. What it removed can't be told from the code (only its
 * name and TasksExecutor refer to it), so it only records that it ran.
 */
public class CleanCampusAppTask implements Task {
	@Override
	public void doTask() {
		LoggerFactory.getTraceLogger().info("CleanCampusAppTask", "doTask");
	}
}

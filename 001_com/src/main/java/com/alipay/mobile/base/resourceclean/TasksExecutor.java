/*
 * Runs a fixed, statically built list of cleanup tasks in order on whichever thread calls run; the
 * list currently holds one CleanCampusAppTask.
 */
package com.alipay.mobile.base.resourceclean;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class TasksExecutor implements Runnable {
	private static final List<Task> tasks; 
	static {
        tasks = new ArrayList<Task>();
        tasks.add(new CleanCampusAppTask());
	}
	
	@Override
	public void run() {
		try {
			// The whole loop shares one try block, so an exception from one task skips every task
			// after it; only the message is logged.
			for (Task task : tasks) {
				task.doTask();
			}
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TasksExecutor", e.getMessage());
        }
	}
}

package com.alipay.mobile.base.resourceclean;

/**
 * One cleanup step run by TasksExecutor after the client started.
 */
public interface Task {
	void doTask();
}

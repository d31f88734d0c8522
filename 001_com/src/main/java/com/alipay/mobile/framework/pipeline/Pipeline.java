package com.alipay.mobile.framework.pipeline;

/**
 * A named point of the start (framework inited, client started, home tabs shown, idle): its
 * valves and the tasks added to it run once, when it starts. A task added after the start runs
 * at once.
 */
public interface Pipeline {

    void addTask(Runnable task, String threadName);

    void start();

    boolean isStarted();
}

package com.alipay.mobile.framework.service.common;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Runs the tasks submitted under one key one after another, in submission order; tasks of different
 * keys may run at the same time on the underlying executor.
 */
public class OrderedExecutor<K> {

    private final Executor executor;
    private final Map<K, ArrayDeque<Runnable>> queues = new HashMap<K, ArrayDeque<Runnable>>();

    public OrderedExecutor(Executor executor) {
        this.executor = executor;
    }

    public void submit(final K key, Runnable task) {
        synchronized (queues) {
            ArrayDeque<Runnable> queue = queues.get(key);
            if (queue != null) {
                queue.add(task);
                return;
            }
            queue = new ArrayDeque<Runnable>();
            queues.put(key, queue);
            queue.add(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                drain(key, this);
            }
        });
    }

    private void drain(K key, Runnable self) {
        Runnable next;
        synchronized (queues) {
            next = queues.get(key).peek();
        }
        try {
            next.run();
        } finally {
            synchronized (queues) {
                ArrayDeque<Runnable> queue = queues.get(key);
                queue.poll();
                if (queue.isEmpty()) {
                    queues.remove(key);
                    self = null;
                }
            }
            if (self != null) {
                executor.execute(self);
            }
        }
    }
}

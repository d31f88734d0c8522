package com.alipay.mobile.quinox.utils;

import java.lang.ref.WeakReference;

public class GCTest {

  // Only weakly reachable, so its finalizer runs on each GC and re-arms a new watcher
  static WeakReference<GcWatcher> sWeakWatcher = new WeakReference<GcWatcher>(new GcWatcher());

  static Runnable gcWatcher;


  /**
   * The runnable runs on the finalizer thread, so it must be short and must not throw.
   */
  public static void setGcWatcher(Runnable gcWatcherRunnable) {
    gcWatcher = gcWatcherRunnable;
  }


  final static class GcWatcher {

    @Override
    protected final void finalize() throws Throwable {
      if (gcWatcher != null) {
        gcWatcher.run();
      }

      // A fresh weakly reachable watcher is made on each finalize, so the callback keeps firing on
      // later collections.
      sWeakWatcher = new WeakReference<GCTest.GcWatcher>(new GcWatcher());
      super.finalize();
    }
  }
}

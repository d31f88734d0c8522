/*
 * Runs SMS-read requests on one background thread. Callers push beans onto a shared stack and wake
 * the thread through the signal monitor; the thread pops each bean and polls the inbox until a
 * result is set on its args, the time window ends or the reader reports stopped. The constructor
 * starts the thread and blocks until the thread signals that it is running. Because the queue is a
 * stack, the newest request is served first. release calls stop on the shared reader, which
 * circleRead checks between polls.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.event.MiniReadSmsArgs;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.SmsReader;

import java.util.Stack;

public class MiniSmsReaderHandler {
   final class ReaderThread extends Thread {
      @Override
      public final void run() {
         // Wakes the constructor, which is blocked in startLock.wait until this thread has begun
         // running.
         synchronized (MiniSmsReaderHandler.this.startLock) {
            MiniSmsReaderHandler.this.startLock.notify();
         }

         while(MiniSmsReaderHandler.this.running) {
            synchronized (MiniSmsReaderHandler.this.signal) {
               try {
                  // A request queued before this wait (or while the last read ran) is taken at
                  // once; its notifyAll came when no one was waiting.
                  if (MiniSmsReaderHandler.this.isQueueEmpty())
                     MiniSmsReaderHandler.this.signal.wait();
               } catch (InterruptedException interrupted) {
                  ;
               }
            }

            if(MiniSmsReaderHandler.this.running) {
               // Drains every queued request before waiting again; pop returns the most recently
               // pushed bean first.
               while(!MiniSmsReaderHandler.this.isQueueEmpty()) {
                  MiniReadSmsBean readSmsBean = (MiniReadSmsBean)MiniSmsReaderHandler.this.beanQueue.pop();

                  try {
                     GlobalContext.getInstance();
                     Context context = GlobalContext.getContext();
                     MiniReadSmsArgs smsArgs = readSmsBean.getArgs();
                     String rules = smsArgs.getParam("rules");
                     String sender = smsArgs.getParam("temp");
                     String tmpGroup = smsArgs.getParam("tmp_group");
                     // A missing or non-numeric read_time or tmp_group throws here, and the catch
                     // below drops only this request.
                     int readTime = Integer.parseInt(smsArgs.getParam("read_time"));
                     String[] ruleArray = rules.split(",");
                     int tmpGroupId = Integer.parseInt(tmpGroup);
                     long starTime = System.currentTimeMillis();
                     // read_time is in seconds, so a value of 60 gives a polling window of 60000
                     // ms measured from starTime.
                     long circleTime = (long)(readTime * 1000);
                     LogUtils.record(15, "phonecashiermsp", "MiniSmsReaderHandler.readSms", "Runnable" + circleTime + "  " + starTime);
                     // starTime bounds the overall window, while the bean's own read time is
                     // passed through to readSms.
                     circleRead(smsArgs, MiniSmsReaderHandler.this.smsReader, (String[])ruleArray, sender, tmpGroupId, context, starTime, circleTime, readSmsBean.getReadTime());
                  } catch (Exception ex) {
                     // After a failure the loop goes on to the next queued bean.
                     LogUtils.printExceptionStackTrace(ex);
                  }
               }
            }
         }
      }
   }

   private static MiniSmsReaderHandler instance;
   /**
    * Monitor the reader thread waits on and enqueue notifies.
    */
   private Object signal = new Object();
   /**
    * Guards push and isEmpty on the shared stack.
    */
   private Object queueLock = new Object();
   private boolean running = true;
   private Stack<MiniReadSmsBean> beanQueue = new Stack();
   private SmsReader smsReader = new SmsReader();
   private MiniSmsReaderHandler.ReaderThread readerThread = null;
   /**
    * Used only for the start handshake between the constructor and the reader thread.
    */
   private Object startLock = new Object();

   private MiniSmsReaderHandler() {
      if(this.readerThread == null) {
         this.readerThread = new MiniSmsReaderHandler.ReaderThread();

         try {
            synchronized (this.startLock) {
               // Started under the lock, so its notify cannot come before this wait.
               this.readerThread.start();
               this.startLock.wait();
            }
         } catch (InterruptedException interrupted) {
            ;
         }
      }

   }

   public static MiniSmsReaderHandler getInstance() {
      if(instance == null) {
         instance = new MiniSmsReaderHandler();
      }

      return instance;
   }

   // Polls the SMS inbox about every 2.5 seconds until a matching message is found, the reader is stopped or circleTime has passed.
   private static void circleRead(MiniReadSmsArgs smsArgs, SmsReader smsReader, String[] ruleArray, String sender, int tmpGroup, Context context, long startTime, long circleTime, long readTime) {
      long readStartTime = System.currentTimeMillis();

      String result;
      // result starts null, so the loop runs at least once unless the reader is already stopped or
      // the window has already passed.
      for(result = null; !smsReader.isStopped() && System.currentTimeMillis() - startTime < circleTime && TextUtils.isEmpty(result); ) {
         LogUtils.record(15, "phonecashiermsp", "MiniSmsReaderHandler.circleRead", "ReadSms while");

         try {
            // Sleeps only for what remains of 2.5 s since the previous read began. On the first
            // pass readStartTime was just set, so the sleep is almost the full 2500 ms; after a
            // read taking 700 ms, the next sleep is 1800 ms.
            long sleepTime = 2500L - (System.currentTimeMillis() - readStartTime);
            if(sleepTime > 0L) {
               Thread.sleep(sleepTime);
            }
         } catch (InterruptedException interrupted) {
            ;
         }

         readStartTime = System.currentTimeMillis();

         if(TextUtils.isEmpty(result)) {
            result = smsReader.readSms(context, ruleArray, sender, tmpGroup, readTime);
         }

         if(!TextUtils.isEmpty(result)) {
            // The result goes back through the args object, which the caller holds.
            smsArgs.setResult(result);
            break;
         }

         LogUtils.record(2, "phonecashiermsp", "MiniSmsReaderHandler.circleRead", "read sms value is empty");
      }

   }

   public final void enqueue(MiniReadSmsBean bean) {
      this.smsReader.reset();
      synchronized (this.queueLock) {
         // The bean is pushed before notifying, so a woken reader finds it on the stack.
         this.beanQueue.push(bean);
      }

      synchronized (this.signal) {
         this.signal.notifyAll();
      }
   }

   public static void release() {
      if(instance != null) {
         instance.smsReader.stop();
      }

   }

   /**
    * Uses the same lock as the push in enqueue, so the check never runs at the same time as a
    * push.
    */
   private boolean isQueueEmpty() {
      synchronized (this.queueLock) {
         return this.beanQueue.isEmpty();
      }
   }
}

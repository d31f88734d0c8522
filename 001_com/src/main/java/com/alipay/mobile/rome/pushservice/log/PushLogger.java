/*
 * Static logging front end for the push code that forwards text to the framework trace logger
 * through TraceLogWriter. The public log, error, warn and debug methods check enabled and, when
 * callerTraceEnabled is set, first call captureCallerTrace. That method stores a summary of the
 * calling frames in the shared callerInfo field, which dispatch then puts in front of the message.
 * The capture must run before dispatch in the same call, because dispatch reads whatever
 * callerInfo the last capture left. All settings are public static fields shared by every caller
 * and can be changed at run time.
 */
package com.alipay.mobile.rome.pushservice.log;

import android.util.Log;

public final class PushLogger
{

  public static  boolean     enabled = true;
  public static  boolean     fileLogEnabled = true;
  public static  boolean     callerTraceEnabled = false;
  
  // log levels as understood by TraceLogWriter
  public static  int         levelError = 1;
  /**
   * Same value as levelError, so default-level messages reach the trace logger's error method.
   */
  public static  int         levelDefault = 1;
  public static  int         levelWarn  = 2;
  public static  int         levelInfo  = 3;
  public static  int         levelDebug = 4;
  public static  int         levelVerbose = 5;

  public static  String      extraPrefix = "";
  public static  String      extraSuffix = "";
  
  /**
   * Passed as the trace tag and also put in front of callerInfo and stack traces, so with caller
   * tracing on the tag text appears twice per entry.
   */
  public static  String      tag = "pushlog968 ";
  // tag plus the caller trace captured before the last message
  public static  String      callerInfo = "";
  public static  boolean     detailedCaller = false;
  /**
   * Used only with detailedCaller: captureCallerTrace then starts at frame 4 + callerDepth - 1, so
   * the default 3 lists frames 6, 5 and 4.
   */
  public static  int         callerDepth = 3;
  
  public static  String      separator = "===========================================";

  private static boolean     traceLoggerEnabled = true;
  private static boolean     threadNameIncluded = false;
  
  /**
   * The level is passed on unchecked; only 1 to 5 produce output in TraceLogWriter, and any other
   * value is dropped there.
   */
  public static  void log(int level, String msg) {
    if (!enabled) return;
    if (callerTraceEnabled) {
      captureCallerTrace();
    }
    dispatch(level, msg);
  }
  
  /**
   * Final step of every logging path. The tag goes separately from the content, which may already
   * start with the tag.
   */
  private static void writeLog(int level, String tag, String msg) {
    if (traceLoggerEnabled) {
      TraceLogWriter.write(level, tag, msg);
    }
  }
  
  public static void error(String msg) {
    if (!enabled) return;
    if (callerTraceEnabled) {
      captureCallerTrace();
    }
    dispatch(1, msg);
  }
  
  /**
   * Writes at level 1 through writeLog, skipping dispatch, so no caller trace or separator is
   * added to stack traces.
   */
  public static void logThrowable(Throwable throwable) {
    if (!enabled) return;
    if (traceLoggerEnabled) {
      String msg = tag + Log.getStackTraceString(throwable);
      writeLog(1, tag, msg);
    } else {
      String msg = tag + Log.getStackTraceString(throwable);
    }
  }
  
  /**
   * Builds callerInfo from the current thread's stack, outermost chosen frame first. With the
   * default depth 4 the loop visits only frame 4 and ends it with ": ". With detailedCaller and
   * callerDepth 3 it visits 6, 5 and 4, joined by "|", giving "A>m>10|B>n>20|C>p>30: ".
   */
  private static void captureCallerTrace() {
    if (!enabled) return;
    StackTraceElement stack[] = Thread.currentThread().getStackTrace();
    int length = stack.length;
    StringBuilder logBuilder = new StringBuilder(); 
    
    if (threadNameIncluded) {
      logBuilder.append("[");
      logBuilder.append(Thread.currentThread().getName());
      logBuilder.append("] ");
    }
    
    // skip the frames of the stack walk and of this logger
    int depth = 4; // default
    if (detailedCaller) {
      depth = 4 + callerDepth - 1;
    }
    int startIndex = depth;
    // Clamping to length makes the first index fail the i < length test, so a short stack skips
    // the deeper frames, and a stack of 4 frames or fewer appends none.
    if (startIndex > length) {
      startIndex = length;
    }

    for (int i = startIndex; i >= 4 && i < length; --i) {
      StackTraceElement element = stack[i];
      String className = element.getClassName();
      // Keeps only the simple class name; with no dot lastIndexOf gives -1, so +1 yields 0 and the
      // whole name is kept.
      logBuilder.append(element.getClassName().substring(className.lastIndexOf(".")+1));
      logBuilder.append(">");
      logBuilder.append(element.getMethodName());
      logBuilder.append(">");
      logBuilder.append(element.getLineNumber());
      
      if (i == 4) {
        logBuilder.append(": ");
      } else {
        logBuilder.append("|");
      }
    }
    // Overwritten on each capture and never cleared, so it keeps the last trace even after tracing
    // is turned off.
    callerInfo = tag + logBuilder.toString();
  }

  /**
   * With tracing on, the callerInfo read here may come from another thread's call that ran in
   * between, since the field is shared.
   */
  private static void dispatch(int level, String msg) {
    if (!enabled) return;
    if (callerTraceEnabled) {
      if (detailedCaller) {
        String content = callerInfo + msg;
        writeLog(level, tag, content);
        
        // separator line after the detailed entry
        writeLog(level, tag, tag + separator);
      } else {
        String content = callerInfo + msg;
        writeLog(level, tag, content);
      }
    } else {
      writeLog(level, tag, msg);
    }
  }
  

  
  public static void debug(String msg) {
    if (!enabled) return;
    if (callerTraceEnabled) {
      captureCallerTrace();
    }
    dispatch(4, msg);
  }
  
  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Level 2. No wrapper exists for levels 3 and 5; they are reachable only through log.
   */
  public static void warn(String msg) {
    if (!enabled) return;
    if (callerTraceEnabled) {
      captureCallerTrace();
    }
    dispatch(2, msg);
  }
}

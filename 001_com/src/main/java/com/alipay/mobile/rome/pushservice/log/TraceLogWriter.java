/*
 * Maps levels 1 to 5 onto the error, warn, info, debug and verbose methods of the framework trace
 * logger, fetching that logger on each call.
 */
package com.alipay.mobile.rome.pushservice.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class TraceLogWriter {
  
  public static void write(int level, String tag, String content) {
    switch (level) {
    
    case 1:
      LoggerFactory.getTraceLogger().error(tag, content);
      break;
      
    case 2:
      LoggerFactory.getTraceLogger().warn(tag, content);
      break;

    case 3:
      LoggerFactory.getTraceLogger().info(tag, content);
      break;
      
    case 4:
      LoggerFactory.getTraceLogger().debug(tag, content);
      break;
    case 5:
      LoggerFactory.getTraceLogger().verbose(tag, content);
      break;
      
    // Levels outside 1 to 5, such as 0 or 6, write nothing and raise no error.
    default:
      break;
    }
  }
}

/*
 * Exception for push connection failures that keeps an optional wrapped cause and a type string,
 * which is empty unless setType changes it. The cause sits in its own field and is not passed to
 * Exception, so the printStackTrace overrides print it themselves: this trace first, then a debug
 * log line, then the wrapped trace. toString also builds its text from the message and this
 * wrapped cause.
 */
package com.alipay.pushsdk.push.connection;

import com.alipay.mobile.common.transport.utils.LogCatUtil;

import java.io.PrintStream;
import java.io.PrintWriter;

public class PushException
  extends Exception
{
  private static final long serialVersionUID = 2L;
  private String type;
  /**
   * Stays null for the no-argument and message-only constructors, so no nested trace is printed
   * for them.
   */
  private Throwable wrappedThrowable = null;
  
  public PushException()
  {
    type = "";
  }
  
  public PushException(String paramString)
  {
    super(paramString);
    type = "";
  }
  
  public PushException(String paramString, Throwable paramThrowable)
  {
    super(paramString);
    type = "";
    wrappedThrowable = paramThrowable;
  }
  
  public PushException(Throwable paramThrowable)
  {
    // Unlike Exception(Throwable), this leaves the message null, so toString shows only the cause
    // part.
    type = "";
    wrappedThrowable = paramThrowable;
  }
  
  public String getMessage()
  {
    return super.getMessage();
  }
  
  public String getType()
  {
    return type;
  }
  
  public Throwable getWrappedThrowable()
  {
    return wrappedThrowable;
  }
  
  public void printStackTrace()
  {
    printStackTrace(System.err);
  }
  
  public void printStackTrace(PrintStream paramPrintStream)
  {
    super.printStackTrace(paramPrintStream);
    if (wrappedThrowable != null)
    {
      LogCatUtil.debug("PushException", "Nested Exception:");
      wrappedThrowable.printStackTrace(paramPrintStream);
    }
  }
  
  public void printStackTrace(PrintWriter paramPrintWriter)
  {
    super.printStackTrace(paramPrintWriter);
    if (wrappedThrowable != null)
    {
      LogCatUtil.debug("PushException", "Nested Exception:");
      wrappedThrowable.printStackTrace(paramPrintWriter);
    }
  }
  
  public void setType(String paramString)
  {
    type = paramString;
  }
  
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    String str = super.getMessage();
    // With neither a message nor a cause, the result is the empty string.
    if (str != null) {
      localStringBuilder.append(str).append(": ");
    }
    if (wrappedThrowable != null) {
      localStringBuilder.append("\n  -- caused by: ").append(wrappedThrowable);
    }
    return localStringBuilder.toString();
  }
}

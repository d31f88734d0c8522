/*
 * A message entry that holds four monthly consumption statistics strings, a month label, decrease
 * and increase values, and a description. Whatever else BaseMsgEntry supplies is kept as well.
 */
package com.alipay.publiccore.client.message;

import com.alipay.android.hackbyte.ClassVerifier;

public class ConsuStatistMsgEntry extends BaseMsgEntry
{
  public String month;
  public String monthDec;
  public String monthInc;
  public String statistDesc;

  public ConsuStatistMsgEntry()
  {
    // never runs; keeps a reference to ClassVerifier in this class
    if (Boolean.FALSE)
      ClassVerifier.class.toString();
  }

  /**
   * The getters and setters read and write the public fields directly, with no validation, so null
   * or any other text is accepted as is.
   */
  public String getMonth()
  {
    return this.month;
  }

  public String getMonthDec()
  {
    return this.monthDec;
  }

  public String getMonthInc()
  {
    return this.monthInc;
  }

  public String getStatistDesc()
  {
    return this.statistDesc;
  }

  public void setMonth(String month)
  {
    this.month = month;
  }

  public void setMonthDec(String monthDec)
  {
    this.monthDec = monthDec;
  }

  public void setMonthInc(String monthInc)
  {
    this.monthInc = monthInc;
  }

  public void setStatistDesc(String statistDesc)
  {
    this.statistDesc = statistDesc;
  }
}

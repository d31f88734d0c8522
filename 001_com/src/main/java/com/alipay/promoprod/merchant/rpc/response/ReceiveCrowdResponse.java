/*
 * Holds the result of receiving a crowd-style coupon. It has status and retry or timeout flags,
 * amounts and counts, display images and links, a validity window, and merchant details stored as
 * string pairs.
 */
package com.alipay.promoprod.merchant.rpc.response;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReceiveCrowdResponse
{
  public String allocatedAmount;
  public int allocatedCount;
  public String amount;
  public String bgPicUrl;
  public String busLogoUrl;
  public String busName;
  public int count;
  public String couponName;
  public String crowdNo;
  public Date gmtEnd;
  public Date gmtStart;
  public boolean hasPublic;
  public String hbPicUrl;
  public boolean isRetry;
  public Map<String, String> merchantInfo;
  public String merchantLinkName;
  public String merchantLinkUrl;
  public String pageTemplate;
  public String password;
  public String promoPicUrl;
  public String publicId;
  public String receiveAmount;
  public String receiveDispType;
  public long remainCount;
  public String remark;
  public String resultCode;
  public String resultDesc;
  public String resultView;
  public boolean success;
  public boolean timeOut;

  /**
   * Every assignment except merchantInfo repeats the Java default. merchantInfo starts as an empty
   * mutable map, so callers can add entries without a null check. The String and Date fields stay
   * null.
   */
  public ReceiveCrowdResponse()
  {
    this.success = false;
    this.isRetry = false;
    this.hasPublic = false;
    this.count = 0;
    this.allocatedCount = 0;
    this.merchantInfo = new HashMap<>();
    this.remainCount = 0L;
    this.timeOut = false;
  }
}

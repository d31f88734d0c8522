/*
 * A plain holder for a prize result: success and result code, coupon and brand details, ad links,
 * a win amount as text, and two flags.
 */
package com.alipay.promoprod.biz.tvcoupon.rpc.response;

public class PrizeDetailResponse
{
  public String adMessage;
  public String adPicUrl;
  public String brandLogoUrl;
  public String brandName;
  public String couponId;
  public String couponName;
  public String couponType;
  public boolean isYebOpen = false;
  public boolean isYebTransferEnabled = false;
  public String resultCode;
  public boolean success = false;
  public String targetUrl;
  public String winAmount;
}

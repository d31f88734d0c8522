/*
 * A notification message entry with about thirty public string fields. They hold the title and
 * text, the amount and its parts with their display settings, extra text with its styling, the
 * header button and logo, the action to run, and the sender and recipient ids. Sizes, alignments
 * and flags are kept as raw strings and are not parsed here.
 */
package com.alipay.publiccore.client.message;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.publicplatform.common.api.ContextUtils;
import com.alipay.mobile.publicsvc.common.R;

public class NotifyMsgEntry extends BaseMsgEntry
{
  /**
   * If instances are serialized, this fixed id must stay the same for previously written data to
   * deserialize.
   */
  private static final long serialVersionUID = 5477673125123487012L;
  /**
   * actionName is the only field with a non-null default. It is looked up from a string resource
   * each time an instance is created, so a string resource must be available at that point.
   */
  public String actionName = ContextUtils.getString(R.string.go_detail);
  public String actionParam = null;
  public String actionType = null;
  public String amount = null;
  public String amountAlignType = null;
  public String amountFontSize = null;
  public String amountNum = null;
  public String amountNumAlignType = null;
  public String amountNumAutoSize = null;
  public String amountNumFontColor = null;
  public String amountNumFontSize = null;
  public String amountText = null;
  public String amountTextAlignType = null;
  public String amountTextFontSize = null;
  /**
   * These fields have no initializer, but Java still starts them as null, just like the fields set
   * to null explicitly.
   */
  public String appId;
  public String createTime = null;
  public String extraText;
  public String extraTextAlignType;
  public String extraTextFontColor;
  public String extraTextFontSize;
  public String headBtn = null;
  public String headBtnActionType = null;
  public String headBtnUrl = null;
  public String headLogo = null;
  public String headTitle = null;
  public String isShowAmountDevider = null;
  public String publicId = null;
  public String text = null;
  public String title = null;
  public String toUserId = null;

  public NotifyMsgEntry()
  {
    // never runs; keeps a reference to ClassVerifier in this class
    if (Boolean.FALSE)
      ClassVerifier.class.toString();
  }
}

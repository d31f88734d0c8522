package com.alipay.publiccore.client.message;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.publiccore.common.service.facade.model.ToString;

/**
 * Row of an entry. The action fields are set to null explicitly, and image and title default to
 * null.
 */
public class RowItem extends ToString
{
  public String actionParam = null;
  public String actionType = null;
  public String image;
  public String title;

  /**
   * The if body never runs. It only keeps a reference to ClassVerifier.
   */
  public RowItem()
  {
    // never runs; keeps a reference to ClassVerifier in this class
    if (Boolean.FALSE)
      ClassVerifier.class.toString();
  }
}

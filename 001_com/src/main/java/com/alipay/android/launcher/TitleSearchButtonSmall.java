package com.alipay.android.launcher;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.AppLoadException;

/**
 * Compact search entry that always opens app 20001003 with source friendTab, whatever tab hosts
 * it.
 */
public class TitleSearchButtonSmall extends APRelativeLayout
{
  private APRelativeLayout container;

  public TitleSearchButtonSmall(Context context)
  {
    super(context);
    initView(context);
  }

  public TitleSearchButtonSmall(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(context);
  }

  public TitleSearchButtonSmall(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * All three constructors end here, so the layout is inflated and the click wired exactly once
   * for each instance.
   */
  private void initView(Context context)
  {
    LayoutInflater.from(context).inflate(R.layout.launcher_title_search_button, this, true);
    this.container = ((APRelativeLayout)findViewById(R.id.launcher_title_search_button_bg));
    this.container.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Bundle args = new Bundle();
        args.putString("actionSrc", "friendTab");
        MicroApplicationContext microApplicationContext = AlipayApplication.getInstance().getMicroApplicationContext();
        try
        {
          // A load failure falls to the catch and is only logged. The return simply skips it on
          // success.
          microApplicationContext.startApp(null, "20001003", args);
          return;
        }
        catch (AppLoadException e)
        {
          LoggerFactory.getTraceLogger().error("TitleSearchButtonSmall", e);
        }
      }
    });
  }

  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }
}

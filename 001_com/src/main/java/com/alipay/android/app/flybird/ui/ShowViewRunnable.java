/*
 * Runs on the main thread to turn a view object preloaded by the plugin manager into an Android
 * view and show it in the main container. It sets the runtime's current activity, hides the soft
 * keyboard, generates the view, shows it and stores it on the frame, recording generate and show
 * times. An onload action marked to run after render is then scheduled with a 300 ms delay. Any
 * failure is counted as a render failure and passed to the exception handler for the manager's
 * bizId.
 */
package com.alipay.android.app.flybird.ui;

import android.view.View;

import com.alipay.android.app.birdnest.FlybirdRuntime;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.plugin.manager.PluginManager;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogUtils;

final class ShowViewRunnable
  implements Runnable
{
  final FlybirdActionType actionType;
  final FlybirdWindowFrame frame;
  final JSONObject frameObject;
  final Object view;
  final FlybirdWindowManager manager;

  ShowViewRunnable(FlybirdWindowManager paramFlybirdWindowManager, Object paramObject, FlybirdWindowFrame paramFlybirdWindowFrame, JSONObject paramJSONObject, FlybirdActionType paramFlybirdActionType)
  {
    this.manager = paramFlybirdWindowManager;
    this.view = paramObject;
    this.frame = paramFlybirdWindowFrame;
    this.frameObject = paramJSONObject;
    this.actionType = paramFlybirdActionType;
  }

  @Override
  public final void run()
  {
    try
    {
      FlybirdRuntime.getInstance();
      FlybirdRuntime.setCurrentActivity(this.manager.mainContainer.getActivity());
      // The keyboard is hidden using the current content view's window token before the new view
      // replaces it.
      if (this.manager.mainContainer.getContentView() != null)
        UIPropUtil.hideSoftInput(this.manager.mainContainer.getContentView().getWindowToken(), this.manager.mainContainer.getActivity());
      long l2 = System.currentTimeMillis();
      View localView = PluginManager.getInstance().generateView(this.manager.mainContainer.getActivity(), this.view);
      long l3 = System.currentTimeMillis();
      StatisticManager.recordGenerateTime(l3 - l2);
      long l1 = System.currentTimeMillis();
      this.manager.mainContainer.showContentView(localView, 1, this.frame);
      long l4 = System.currentTimeMillis() - l1;
      LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManger.mHandler.post.run", "show view time" + l4 + "msms");
      StatisticManager.recordShowTime(l4);
      // Storing the view makes a later change to this frame take the reload path in onFrameChanged
      // instead of rendering again.
      this.frame.setView(localView);
      // frameObject is the frame's raw onload JSON; null means there is no onload action to run.
      if ((this.frameObject != null) && (this.actionType.isAfterRender()))
      {
        // A positive time makes executeOnloadAction queue the action as a delayed message instead
        // of running it at once.
        this.actionType.setTime(300);
        this.manager.executeOnloadAction(this.actionType);
      }
      StatisticManager.recordEvent("tpl", "render-success", this.frame.getTplId());
      return;
    }
    catch (Throwable localThrowable)
    {
       StatisticManager.recordEvent("tpl", "render-fail", this.frame.getTplId());
       ExceptionUtils.handleException(this.manager.bizId, localThrowable);
    }
  }
}

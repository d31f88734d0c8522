/*
 * Drives the payment window for one bizId. The frame stack reports each change through
 * onDataChange, and onFrameChanged picks a path by frame type: startup loading, toast, dialog,
 * container update, reload of a stored view, or template rendering through the plugin manager.
 * Screen work is posted to a main-looper Handler as small Runnable classes, while exits, delayed
 * onload actions and dispose results travel as MspMessages through the shared MsgSubject. Errors
 * from onException become NetErrorRunnable or ExceptionRunnable messages tagged with this manager.
 * dispose removes those tagged messages, queues UI teardown and then sets context and handler to
 * null.
 */
package com.alipay.android.app.flybird.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.plugin.manager.PluginManager;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.MiniSmsReaderHandler;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class FlybirdWindowManager extends BaseWindowManager
{
  public static Object lock = FlybirdWindowManager.class;
  private String bizCode;
  /**
   * Application context taken from GlobalContext in the constructor and set to null by dispose.
   */
  Context context;
  private FlybirdFrameStack frameStack;
  /**
   * Bound to the main looper, so every Runnable posted here runs on the UI thread; set to null by
   * dispose.
   */
  private Handler handler;
  /**
   * Set once a non-startup frame gets past the container wait, read by StartupLoadRunnable to skip
   * the startup loading indicator, and reset by disposeUI.
   */
  boolean hasLoadedFrame;

  /**
   * The String argument is the trade's biz code, handed on to GlobalContext.
   */
  public FlybirdWindowManager(int paramInt, String paramString)
  {
    this.bizId = paramInt;
    this.bizCode = paramString;
    GlobalContext.getInstance();
    this.context = GlobalContext.getContext();
    // All view work in this class is posted to this handler, so it runs on the UI thread whatever
    // thread delivers the frame.
    this.handler = new Handler(Looper.getMainLooper());
    this.packageName = this.context.getPackageName();
    GlobalContext.getInstance().setBizCode(this.bizCode);
    this.frameStack = new FlybirdFrameStack();
    // The manager listens to its own frame stack, so each data change reaches onDataChange and
    // then onFrameChanged.
    this.frameStack.setDataChangeListener(this);
    this.eventListener = new FlybirdEventListener(this);
    this.eventHandler = new FlybirdEventHandler(this, this.bizId, this.context, this.eventListener);
  }

  // Tags the message with this manager so removeCallbacksAndMessages(this) drops it
  private Message newMessage(Runnable paramRunnable)
  {
    Message localMessage = Message.obtain(this.handler, paramRunnable);
    localMessage.obj = this;
    return localMessage;
  }

  @Override
  public void dispose()
  {
    LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose  handler " + this.handler);
    // When starting the activity from outside the app failed, the activity's task is moved to the
    // back; any error there is only logged so disposal still goes on.
    if (isStartFlybirdActivityFromOutAppFailed())
    {
      try
      {
        LogUtils.record(4, "msp", "FlybirdLocalViewActivityAdapter", "moveTaskToBack");
        this.mainContainer.getActivity().moveTaskToBack(true);
      }
      catch (Throwable localThrowable)
      {
        LogUtils.printExceptionStackTrace(localThrowable);
      }
    }
    // Removes queued messages whose obj is this manager, that is the error runnables sent via
    // newMessage; Runnables queued with post or postDelayed carry no token and stay queued.
    this.handler.removeCallbacksAndMessages(this);
    // The teardown is queued on the main thread; the Handler keeps the queued Runnable even after
    // the field below is set to null.
    this.handler.post(new DisposeUiRunnable(this));
    MiniSmsReaderHandler.release();
    this.context = null;
    this.handler = null;
  }

  @Override
  public void dispose(int paramInt1, int paramInt2, Object paramObject, int paramInt3)
  {
    LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose  handler " + this.handler);
    if (isStartFlybirdActivityFromOutAppFailed())
    {
      try
      {
        LogUtils.record(4, "msp", "FlybirdLocalViewActivityAdapter", "moveTaskToBack");
        this.mainContainer.getActivity().moveTaskToBack(true);
      }
      catch (Throwable localThrowable)
      {
        LogUtils.printExceptionStackTrace(localThrowable);
      }
    }
    this.handler.removeCallbacksAndMessages(this);
    // Same steps as dispose(), but DisposeRunnable takes the arguments as bizId, what, data and
    // type in that order and sends them as a message after disposeUI.
    this.handler.post(new DisposeRunnable(this, paramInt1, paramInt2, paramObject, paramInt3));
    MiniSmsReaderHandler.release();
    this.context = null;
    this.handler = null;
  }

  @Override
  public void disposeUI()
  {
    // Releases the container's views and then the container, clears the frame stack and resets
    // hasLoadedFrame; an exception at any step is logged and skips the steps after it.
    try
    {
      super.disposeUI();
      if (this.mainContainer != null)
      {
        this.mainContainer.removeViews();
        this.mainContainer.dispose();
      }
      this.mainContainer = null;
      if (this.frameStack != null)
        this.frameStack.clear();
      this.hasLoadedFrame = false;
      return;
    }
    catch (Exception localException)
    {
      LogUtils.printExceptionStackTrace(localException);
    }
  }

  @Override
  public void executeOnloadAction(FlybirdActionType paramFlybirdActionType)
  {
    // A null action is ignored.
    if (paramFlybirdActionType != null)
    {
      int i = paramFlybirdActionType.getTime();
      // A time of zero or less runs the action at once through onEvent; a positive time, e.g.
      // 2000, wraps it in an OnloadActionTask sent as a type 15 message delayed by that time.
      if (i <= 0)
      {
        onEvent(paramFlybirdActionType);
        return;
      }
      MspMessage localMspMessage = new MspMessage();
      localMspMessage.bizId = this.bizId;
      localMspMessage.type = 15;
      localMspMessage.data = new OnloadActionTask(this, paramFlybirdActionType);
      MsgSubject.getInstance().sendMessageDelayed(localMspMessage, i);
    }
  }

  @Override
  public void exit(String paramString)
  {
    // The stack is cleared and the event handler cleaned before the exit message (type 16, what
    // 2007) carrying the given string is sent.
    getFrameStack().clear();
    this.eventHandler.beforeFrameChangedClean(1);
    MspMessage localMspMessage = new MspMessage();
    localMspMessage.bizId = this.bizId;
    localMspMessage.type = 16;
    localMspMessage.what = 2007;
    localMspMessage.data = paramString;
    MsgSubject.getInstance().sendMessage(localMspMessage);
  }

  public void exit(String paramString, int paramInt)
  {
    // Same as exit(String), except the message is sent with a delay of paramInt.
    getFrameStack().clear();
    this.eventHandler.beforeFrameChangedClean(1);
    MspMessage localMspMessage = new MspMessage();
    localMspMessage.bizId = this.bizId;
    localMspMessage.type = 16;
    localMspMessage.what = 2007;
    localMspMessage.data = paramString;
    MsgSubject.getInstance().sendMessageDelayed(localMspMessage, paramInt);
  }

  @Override
  public FlybirdFrameStack getFrameStack()
  {
    return this.frameStack;
  }

  @Override
  public void onDataChange(FlybirdFrameStack paramFlybirdFrameStack, FlybirdWindowFrame paramFlybirdWindowFrame, boolean paramBoolean)
  {
    // Only the changed frame is used; the stack and flag arguments are ignored.
    onFrameChanged(paramFlybirdWindowFrame);
  }

  @Override
  public void onException(Throwable paramThrowable)
  {
    // The processing flag is cleared whatever the trade's state.
    GlobalContext.getInstance().setProcessing(false);
    Trade localTrade = TradeManager.getInstance().getTradeByBizId(this.bizId);
    // Nothing is shown when there is no trade for this bizId or the trade is silent.
    if ((localTrade != null) && (!localTrade.isSilent()))
    {
      LogUtils.record(4, "phonecashiermsp#flybird", "MiniWindowManager.onException", "has been executed");
      // A container is created when none exists, and also whenever the throwable is null.
      if ((this.mainContainer == null) || (paramThrowable == null))
        createMainContainer();
      if ((paramThrowable instanceof NetErrorException))
      {
        ResultCodeInstance.getInstance().setNetError(true);
        GlobalContext.getInstance();
        Context localContext = GlobalContext.getContext();
        String str2 = paramThrowable.getMessage();
        // A NetErrorException without a message gets one here: the network-error string if the
        // stored result code equals PAY_NETWORK_ERROR's status, otherwise the weak-network string
        // for client errors or the app-error string, with the result code then set to
        // NETWORK_ERROR's status.
        if (TextUtils.isEmpty(str2))
        {
          String str3 = ResultCodeInstance.getInstance().getResultCode();
          if ((!TextUtils.isEmpty(str3)) && (str3.equals(new StringBuilder().append(ResultStatus.PAY_NETWORK_ERROR.getStatus()).toString())))
          {
            str2 = localContext.getString(ResUtils.getStringId("mini_net_error"));
          }
          else
          {
            if (((NetErrorException)paramThrowable).isClientError())
              str2 = localContext.getString(ResUtils.getStringId("mini_net_error_weak"));
            else
              str2 = localContext.getString(ResUtils.getStringId("mini_app_error"));
            ResultCodeInstance.getInstance().setResultCode(new StringBuilder().append(ResultStatus.NETWORK_ERROR.getStatus()).toString());
          }
        }
        // The text is formatted with the exception's error code and sent with the current result
        // info; newMessage tags it so dispose can drop it if it is still queued.
        NetErrorRunnable localNetErrorRunnable = new NetErrorRunnable(this, ExceptionUtils.formatErrorMessage(str2, ((NetErrorException)paramThrowable).getErrorCode()), ResultCodeInstance.getInstance().getResultInfo());
        this.handler.sendMessage(newMessage(localNetErrorRunnable));
        return;
      }
      // Any other throwable, including null, is handed to ExceptionRunnable on the main thread.
      ExceptionRunnable localExceptionRunnable = new ExceptionRunnable(this, paramThrowable);
      this.handler.sendMessage(newMessage(localExceptionRunnable));
    }
  }

  @Override
  public void onFrameChanged(FlybirdWindowFrame paramFlybirdWindowFrame)
  {
    super.onFrameChanged(paramFlybirdWindowFrame);
    GlobalContext.setCurrentTplId(paramFlybirdWindowFrame.getTplId());
    StatisticManager.onFrameStart();
    int i = paramFlybirdWindowFrame.getFrameType();
    // Type 0 is the startup frame: with no container the trade exits; otherwise loading is posted
    // and shows only if no other frame has loaded by the time it runs.
    if (i == 0)
    {
      if (this.mainContainer == null)
      {
        exit(null);
        return;
      }
      this.handler.post(new StartupLoadRunnable(this));
      return;
    }
    // All other types first clean up the event handler for the incoming frame type.
    this.eventHandler.beforeFrameChangedClean(i);
    Trade localTrade = TradeManager.getInstance().getTradeByBizId(this.bizId);
    if (!localTrade.isSilent())
    {
      // Wait for the main container to be created before showing the frame
      synchronized (this.containerLock)
      {
        if (this.mainContainer == null)
        {
          try
          {
            // Waits up to 10 seconds for containerLock to be notified; the wait releases the lock
            // so another thread can create the container meanwhile.
            this.containerLock.wait(10000L);
          }
          catch (InterruptedException localInterruptedException)
          {
            LogUtils.printExceptionStackTrace(localInterruptedException);
            StatisticManager.recordError("ex", "createMainContainer", localInterruptedException);
          }
        }
        // If the container is still missing and the manager has not been disposed (handler
        // non-null), the trade exits and the failure is recorded.
        if ((this.mainContainer == null) && (this.handler != null))
        {
          exit(null);
          StatisticManager.recordErrorMessage("ex", "ActivityNotStartExit", "ActivityNotStartExit");
          return;
        }
      }
    }
    this.hasLoadedFrame = true;
    // Type 2 is a toast: the content gives msg, img, an optional act and a display time j, 2000
    // unless a "time" key is present.
    if (i == 2)
    {
      long l1 = System.currentTimeMillis();
      JSONObject localJSONObject1 = paramFlybirdWindowFrame.getContent();
      JSONObject localJSONObject2 = localJSONObject1.optJSONObject("act");
      int j = 2000;
      if (localJSONObject1.has("time"))
        j = localJSONObject1.optInt("time");
      StatisticManager.recordParseTime(System.currentTimeMillis() - l1);
      StatisticManager.recordGenerateTime(1L);
      StatisticManager.recordShowTime(1L);
      StatisticManager.recordFrameName("TOAST");
      String str1 = localJSONObject1.optString("msg");
      String str2 = localJSONObject1.optString("img");
      // Unless the frame keeps the previous page's loading, that loading is hidden before the
      // toast appears.
      if (!paramFlybirdWindowFrame.isKeepPrePageLoading())
        this.eventHandler.hidePrePageLoading();
      this.handler.post(new ToastRunnable(this, str1, str2, paramFlybirdWindowFrame));
      // After j the toast is hidden again by DelayedLoadingRunnable.
      this.handler.postDelayed(new DelayedLoadingRunnable(this, paramFlybirdWindowFrame), j);
      // An act whose JSON text is longer than two characters runs after the toast time; an empty
      // object "{}" has length 2 and is skipped.
      if ((localJSONObject2 != null) && (localJSONObject2.toString().length() > 2))
      {
        FlybirdActionType localFlybirdActionType3 = new FlybirdActionType();
        localFlybirdActionType3.parseAction(localJSONObject2);
        localFlybirdActionType3.setKeepPrePageLoading(paramFlybirdWindowFrame.isKeepPrePageLoading());
        localFlybirdActionType3.setTime(j);
        executeOnloadAction(localFlybirdActionType3);
      }
      // The frame's own onload action also runs, with its own timing rather than j.
      JSONObject localJSONObject5 = paramFlybirdWindowFrame.getOnloadAction();
      if (localJSONObject5 != null)
      {
        FlybirdActionType localFlybirdActionType2 = new FlybirdActionType();
        localFlybirdActionType2.parseAction(localJSONObject5);
        localFlybirdActionType2.setKeepPrePageLoading(paramFlybirdWindowFrame.isKeepPrePageLoading());
        executeOnloadAction(localFlybirdActionType2);
      }
      return;
    }
    // Type 3 is a dialog: each "btns" entry becomes a button from its "txt" and parsed "act"; with
    // no buttons no dialog is shown, but the onload action still runs.
    if (i == 3)
    {
      this.eventHandler.hidePrePageLoading();
      JSONObject localJSONObject3 = paramFlybirdWindowFrame.getContent();
      String str3 = localJSONObject3.optString("msg");
      JSONArray localJSONArray = localJSONObject3.getJSONArray("btns");
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
      {
        StatisticManager.recordParseTime(1L);
        StatisticManager.recordGenerateTime(1L);
        StatisticManager.recordShowTime(1L);
        StatisticManager.recordFrameName("FRAME_DIALOG");
        List localList = new ArrayList();
        for (int k = 0; k < localJSONArray.length(); k++)
        {
          FlybirdDialogButton localFlybirdDialogButton = new FlybirdDialogButton();
          JSONObject localJSONObject4 = localJSONArray.get(k);
          localFlybirdDialogButton.text = localJSONObject4.optString("txt");
          JSONObject localJSONObject6 = localJSONObject4.optJSONObject("act");
          FlybirdActionType localFlybirdActionType = new FlybirdActionType();
          localFlybirdActionType.parseAction(localJSONObject6);
          localFlybirdDialogButton.action = localFlybirdActionType;
          localList.add(localFlybirdDialogButton);
        }
        // The dialog is shown with an empty title and the content's "msg" as its text.
        this.mainContainer.showDialog("", str3, localList);
      }
      JSONObject localJSONObject7 = paramFlybirdWindowFrame.getOnloadAction();
      if (localJSONObject7 != null)
      {
        FlybirdActionType localFlybirdActionType1 = new FlybirdActionType();
        localFlybirdActionType1.parseAction(localJSONObject7);
        localFlybirdActionType1.setKeepPrePageLoading(paramFlybirdWindowFrame.isKeepPrePageLoading());
        executeOnloadAction(localFlybirdActionType1);
      }
      return;
    }
    // Type 11 only hands the frame to the container's content view, with a null view.
    if (i == 11)
    {
      if (this.mainContainer != null)
        this.mainContainer.showContentView(null, 0, paramFlybirdWindowFrame);
      return;
    }
    // A frame that already holds a generated view (stored by ShowViewRunnable) is reloaded rather
    // than rendered again.
    if (paramFlybirdWindowFrame.getView() != null)
    {
      StatisticManager.recordParseTime(1L);
      StatisticManager.recordGenerateTime(1L);
      StatisticManager.recordFrameName(paramFlybirdWindowFrame.getTplId());
      PluginManager.getInstance().callOnreload(paramFlybirdWindowFrame.getView());
      this.handler.post(new ReloadViewRunnable(this, paramFlybirdWindowFrame));
      return;
    }
    // Onload actions not marked after-render run now; after-render ones go to ShowViewRunnable and
    // run once the view is shown.
    JSONObject localJSONObject8 = paramFlybirdWindowFrame.getOnloadAction();
    FlybirdActionType localFlybirdActionType4 = new FlybirdActionType();
    if (localJSONObject8 != null)
    {
      localFlybirdActionType4.parseAction(localJSONObject8);
      localFlybirdActionType4.setKeepPrePageLoading(paramFlybirdWindowFrame.isKeepPrePageLoading());
      if (!localFlybirdActionType4.isAfterRender())
        executeOnloadAction(localFlybirdActionType4);
    }
    // The local settings window shows a frame's "wnd" data in its own pages.
    if (this.mainContainer instanceof FlybirdLocalViewActivityAdapter)
    {
      // Only frames whose window data has "data" update that window; every frame here stops
      // without template rendering.
      if (paramFlybirdWindowFrame.getWindowData().has("data"))
        this.mainContainer.updateWindow(null, 0, paramFlybirdWindowFrame);
      return;
    }
    // Template data reaches the renderer as text; absent data is passed as an empty string.
    JSONObject localJSONObject9 = paramFlybirdWindowFrame.getTplData();
    String str4;
    if (localJSONObject9 == null)
      str4 = "";
    else
      str4 = localJSONObject9.toString();
    if (localJSONObject9 != null)
    {
      // fingerPay is only ever set to true on the trade here, never cleared.
      boolean bool = localJSONObject9.optBoolean("fingerPay", false);
      if (bool)
        localTrade.setFingerPay(bool);
    }
    this.eventHandler.hidePrePageLoading();
    long l3 = System.currentTimeMillis();
    Object localObject;
    try
    {
      RenderCallback localRenderCallback = new RenderCallback(this);
      // preloadView prepares the template against the container's activity; RenderCallback routes
      // events from the rendered page back to the event listener.
      localObject = PluginManager.getInstance().preloadView(this.mainContainer.getActivity(), this.bizId, paramFlybirdWindowFrame.getTplId(), paramFlybirdWindowFrame.getTplContent(), str4, localRenderCallback);
    }
    catch (Throwable localThrowable)
    {
      // A throw during preload is counted as render-fail and reported as an app error with code 6.
      StatisticManager.recordEvent("tpl", "render-fail", paramFlybirdWindowFrame.getTplId());
      String str6 = this.mainContainer.getActivity().getString(ResUtils.getStringId("mini_app_error"));
      StatisticManager.recordErrorDetail("de", "handlebirdresponse_error", localThrowable, "template_error:" + localThrowable.getClass().getName());
      ExceptionUtils.handleException(this.bizId, new AppErrorException(ExceptionUtils.formatErrorMessage(str6, 6)));
      return;
    }
    StatisticManager.recordParseTime(System.currentTimeMillis() - l3);
    StatisticManager.recordFrameName(paramFlybirdWindowFrame.getTplId());
    // On success the view is shown on the main thread and AfterRenderRunnable runs 300 ms later; a
    // null result is reported as a system error with code 6.
    if (localObject != null)
    {
      this.handler.post(new ShowViewRunnable(this, localObject, paramFlybirdWindowFrame, localJSONObject8, localFlybirdActionType4));
      this.handler.postDelayed(new AfterRenderRunnable(this, paramFlybirdWindowFrame), 300L);
      return;
    }
    String str7 = this.mainContainer.getActivity().getString(ResUtils.getStringId("flybird_system_error"));
    ExceptionUtils.handleException(this.bizId, new AppErrorException(ExceptionUtils.formatErrorMessage(str7, 6)));
  }
}

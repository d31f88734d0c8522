/*
 * Keeps a list of push notifications whose display is delayed, and stores it in the app's files
 * directory as one JSON record per line. The first getInstance call loads the file, dropping
 * entries whose display timeout has already passed. addDelayedMessage adds an entry and rewrites
 * the file. tryTriggerNotify scans the list: it broadcasts entries that are due, discards stale
 * ones, and arms an alarm aimed at PushDelayMsgIntentService for the nearest upcoming entry. The
 * shared state is messageInfos, and initManager, addDelayedMessage, isEmpty and tryTriggerNotify
 * read or change it while holding the class lock.
 */
package com.alipay.pushsdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.deliver.PushDelayMsgIntentService;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class DelayedPushMessageManager
{
  private static final String logTag = LogUtil.makeLogTag(DelayedPushMessageManager.class);
  private static DelayedPushMessageManager instance;
  public Context context;
  AlarmManager alarmManager;
  /**
   * Becomes true once initManager has run, whether or not the file was read without error, and is
   * checked under the class lock.
   */
  AtomicBoolean initialized;
  /**
   * In-memory copy of the pending entries; it is a plain ArrayList, so callers that touch it need
   * the class lock.
   */
  public ArrayList<NotifierInfo> messageInfos;

  private DelayedPushMessageManager(Context context)
  {
    this.initialized = new AtomicBoolean(false);
    this.alarmManager = null;
    this.messageInfos = new ArrayList<>();
    this.context = context.getApplicationContext();
  }

  /**
   * Only the application context is kept, so the Context passed on the first call just supplies
   * it. Each call also ensures the list has been loaded before the instance is returned.
   */
  public static DelayedPushMessageManager getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (DelayedPushMessageManager.class)
      {
        if (instance == null)
          instance = new DelayedPushMessageManager(context);
      }
    }
    if (!instance.isInitialized())
      instance.initManager();
    return instance;
  }

  private boolean isInitialized()
  {
    synchronized (DelayedPushMessageManager.class)
    {
      boolean bool = this.initialized.get();
      return bool;
    }
  }

  // Invokes AlarmManager.setExact through reflection.
  private static boolean setReflectTimer2(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation)
  {
    // Any failure, such as a missing method or an error thrown by the call, gives false so the
    // caller can fall back to AlarmManager.set.
    try
    {
      alarmManager.getClass().getMethod("setExact", int.class, long.class, PendingIntent.class)
          .invoke(alarmManager, type, triggerAtMillis, operation);
      if (LogUtil.canLog(5))
        LogUtil.LogOut(5, logTag, "setReflectTimer() invoke setExact api done.");
      return true;
    }
    catch (Exception exception)
    {
      if (LogUtil.canLog(2))
        LogUtil.LogOut(2, logTag, "setReflectTimer Exception=" + exception.getMessage());
      return false;
    }
  }

  /**
   * Rewrites the whole file from the list. Entries whose display timeout is more than 30 s past
   * are removed first: a timeout of 10:00:00 checked at 10:00:31 gives 10:00:30 < now, so it goes.
   * The loop runs backwards so each removal leaves the indices still to visit unchanged.
   */
  private void saveToFile()
  {
    long now = new Date().getTime();
    int count = this.messageInfos.size();
    // Drops messages whose display timeout passed more than 30 seconds ago.
    for (int i = count - 1; i >= 0; i--)
    {
      if (this.messageInfos.get(i).getDisplayTimeout() + 30000L < now)
      {
        LogUtil.d("saveToFile count=" + count + ", curMsgId=" + this.messageInfos.get(i).getMsgInfo().getPerMsgId()
            + ", delayTime=" + this.messageInfos.get(i).getDelayToTime());
        this.messageInfos.remove(i);
        count--;
      }
    }
    // The directory must exist before opening the stream, or FileOutputStream throws
    // FileNotFoundException.
    File dir = new File(this.context.getFilesDir() + "/push/");
    if (!dir.exists())
      dir.mkdirs();
    File file = new File(this.context.getFilesDir() + "/push/push_delayed_message_info");
    BufferedWriter writer = null;
    try
    {
      // The stream is not opened in append mode, so any earlier contents are replaced.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
      for (int i = 0; i < count; i++)
      {
        String json = this.messageInfos.get(i).toJsonString();
        // Entries that cannot serialise are skipped; newlines are stripped so each record stays on
        // one line for readLine in initManager.
        if (json != null)
        {
          writer.write(json.replace("\n", ""));
          writer.write("\n");
        }
      }
      LogUtil.d("saveToFile count=" + count);
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      LogUtil.printErr(fileNotFoundException);
    }
    catch (Exception exception)
    {
      LogUtil.printErr(exception);
    }
    finally
    {
      if (writer != null)
      {
        try
        {
          writer.close();
        }
        catch (Exception closeException)
        {
          LogUtil.printErr(closeException);
        }
      }
    }
  }

  public final void initManager()
  {
    synchronized (DelayedPushMessageManager.class)
    {
      // Checked again under the lock so that concurrent first callers load the file only once.
      if (this.initialized.get())
        return;
      this.alarmManager = (AlarmManager) this.context.getSystemService("alarm");
      long now = new Date().getTime();
      this.messageInfos.clear();
      File file = new File(this.context.getFilesDir() + "/push/push_delayed_message_info");
      if (file.exists())
      {
        BufferedReader reader = null;
        try
        {
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
          String line;
          while ((line = reader.readLine()) != null)
          {
            NotifierInfo info = NotifierInfo.fromJsonString(line);
            if (info != null && info.getMsgInfo() != null)
            {
              LogUtil.d("readFromFile curMsgId=" + info.getMsgInfo().getMsgKey()
                  + ", delayTime=" + TimeUtils.formatTime(info.getDelayToTime())
                  + ", delayTimeout=" + TimeUtils.formatTime(info.getDisplayTimeout()));
            }
            // Entries are kept only if their display timeout is still in the future; unlike
            // saveToFile, there is no 30 s grace here. Lines that do not parse are logged and
            // skipped.
            if (info != null && info.getDisplayTimeout() > now)
              this.messageInfos.add(info);
            else
              LogUtil.e("readFromFile out of time with  str:" + line);
          }
        }
        catch (Exception exception)
        {
          LogUtil.printErr(exception);
        }
        finally
        {
          if (reader != null)
          {
            try
            {
              reader.close();
            }
            catch (Exception closeException)
            {
              LogUtil.printErr(closeException);
            }
          }
        }
      }
      // Set even when reading threw, so a failed load is not retried by later getInstance calls.
      this.initialized.set(true);
      if (LogUtil.canLog(3))
        LogUtil.LogOut(3, logTag, "initManager, messageInfos count=" + this.messageInfos.size());
    }
  }

  public final void saveToFileIf(boolean save)
  {
    if (save)
      saveToFile();
  }

  /**
   * With timerType 1, the action is made unique per message key and the trigger is counted on the
   * elapsed-realtime clock with alarm type 2. Any other type uses one shared action and a
   * wall-clock trigger with alarm type 0. Request code 0 and the same target class mean alarms
   * sharing an action share one PendingIntent, so a newer alarm replaces the older one.
   */
  public final void startCheckAlarmTimer2(int timerType, long delay, NotifierInfo notifierInfo)
  {
    String action = ".push.action.DELAYMSG";
    if (timerType == 1)
      action = ".push.action.DELAYMSG" + "_" + notifierInfo.getMsgInfo().getMsgKey();
    Intent intent = new Intent();
    intent.setAction(action);
    intent.setClass(this.context, PushDelayMsgIntentService.class);
    intent.putExtra("perMsgId", notifierInfo.getMsgInfo().getMsgKey());
    PendingIntent pendingIntent = PendingIntent.getService(this.context, 0, intent, 134217728);
    int sdkInt = Build.VERSION.SDK_INT;
    if (this.alarmManager != null)
    {
      // delay is in milliseconds; for example, 20000 schedules the alarm 20 s after the current
      // wall-clock time.
      long triggerTime = System.currentTimeMillis() + delay;
      int alarmType;
      if (timerType == 1)
      {
        triggerTime = SystemClock.elapsedRealtime() + delay;
        alarmType = 2;
        LogUtil.d("startCheckAlarmTimer with expectedTime=" + triggerTime / 1000L
            + ", msgKey=" + notifierInfo.getMsgInfo().getMsgKey());
      }
      else
      {
        LogUtil.d("startCheckAlarmTimer with expectedTime=" + TimeUtils.formatTime(triggerTime)
            + ", msgKey=" + notifierInfo.getMsgInfo().getMsgKey());
        alarmType = 0;
      }
      // setExact exists from API 19; if the reflective call fails, the code falls through to the
      // plain set call below.
      if (sdkInt >= 19)
      {
        boolean result = setReflectTimer2(this.alarmManager, alarmType, triggerTime, pendingIntent);
        LogUtil.d("startCheckAlarmTimer() setReflectTimer with time=" + delay / 1000L + ", ret=" + result);
        if (result)
          return;
      }
      this.alarmManager.set(alarmType, triggerTime, pendingIntent);
      return;
    }
    LogUtil.d("startCheckAlarmTimer am is null.");
  }

  /**
   * Accepts an entry unless its display timeout is more than 30 s past, or an entry with the same
   * message key and user ID is already listed. An accepted entry is persisted at once, and true is
   * returned only in that case.
   */
  public final boolean addDelayedMessage(NotifierInfo notifierInfo)
  {
    synchronized (DelayedPushMessageManager.class)
    {
      long now = new Date().getTime();
      if (notifierInfo.getDisplayTimeout() + 30000L >= now)
      {
        int count = this.messageInfos.size();
        if (LogUtil.canLog(4))
          LogUtil.LogOut(4, logTag, "addDeleyedMessage before size=" + this.messageInfos.size());
        for (int i = count - 1; i >= 0; i--)
        {
          NotifierInfo existing = this.messageInfos.get(i);
          if (existing.getMsgInfo().getMsgKey().equals(notifierInfo.getMsgInfo().getMsgKey())
              && existing.getUserId().equals(notifierInfo.getUserId()))
          {
            if (LogUtil.canLog(2))
              LogUtil.LogOut(2, logTag, "addDeleyedMessage same msgId=" + existing.getMsgInfo().getMsgKey());
            return false;
          }
        }
        this.messageInfos.add(notifierInfo);
        saveToFile();
        return true;
      }
      return false;
    }
  }

  /**
   * Searches from index count-1 downwards for the last entry whose key equals msgKey, so count
   * must not exceed the list size. If nothing matches, or the entry belongs to another non-blank
   * user, defaultResult is returned. Removals here change only the list in memory; saveToFileIf
   * persists them.
   */
  public final boolean tryTriggerDelayedMsg(String msgKey, boolean defaultResult, int count, String curUserId, long now)
  {
    int index = count - 1;
    NotifierInfo notifierInfo;
    String userId;
    while (true)
    {
      if (index < 0)
        return defaultResult;
      notifierInfo = this.messageInfos.get(index);
      userId = notifierInfo.getUserId();
      String key = notifierInfo.getMsgInfo().getMsgKey();
      if ((key != null) && (key.equals(msgKey)))
        break;
      index--;
    }
    if ((userId != null) && (!userId.trim().equals("")) && (!userId.equals(curUserId)))
    {
      LogUtil.LogOut(2, logTag, "tryTriggerDelayedMsg ignore userId = " + userId + " curUserId = " + curUserId);
      return defaultResult;
    }
    long deltaTimeB = notifierInfo.getDelayToTime() - now;
    long deltaTimeA = now - notifierInfo.getDisplayTimeout();
    LogUtil.LogOut(3, logTag, "tryTriggerDelayedMsg curMsgId=" + notifierInfo.getMsgInfo().getMsgKey()
        + ", getDelayToTime=" + TimeUtils.formatTime(notifierInfo.getDelayToTime())
        + ", getDisplayTimeout=" + TimeUtils.formatTime(notifierInfo.getDisplayTimeout())
        + ", deltaTimeB=" + deltaTimeB + "ms, deltaTimeA= " + deltaTimeA + "ms.");
    // The entry is shown when its delay time is at most 30 s ahead and its timeout at most 30 s
    // past. For example, a delay time of now+20 s and a timeout of now+60 s give deltaTimeB 20000
    // and deltaTimeA -60000, so it is sent, removed, and true is returned.
    if ((deltaTimeB <= 30000L) && (deltaTimeA <= 30000L))
    {
      LogUtil.LogOut(3, logTag, "tryTriggerDelayedMsg show msgid=" + notifierInfo.getMsgInfo().getMsgKey()
          + ", content=" + notifierInfo.getContent());
      new DataHelper(this.context).sendNotifierInfo(notifierInfo, this.context.getPackageName() + ".push.action.SHOW_NOTIFICATION");
      this.messageInfos.remove(index);
      return true;
    }
    // Entries past their timeout by more than 30 s are dropped. Entries still more than 30 s early
    // stay listed, and false is returned.
    if ((deltaTimeA > 0L) && (deltaTimeA > 30000L))
    {
      LogUtil.LogOut(2, logTag, "tryTriggerDelayedMsg timeout for delayed msgId=" + notifierInfo.getMsgInfo().getMsgKey());
      this.messageInfos.remove(index);
      return false;
    }
    return false;
  }

  public final boolean isEmpty()
  {
    synchronized (DelayedPushMessageManager.class)
    {
      if (this.messageInfos.size() > 0)
        return false;
      return true;
    }
  }

  /**
   * Each entry for the current user, or with a blank user, is handled in one of three ways. It is
   * kept as the next alarm candidate, shown, or dropped as stale.
   */
  public final void tryTriggerNotify()
  {
    synchronized (DelayedPushMessageManager.class)
    {
      LogUtil.d("tryTriggerNotify size=" + this.messageInfos.size());
      boolean shown = false;
      int count = this.messageInfos.size();
      String curUserId = new PushAppInfo(this.context).getUserId();
      long now = new Date().getTime();
      // deltaMin starts just under one check interval. For example, a 60 s interval gives 59999
      // ms, so only entries due within that window become alarm candidates.
      long checkInterval = ClientActionReceiver.checkIntervalSeconds * 1000;
      long deltaMin = checkInterval - 1L;
      NotifierInfo nextNotifierInfo = null;
      for (int i = count - 1; i >= 0; i--)
      {
        NotifierInfo notifierInfo = this.messageInfos.get(i);
        String userId = notifierInfo.getUserId();
        if ((userId != null) && (!userId.trim().equals("")) && (!userId.equals(curUserId)))
        {
          LogUtil.d("tryTriggerNotify ignore userId = " + userId + " curUserId = " + curUserId);
        }
        else
        {
          long deltaTimeB = notifierInfo.getDelayToTime() - now;
          long deltaTimeA = now - notifierInfo.getDisplayTimeout();
          LogUtil.d("tryTriggerNotify curMsgId=" + notifierInfo.getMsgInfo().getMsgKey()
              + ", getDelayToTime=" + TimeUtils.formatTime(notifierInfo.getDelayToTime())
              + ", getDisplayTimeout=" + TimeUtils.formatTime(notifierInfo.getDisplayTimeout())
              + ", deltaTimeB=" + deltaTimeB + "ms, deltaTimeA= " + deltaTimeA + "ms.");
          // deltaMin shrinks as nearer entries are found, so an entry due soon but later than the
          // current candidate fails this test. It then falls through to the show test below.
          if ((deltaTimeB < deltaMin) && (deltaTimeB > 0L))
          {
            LogUtil.d("tryTriggerNotify checkUnit for msgId=" + notifierInfo.getMsgInfo().getMsgKey()
                + ", deltaMin=" + deltaMin + ", deltaTimeB=" + deltaTimeB);
            deltaMin = deltaTimeB;
            nextNotifierInfo = notifierInfo;
          }
          else if ((deltaTimeB <= 30000L) && (deltaTimeA <= 30000L))
          {
            LogUtil.d("tryTriggerNotify show msgid=" + notifierInfo.getMsgInfo().getMsgKey()
                + ", content=" + notifierInfo.getContent());
            new DataHelper(this.context).sendNotifierInfo(notifierInfo, this.context.getPackageName() + ".push.action.SHOW_NOTIFICATION");
            this.messageInfos.remove(i);
            shown = true;
          }
          else if ((deltaTimeA > 0L) && (deltaTimeA > 30000L))
          {
            LogUtil.d("tryTriggerNotify timeout for delayed msgId=" + notifierInfo.getMsgInfo().getMsgKey());
            this.messageInfos.remove(i);
          }
        }
      }
      // Arms a wall-clock alarm only when a candidate was found. Because that alarm uses the
      // shared action, it replaces any earlier check alarm.
      if ((deltaMin < checkInterval) && (deltaMin > 0L) && (nextNotifierInfo != null))
      {
        LogUtil.d("tryTriggerNotify startCheckAlarmTimer with deltaMin=" + deltaMin);
        startCheckAlarmTimer2(0, deltaMin, nextNotifierInfo);
      }
      // The file is rewritten only if something was shown; dropping stale entries alone does not
      // trigger a write.
      saveToFileIf(shown);
    }
  }
}

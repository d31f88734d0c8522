/*
 * Scans storage and shows how much space the app's own data takes against other data and free
 * space, as a pie chart and text. onCreate resets state, allocates a fresh static chatInfoList,
 * then starts a progress thread and a scan thread; task objects drive the work through static
 * helpers that take the screen as an argument. calculateSize fills the sizes, queryOldCacheSize
 * sums old personal and group caches, and doGetChatInfos builds the ChatInfo rows that
 * CleanChattingUI reads through getChatInfos. updateUi draws results, onResume applies space freed
 * elsewhere, and the stopped flag keeps late scan results out.
 */
package com.alipay.android.phone.businesscommon.clean;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.cleancache.CacheCleanerUtil;
import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;
import com.alipay.android.phone.businesscommon.clean.ui.PieView;
import com.alipay.android.phone.businesscommon.clean.utils.CacheDataUtils;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheParams;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheResult;
import com.alipay.mobile.common.cleancache.CacheCleanerService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APPopMenu;
import com.alipay.mobile.commonui.widget.APTextView;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.personalbase.model.SocialBaseInfo;
import com.alipay.mobile.personalbase.util.MultiCleanTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CleanUI extends BaseActivity
{
  /**
   * Shared with CleanChattingUI through getChatInfos. It is allocated in onCreate before the scan
   * starts, then cleared and set to null in onDestroy, so readers may see null.
   */
  static ArrayList<ChatInfo> chatInfoList;
  private PieView pieView;
  ProgressWheel progressWheel;
  private Button scanButton;
  private LinearLayout spaceLayout;
  private APTextView spaceDesText;
  private APTextView alipaySpaceText;
  private APTextView otherSpaceText;
  private APTextView remainderSpaceText;
  private APTextView hasCleanText;
  private APTitleBar titleBar;
  APPopMenu moreMenu;
  /**
   * progressValue and progressMax only grow, through updateProgress and incrementProgress.
   */
  int progressValue = 0;
  int progressMax = 1;
  /**
   * This default is replaced in onCreate by the alipay_scan_loading string.
   */
  String loadingText = "正在加载:";
  boolean scanDone = false;
  /**
   * Set in onDestroy. doGetChatInfos checks it so that it stops adding to or replacing
   * chatInfoList.
   */
  boolean stopped = false;
  MultimediaCacheService cacheService;
  CacheCleanerService cacheCleanerService;
  /**
   * Filled by calculateSize. otherSize is derived from the other three, and onResume shifts
   * amounts between alipaySize and availableSize.
   */
  float totalSize = 0.0F;
  float availableSize = 0.0F;
  float alipaySize = 0.0F;
  float otherSize = 0.0F;
  /**
   * Sum of the old personal and group cache sizes found by queryOldCacheSize.
   */
  long totalCachedSize = 0L;
  /**
   * Shown on hasCleanText only when it is positive.
   */
  long cleanedSize = 0L;
  Runnable scanRunnable = new ScanTask(this);
  Runnable calculateRunnable = new CalculateTask(this);
  Runnable progressRunnable = new ProgressTask(this);
  ArrayList<APCacheResult> cacheResultList;
  Map<String, APCacheResult> oldCacheResults;
  ArrayList<String> businessIds;
  HashMap<String, SocialBaseInfo> socialInfoMap;
  Map<String, APCacheResult> queryResults;

  public CleanUI()
  {
    if (Boolean.FALSE)
    {
      ClassVerifier.class.toString();
    }
  }

  public static ArrayList<ChatInfo> getChatInfos()
  {
    return chatInfoList;
  }

  static void updateProgress(CleanUI ui, int max, int value)
  {
    try
    {
      // The pause holds back each progress step by 150 ms. An interruption is ignored and the
      // update still happens.
      Thread.sleep(150L);
    }
    catch (Exception e)
    {
    }
    // Both values only move upward: with progressValue at 5, a call with value 3 leaves it at 5.
    if (max > ui.progressMax)
      ui.progressMax = max;
    if (value > ui.progressValue)
      ui.progressValue = value;
  }

  final void updateUi()
  {
    this.progressWheel.setVisibility(8);
    this.pieView.setVisibility(0);
    this.spaceDesText.setVisibility(0);
    if (this.cleanedSize > 0L)
      this.hasCleanText.setVisibility(0);
    else
      this.hasCleanText.setVisibility(4);
    // Each angle is that slice's share of totalSize times 360, cut to an int: a total of 64 with
    // alipaySize 8 gives 45 degrees.
    int alipayAngle = (int)(360.0F * (this.alipaySize / this.totalSize));
    LoggerFactory.getTraceLogger().info("CleanUI", "alipayAngle = " + alipayAngle);
    this.pieView.setGreenTargetAngle(alipayAngle);
    // The dark gray slice is what remains after the app's data and free space: with available 16,
    // (64 - 8 - 16) / 64 * 360 gives 225 degrees.
    int otherAngle = (int)(360.0F * ((this.totalSize - this.alipaySize - this.availableSize) / this.totalSize));
    LoggerFactory.getTraceLogger().info("CleanUI", "otherAngle = " + otherAngle);
    this.pieView.setDeepGrayTargetAngle(otherAngle);
    this.pieView.setStage(1);
    // Marks the scan finished and enables the scan button, which onCreate left disabled.
    this.scanDone = true;
    this.scanButton.setEnabled(true);
    this.alipaySpaceText.setText(CacheDataUtils.formatSize(this.alipaySize));
    this.otherSpaceText.setText(CacheDataUtils.formatSize(this.otherSize));
    this.remainderSpaceText.setText(CacheDataUtils.formatSize(this.availableSize));
    float percent = this.alipaySize / this.totalSize * 100.0F;
    String desText;
    // The percent picks the wording: at most 1, at most 10, or above 10, where the whole-number
    // percent is inserted, so 23.7 becomes "23%".
    if (percent <= 1.0F)
      desText = getString(R.string.alipay_space_des_1);
    else if (percent <= 10.0F)
      desText = getString(R.string.alipay_space_des_10);
    else
      desText = String.format(getString(R.string.alipay_space_des_10_plus), new Object[] { (int)percent + "%" });
    this.spaceDesText.setText(desText);
    this.hasCleanText.setText(getString(R.string.has_clean_space) + CacheDataUtils.formatSize(this.cleanedSize));
    this.spaceLayout.setVisibility(0);
  }

  static void doGetChatInfos(CleanUI ui, Map map)
  {
    // A null result map leaves chatInfoList untouched.
    if (map == null)
    {
      LoggerFactory.getTraceLogger().info("CleanUI", "doGetChatInfos data = null");
      return;
    }
    ArrayList<ChatInfo> list = chatInfoList;
    // chatInfoList is null once onDestroy has run, so nothing is built.
    if (list == null)
      return;
    // Each social contact or group is looked up in the result map under the same key. Only entries
    // with a positive cached size become rows.
    for (Map.Entry<String, SocialBaseInfo> entry : ui.socialInfoMap.entrySet())
    {
      String key = entry.getKey();
      ChatInfo chatInfo = new ChatInfo();
      if ((map.get(key) != null) && (((APCacheResult)map.get(key)).totalFileSize > 0L))
      {
        String sizeText = CacheDataUtils.formatSize(((APCacheResult)map.get(key)).totalFileSize);
        chatInfo.totalFileSize = ((APCacheResult)map.get(key)).totalFileSize;
        chatInfo.businessId = ((APCacheResult)map.get(key)).businessId;
        chatInfo.sizeText = sizeText;
        // Returning here once the screen has stopped drops this row and skips sorting.
        if (ui.stopped)
        {
          LoggerFactory.getTraceLogger().info("CleanUI", "isStop,do not add");
          return;
        }
        chatInfo.displayName = entry.getValue().displayName;
        chatInfo.iconUrl = entry.getValue().icon;
        list.add(chatInfo);
      }
    }
    if (!list.isEmpty())
    {
      LoggerFactory.getTraceLogger().info("CleanUI", "chatInfos is not null,size = " + list.size());
      // Sorting replaces the static reference with the list that sortBySpace returns. It is
      // skipped if the screen stopped in the meantime.
      if (!ui.stopped)
        chatInfoList = CacheDataUtils.sortBySpace(list);
      return;
    }
    LoggerFactory.getTraceLogger().info("CleanUI", "chatInfos is empty");
  }

  static void startCalculateThread(CleanUI ui)
  {
    // The progress dialog is shown on the calling thread before the calculation thread starts.
    ui.showProgressDialog(null);
    new Thread(ui.calculateRunnable).start();
  }

  static void queryOldCacheSize(CleanUI ui)
  {
    // Reset first so that a repeated query does not add to an earlier total.
    ui.totalCachedSize = 0L;
    APCacheParams params = new APCacheParams();
    LoggerFactory.getTraceLogger().info("CleanUI", "threeMouth = 7776000000");
    // 90 days in milliseconds
    params.oldInterval = 7776000000L;
    ui.oldCacheResults = ui.cacheService.queryCacheInfos(params, null);
    // An entry counts toward totalCachedSize only if it has a non-empty key starting with the
    // personal or group prefix and a non-null result.
    for (Map.Entry<String, APCacheResult> entry : ui.oldCacheResults.entrySet())
    {
      if (entry != null)
      {
        String key = entry.getKey();
        if (!TextUtils.isEmpty(key))
        {
          new StringBuilder("ID_PERSONAL_PREFIX=").append(MultiCleanTag.ID_PERSONAL_PREFIX);
          if (((!key.startsWith(MultiCleanTag.ID_PERSONAL_PREFIX)) && (!key.startsWith(MultiCleanTag.ID_GROUP_PREFIX))) || (entry.getValue() == null))
            continue;
          ui.totalCachedSize += entry.getValue().totalFileSize;
        }
      }
    }
  }

  static void calculateSize(CleanUI ui)
  {
    LoggerFactory.getTraceLogger().info("CleanUI", "calculate size begin");
    ui.totalSize = CacheCleanerUtil.getTotalSize();
    LoggerFactory.getTraceLogger().info("CleanUI", "calculate totalSize = " + ui.totalSize);
    ui.availableSize = CacheCleanerUtil.getAvailableSize();
    LoggerFactory.getTraceLogger().info("CleanUI", "calculate availableSize = " + ui.availableSize);
    // getAlipaySize is timed on its own, and the elapsed milliseconds are logged with its result.
    long startTime = System.currentTimeMillis();
    ui.alipaySize = CacheCleanerUtil.getAlipaySize();
    LoggerFactory.getTraceLogger().info("CleanUI", "calculate alipaySize = " + ui.alipaySize + "time = " + (System.currentTimeMillis() - startTime));
    // otherSize is the remainder: a total of 64, alipaySize 8 and availableSize 16 give 40.
    ui.otherSize = ui.totalSize - ui.alipaySize - ui.availableSize;
    LoggerFactory.getTraceLogger().info("CleanUI", "calculate otherSize = " + ui.otherSize);
  }

  static long resetTotalCachedSize(CleanUI ui)
  {
    ui.totalCachedSize = 0L;
    return 0L;
  }

  static int incrementProgress(CleanUI ui)
  {
    // Post-increment: a value of 4 becomes 5, and 4 is returned.
    int value = ui.progressValue;
    ui.progressValue = value + 1;
    return value;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // FEATURE_NO_TITLE (1) has to be requested before the content view is set.
    requestWindowFeature(1);
    setContentView(R.layout.clean_ui_main);
    this.pieView = ((PieView)findViewById(R.id.pieView));
    this.progressWheel = ((ProgressWheel)findViewById(R.id.progressBarTwo));
    this.scanButton = ((Button)findViewById(R.id.scan_alipay_btn));
    this.spaceLayout = ((LinearLayout)findViewById(R.id.space_rl));
    this.spaceDesText = ((APTextView)findViewById(R.id.space_des));
    this.titleBar = ((APTitleBar)findViewById(R.id.title_bar));
    this.alipaySpaceText = ((APTextView)findViewById(R.id.alipay_space));
    this.otherSpaceText = ((APTextView)findViewById(R.id.other_space));
    this.remainderSpaceText = ((APTextView)findViewById(R.id.remainder_space));
    this.hasCleanText = ((APTextView)findViewById(R.id.has_clean));
    this.loadingText = getString(R.string.alipay_scan_loading);
    this.titleBar.getTitleTextView().setMaxEms(10);
    this.cacheService = ((MultimediaCacheService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaCacheService.class.getName()));
    this.cacheCleanerService = ((CacheCleanerService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(CacheCleanerService.class.getName()));
    this.stopped = false;
    // Results stay hidden and the scan button stays disabled until updateUi runs.
    this.pieView.setVisibility(8);
    this.spaceDesText.setVisibility(4);
    this.hasCleanText.setVisibility(4);
    this.scanButton.setOnClickListener(new ScanClickListener(this));
    this.spaceLayout.setVisibility(4);
    this.progressWheel.setText(this.loadingText + this.progressValue + "%");
    this.scanButton.setEnabled(false);
    // The title bar's generic button opens this menu, which has a single entry for cleaning old
    // files.
    ArrayList menuItems = new ArrayList();
    menuItems.add(new PopMenuItem(getString(R.string.alipay_clean_oldfile), null));
    this.moreMenu = new APPopMenu(this, menuItems);
    this.moreMenu.setOnItemClickListener(new MoreMenuItemClickListener(this));
    this.titleBar.setGenericButtonIconResource(R.drawable.clean_more_selector);
    this.titleBar.setGenericButtonListener(new MoreButtonListener(this));
    this.progressWheel.startSpinning();
    this.businessIds = new ArrayList();
    // A fresh list is allocated before the threads start, so doGetChatInfos finds it non-null and
    // rows from an earlier session are gone.
    chatInfoList = new ArrayList();
    this.cacheResultList = new ArrayList();
    // The threads start last, after every view and field above has been set.
    Thread progressThread = new Thread(this.progressRunnable, "progressRunnable");
    progressThread.start();
    Thread scanThread = new Thread(this.scanRunnable, "ScanRunable");
    scanThread.start();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Tells a doGetChatInfos call that is still running to stop adding rows.
    this.stopped = true;
    if (chatInfoList != null)
    {
      // Clearing and nulling the static list releases the rows and makes getChatInfos return null
      // from then on.
      chatInfoList.clear();
      chatInfoList = null;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Applies space freed in CleanChattingUI: alipaySize 500 and availableSize 1000 with 200 freed
    // become 300 and 1200, while otherSize and the dark gray angle stay the same.
    if (CleanChattingUI.selectedCleanSize != 0L)
    {
      this.alipaySize -= CleanChattingUI.selectedCleanSize;
      this.availableSize += CleanChattingUI.selectedCleanSize;
      updateUi();
      // Zeroed so that the same amount is not subtracted again on the next resume.
      CleanChattingUI.selectedCleanSize = 0L;
    }
  }
}

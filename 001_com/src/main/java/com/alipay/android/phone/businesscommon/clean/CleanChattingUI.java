/*
 * Lets the user pick chat conversations and delete their cached media. The list is CleanUI's
 * static chatInfoList, taken by reference, so entries deleted here also leave the list CleanUI
 * holds. Listener and runnable objects call the static helpers, which take the screen as an
 * argument, to change selectedCount, flip every item's selection, and run deleteSelectedCaches on
 * a background thread. selectedCount decides whether the delete button is enabled. The public
 * static selectedCleanSize carries the freed amount back to CleanUI.onResume, which applies it and
 * resets it to zero.
 */
package com.alipay.android.phone.businesscommon.clean;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheParams;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CleanChattingUI extends BaseActivity
{
  /**
   * Reset in onCreate. CleanUI.onResume moves this amount from its alipaySize to its availableSize
   * and then zeroes it.
   */
  public static long selectedCleanSize = 0L;
  /**
   * Runs off the main thread through startDeleteThread.
   */
  Runnable delCacheRunnable = new DelCacheRunnable(this);
  private String tag = "CleanChattingUI";
  ListView chatListView;
  ChatListAdapter chatListAdapter;
  ArrayList<ChatInfo> chatInfos;
  MultimediaCacheService cacheService;
  CheckBox selectAllCheckBox;
  private TextView selectAllText;
  TextView releaseSpaceText;
  Button deleteButton;
  /**
   * Number of checked rows. updateButtonsState disables the delete button whenever this is zero or
   * below.
   */
  int selectedCount = 0;
  long selectedTotalSize = 0L;
  private TextView noContentText;
  private View selectAllClickView;

  public CleanChattingUI()
  {
    if (Boolean.FALSE)
    {
      ClassVerifier.class.toString();
    }
  }

  final void refreshChatList()
  {
    // Posting through the list view queues the refresh on the UI thread, so it can be requested
    // from a background thread.
    this.chatListView.post(new RefreshChatListRunnable(this));
  }

  /**
   * Sets the flag on every item and redraws, but leaves selectedCount unchanged. The adapter check
   * covers calls made before onCreate has created it.
   */
  static void setAllSelected(CleanChattingUI ui, boolean selected)
  {
    for (int i = 0; i < ui.chatInfos.size(); i++)
    {
      ui.chatInfos.get(i).selected = selected;
    }
    if (ui.chatListAdapter != null)
      ui.refreshChatList();
  }

  /**
   * Post-increment: with selectedCount at 2 it returns 2 and leaves the field at 3.
   */
  static int incrementSelectedCount(CleanChattingUI ui)
  {
    int count = ui.selectedCount;
    ui.selectedCount = count + 1;
    return count;
  }

  final void updateButtonsState()
  {
    // A null or empty list hides the list (INVISIBLE, 4), shows the no-content text and disables
    // every control; otherwise the reverse happens.
    if ((this.chatInfos != null) && (!this.chatInfos.isEmpty()))
    {
      this.chatListView.setVisibility(0);
      this.noContentText.setVisibility(8);
      this.deleteButton.setEnabled(true);
      this.selectAllCheckBox.setEnabled(true);
      this.selectAllText.setEnabled(true);
      this.selectAllClickView.setEnabled(true);
    }
    else
    {
      this.chatListView.setVisibility(4);
      this.noContentText.setVisibility(0);
      this.deleteButton.setEnabled(false);
      this.selectAllCheckBox.setEnabled(false);
      this.selectAllText.setEnabled(false);
      this.selectAllClickView.setEnabled(false);
    }
    // The delete button is then overridden by the selection count, so 5 rows with none checked
    // still leave it disabled.
    if (this.selectedCount <= 0)
    {
      this.deleteButton.setEnabled(false);
      return;
    }
    this.deleteButton.setEnabled(true);
  }

  static int decrementSelectedCount(CleanChattingUI ui)
  {
    int count = ui.selectedCount;
    ui.selectedCount = count - 1;
    return count;
  }

  static void startDeleteThread(CleanChattingUI ui)
  {
    new Thread(ui.delCacheRunnable, "delCacheRunnable").start();
  }

  static long deleteSelectedCaches(CleanChattingUI ui)
  {
    // Iterator.remove lets selected entries be dropped during the loop; removing through the list
    // itself would throw ConcurrentModificationException.
    Iterator<ChatInfo> iterator = ui.chatInfos.iterator();
    long deletedSize = 0L;
    while (iterator.hasNext())
    {
      ChatInfo chatInfo = iterator.next();
      if (chatInfo.selected)
      {
        APCacheParams params = new APCacheParams();
        params.businessId = chatInfo.businessId;
        params.cleanTypes = 86;
        // The returned sizes are summed, so the result is the total freed across all selected
        // chats.
        deletedSize += ui.cacheService.deleteCache(params, null);
        // The entry leaves the shared list, so CleanUI's list and the adapter lose it too.
        iterator.remove();
      }
    }
    return deletedSize;
  }

  static int resetSelectedCount(CleanChattingUI ui)
  {
    ui.selectedCount = 0;
    return 0;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.clean_chatting_ui);
    this.chatListView = ((ListView)findViewById(R.id.chat_list));
    this.selectAllCheckBox = ((CheckBox)findViewById(R.id.select_all));
    this.selectAllText = ((TextView)findViewById(R.id.select_all_tv));
    this.deleteButton = ((Button)findViewById(R.id.del_btn));
    this.releaseSpaceText = ((TextView)findViewById(R.id.release_space));
    this.noContentText = ((TextView)findViewById(R.id.no_context_tv));
    this.selectAllClickView = findViewById(R.id.select_all_click_view);
    this.cacheService = ((MultimediaCacheService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaCacheService.class.getName()));
    selectedCleanSize = 0L;
    this.selectAllClickView.setOnClickListener(new SelectAllClickListener(this));
    // This is null once CleanUI has been destroyed; updateButtonsState then shows the empty state.
    this.chatInfos = CleanUI.getChatInfos();
    updateButtonsState();
    // The adapter is created only once and keeps the same list reference as chatInfos.
    if (this.chatListAdapter == null)
    {
      this.chatListAdapter = new ChatListAdapter(this, this.chatInfos);
      this.chatListAdapter.selectedChangeListener = new ChatSelectedChangeListener(this);
    }
    this.chatListView.setAdapter(this.chatListAdapter);
    this.deleteButton.setOnClickListener(new DeleteClickListener(this));
  }
}

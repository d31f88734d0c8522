/*
 * Binds each cached chat conversation (a ChatInfo) to a list row showing its cache size, name,
 * avatar and a checkbox. The adapter keeps the caller's list object, so entries that the owning
 * screen removes or reselects show up after the next refresh. Rows are recycled through a
 * ViewHolder stored in the view tag. Each bind attaches fresh click and check listeners tied to
 * the current row's ChatInfo. The owning screen assigns selectedChangeListener after construction
 * to hear about selection changes.
 */
package com.alipay.android.phone.businesscommon.clean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter
{
  /**
   * The same list object the caller passed in, stored without copying, so removals made elsewhere
   * change what this adapter shows.
   */
  ArrayList<ChatInfo> chatInfos;
  private final LayoutInflater inflater;
  private MultimediaImageService imageService;
  private Drawable defaultIcon;
  /**
   * Package-private and assigned by the owning screen after construction; it is null until then.
   */
  OnSelectedChangeListener selectedChangeListener;

  public ChatListAdapter(Context context, ArrayList<ChatInfo> chatInfos)
  {
    this.chatInfos = chatInfos;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    this.imageService = ((MultimediaImageService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaImageService.class.getName()));
    // Placeholder avatar handed to the image service as the default for every row.
    this.defaultIcon = context.getResources().getDrawable(R.drawable.contact_account_icon);
    if (Boolean.FALSE)
    {
      ClassVerifier.class.toString();
    }
  }

  @Override
  public int getCount()
  {
    // A null list counts as empty, so the list view shows no rows.
    if (this.chatInfos != null)
      return this.chatInfos.size();
    return 0;
  }

  @Override
  public Object getItem(int position)
  {
    return this.chatInfos.get(position);
  }

  public long getItemId(int position)
  {
    // Every row reports id 0; positions are not mapped to distinct ids.
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder viewHolder;
    // Only a freshly inflated row looks up its child views; a recycled row reuses the holder
    // stored in its tag, which avoids repeated findViewById calls.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.clean_chatting_list_item, null);
      viewHolder = new ViewHolder();
      viewHolder.spaceText = ((TextView)convertView.findViewById(R.id.space));
      viewHolder.nameText = ((TextView)convertView.findViewById(R.id.chat_name));
      viewHolder.icon = ((ImageView)convertView.findViewById(R.id.head_icon));
      viewHolder.checkBox = ((CheckBox)convertView.findViewById(R.id.check_box));
      viewHolder.chatItem = ((LinearLayout)convertView.findViewById(R.id.chat_item));
      viewHolder.checkBoxParent = ((RelativeLayout)convertView.findViewById(R.id.check_box_parent));
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ViewHolder)convertView.getTag();
    }
    ChatInfo chatInfo = this.chatInfos.get(position);
    viewHolder.spaceText.setText(chatInfo.sizeText);
    viewHolder.nameText.setText(chatInfo.displayName);
    this.imageService.loadImage(chatInfo.iconUrl, viewHolder.icon, this.defaultIcon, "CleanUI");
    // Listeners are replaced on every bind so that a recycled row never keeps pointing at the
    // ChatInfo it showed before.
    viewHolder.checkBoxParent.setOnClickListener(new ChatItemClickListener(this, viewHolder));
    viewHolder.checkBox.setOnCheckedChangeListener(new ChatCheckChangeListener(this, chatInfo));
    // The checked state is set after the new listener is attached, so if recycling left the box in
    // the other state, the change is reported for this row's ChatInfo.
    viewHolder.checkBox.setChecked(chatInfo.selected);
    return convertView;
  }

  public interface OnSelectedChangeListener
  {
    Class VERIFY_CLASS = resolveVerifyClass();

    static Class resolveVerifyClass()
    {
      Class verifyClass;
      if (Boolean.TRUE)
      {
        verifyClass = String.class;
      }
      else
      {
        verifyClass = ClassVerifier.class;
      }
      return verifyClass;
    }

    /**
     * Implemented by ChatSelectedChangeListener, which CleanChattingUI installs on its adapter.
     */
    boolean onSelectedChanged(ChatInfo chatInfo, boolean selected);
  }
}

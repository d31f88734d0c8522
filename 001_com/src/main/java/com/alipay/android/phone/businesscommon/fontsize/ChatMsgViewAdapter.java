/*
 * Feeds the font-size preview list. Each ChatMsgEntity becomes a left or right chat bubble, with
 * its text sized for the gear read from the slider at construction. While binding rows 0, 1 and 2,
 * getView stores their content TextViews. The constructor registers GearChangeListener on the
 * slider, and on a gear change that listener resizes those stored views and titleView directly
 * instead of rebinding the list. Right-side rows show the signed-in user's avatar, loaded through
 * ImageWorker.
 */
package com.alipay.android.phone.businesscommon.fontsize;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonbiz.image.ImageWorker;
import com.alipay.mobile.commonui.widget.FontSizeSlider;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
    private String TAG = "ChatMsgViewAdapter";
    private String avatarUrl = null;
    private AuthService authService;
    /**
     * Set once from the slider in the constructor and used by getView for every bind. Nothing here
     * updates it afterwards.
     */
    private int gearPos = 1;
    /**
     * firstText, secondText and thirdText hold the content views last bound at positions 0, 1 and
     * 2. Each stays null until its row is bound.
     */
    public TextView firstText;
    private FontSizeSlider fontSizeSlider;
    private List<ChatMsgEntity> entities;
    private ImageWorker imageWorker;
    private LayoutInflater inflater;
    public TextView secondText;
    public TextView thirdText;
    TextView titleView;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list, FontSizeSlider fontSizeSlider, TextView titleView) {
        this.entities = list;
        this.inflater = LayoutInflater.from(context);
        this.fontSizeSlider = fontSizeSlider;
        this.titleView = titleView;
        fontSizeSlider.setOnGearChangedListener(new GearChangeListener(this));
        this.authService = (AuthService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        UserInfo userInfo = this.authService.getUserInfo();
        // A null UserInfo leaves avatarUrl null, and right-side rows then fall back to the
        // contact_account_icon drawable.
        if (userInfo != null) {
            this.avatarUrl = userInfo.getUserAvatar();
        }
        this.imageWorker = new ImageWorker(context, R.drawable.contact_account_icon);
        this.gearPos = fontSizeSlider.getGearPos();
    }

    public int getCount() {
        return this.entities.size();
    }

    public Object getItem(int position) {
        return this.entities.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Type 0 is a left bubble and type 1 a right bubble. Because getViewTypeCount returns 2, the
     * ListView only recycles a view inflated from the same layout, so the cached holder matches
     * the row's side.
     */
    public int getItemViewType(int position) {
        return ((ChatMsgEntity) this.entities.get(position)).isLeft ? 0 : 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChatMsgViewHolder viewHolder;
        ChatMsgEntity entity = (ChatMsgEntity) this.entities.get(position);
        boolean isLeft = entity.isLeft;
        // A new row inflates its side's layout and keeps its child views in a ChatMsgViewHolder
        // tag. Recycled rows reuse that tag, so every field below has to be set on each bind.
        if (convertView == null) {
            if (isLeft) {
                convertView = this.inflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = this.inflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            ChatMsgViewHolder viewHolder2 = new ChatMsgViewHolder();
            viewHolder2.avatar = (ImageView) convertView.findViewById(R.id.chat_msg_avatar);
            viewHolder2.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder2.userName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder2.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder2.isLeft = isLeft;
            viewHolder2.timeLayout = (RelativeLayout) convertView.findViewById(R.id.chat_msg_time_layout);
            convertView.setTag(viewHolder2);
            view = convertView;
            viewHolder = viewHolder2;
        } else {
            viewHolder = (ChatMsgViewHolder) convertView.getTag();
            view = convertView;
        }
        // Only right rows get white text and the user's avatar. Left rows get the fixed app icon.
        if (isLeft) {
            viewHolder.avatar.setImageResource(R.drawable.default_app_icon);
        } else {
            viewHolder.content.setTextColor(Color.rgb(255, 255, 255));
            if (TextUtils.isEmpty(this.avatarUrl)) {
                viewHolder.avatar.setImageResource(R.drawable.contact_account_icon);
                LoggerFactory.getTraceLogger().warn(this.TAG, "mHeadUrl is null");
            } else {
                this.imageWorker.loadImage(this.avatarUrl, viewHolder.avatar);
            }
        }
        // 16 is the same base size that GearChangeListener uses when the slider moves.
        viewHolder.content.setTextSize(DensityUtil.getTextSize(16.0f, this.gearPos));
        // When a recycled view is rebound to row 0, 1 or 2, it replaces the stored reference, so
        // these fields always point at the view currently showing that row.
        switch (position) {
            case 0:
                this.firstText = viewHolder.content;
                break;
            case 1:
                this.secondText = viewHolder.content;
                break;
            case 2:
                this.thirdText = viewHolder.content;
                break;
        }
        viewHolder.sendTime.setText(entity.sendTime);
        // 8 is View.GONE, so the send time is filled in but never shown.
        viewHolder.sendTime.setVisibility(8);
        viewHolder.userName.setText(entity.senderName);
        viewHolder.content.setText(entity.content);
        // The time header is shown on the first row only and hidden on every other row, because a
        // recycled view may have come from row 0.
        if (viewHolder.timeLayout != null && position == 0) {
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
        } else if (viewHolder.timeLayout != null) {
            viewHolder.timeLayout.setVisibility(View.GONE);
        }
        return view;
    }
}

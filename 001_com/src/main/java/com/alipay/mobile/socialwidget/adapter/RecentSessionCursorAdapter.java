/*
 * Binds rows of a recent-session cursor into list items. newView inflates a row layout and caches
 * its child views in a ViewHolder. bindView then reads each row through column indices cached by
 * initColumns to pick the default icon, sending state, date, badge, name, memo and label, and
 * finally builds an accessibility description from the finished texts. initColumns must run for
 * the current cursor before binding, which both the constructor and changeCursor do; it also fixes
 * the reference time for date text. The public colorConfig, sessionFlagMap and displayMode are set
 * from outside and read while binding.
 */
package com.alipay.mobile.socialwidget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.APImageView;
import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.commonui.widget.APTextView;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.mpass.badge.ui.BadgeView;
import com.alipay.mobile.personalbase.log.SocialLogger;
import com.alipay.mobile.personalbase.util.DateTimeUtil;
import com.alipay.mobile.personalbase.util.ImgResLoadUtil;
import com.alipay.mobile.socialcommonsdk.api.util.ConfigUtil;
import com.alipay.mobile.socialcommonsdk.api.util.SocialCommonUtils;
import com.alipay.mobile.socialcontactsdk.contact.adapter.SocialBaseCursorAdapter;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobile.socialwidget.util.WidgetHelperUtil;

import java.util.HashMap;

public class RecentSessionCursorAdapter extends SocialBaseCursorAdapter implements OnScrollListener {
    /**
     * newView applies this mode to the main icon only when a row view is created, while bindView
     * applies it to the not-disturb and LBS icons on every bind.
     */
    public int displayMode = 1;
    private Activity activity;

    /**
     * Single span instances shared by every row; getSessionSpan picks one to colour the business
     * reminder part of the memo.
     */
    private ForegroundColorSpan atMeSpan;
    private ForegroundColorSpan yellowSpan;

    /**
     * 会话的着色策略
     * key:itemType_sessionid value:0 用atMeSpan着色 1 用yellowSpan着色，其余按atMeSpan
     */
    public JSONObject colorConfig;
    /**
     * Keyed by the row's _id value: true shows the LBS icon, while false, a missing key or a null
     * entry hides it.
     */
    public HashMap<String,Boolean> sessionFlagMap;

    private LayoutInflater inflater;

    private MultimediaImageService imageService;

    private int atMeColor;
    private int voiceColor;
    private int subtextColor;

    private String draftText;
    private String messageText;

    private Drawable newFriendIcon;
    private Drawable strangerIcon;
    private Drawable publicIcon;
    private Drawable publicDefaultIcon;
    private Drawable payAssistantIcon;
    private Drawable messageIcon;
    private Drawable subscribeIcon;
    private Drawable accountIcon;
    private Drawable groupIcon;
    private Drawable discussionIcon;
    private Drawable privateMsgIcon;
    private Drawable itemLifeIcon;
    private Drawable lifeCircleIcon;

    /**
     * Static, so once one adapter reports a text-size mismatch, no later adapter in the process
     * reports again; while sizes match, the check repeats for every new row view.
     */
    private static boolean scaleReported = false;

    /**
     * Indices into the cursor's columns, -1 until initColumns reads a non-empty cursor; a column
     * name absent from the cursor also yields -1 from getColumnIndex.
     */
    private int idColumn = -1;
    private int itemTypeColumn = -1;
    private int iconColumn = -1;
    private int sendingStateColumn = -1;
    private int notDisturbColumn = -1;
    private int unreadColumn = -1;
    private int displayNameColumn = -1;
    private int lastBizMemoColumn = -1;

    private int voiceNotReadColumn = -1;
    private int atMeColumn = -1;
    private int draftColumn = -1;

    private int topColumn = -1; //	0:未置顶 1:置顶

    private int lastCreateTimeColumn = -1; // date column
    private int redPointStyleColumn = -1; // 角标显示策略
    private int currentUserQuitColumn = -1;
    private int memoParseTypeColumn = -1;

    private int lastSenderNameColumn = -1;
    private int lastSideColumn = -1;       //最后一条消息来源
    private int bizRemindColumn = -1;  //业务提醒内容

    private int isStrangerColumn = -1; //标识是否是陌生人

    /**
     * Reference instant for relative date text, captured in initColumns rather than per bind, so
     * all rows of one cursor are formatted against the same time.
     */
    private long createTime;
    private boolean is24HourFormat;

    /**
     * Locale flag passed to date formatting, captured together with the column indices.
     */
    private int localeFlag;

    public RecentSessionCursorAdapter(Activity activity, Cursor c, MultimediaImageService imageService) {
        super(activity, c, false);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.imageService = imageService;
        // Indices are resolved from the initial cursor at once, so binding can begin before any
        // changeCursor call.
        initColumns(c);

        // Colours and strings are read once here so bindView does not look them up for every row.
        Resources resources = activity.getResources();
        atMeColor = resources.getColor(R.color.list_item_atme);
        subtextColor = resources.getColor(R.color.list_item_subtext);
        voiceColor = resources.getColor(R.color.list_item_voice);

        draftText = activity.getString(R.string.draft);
        messageText = activity.getString(R.string.message);

        // The atMe span uses the same colour resource as atMeColor, so a highlighted reminder
        // matches the @-me label.
        atMeSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.list_item_atme));
        yellowSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.list_item_yellow));

        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * 获取某个会话的着色
     */
    private ForegroundColorSpan getSessionSpan(int itemType, String id){
        // An empty id returns the default span without consulting colorConfig.
        if(TextUtils.isEmpty(id)){
            return atMeSpan;
        }
        // Example: itemType 2 and id "abc" give key "2_abc"; a stored 1 picks yellowSpan, while 0,
        // any other number or a missing key keeps atMeSpan.
        String key = itemType + "_" + id;
        int value = 0;//默认atMe的着色
        if(colorConfig != null && colorConfig.containsKey(key)){
            try{
                // If the conversion throws, the error is logged and value stays 0, so the row
                // falls back to atMeSpan.
                value = colorConfig.getIntValue(key);
            }catch (Exception e){
                SocialLogger.error("SocialSdk_PersonalBase", e);
            }
        }

        switch(value){
            case 0:
            default:
                return atMeSpan;
            case 1:
                return yellowSpan;
        }
    }

    private void initColumns(Cursor c) {
        // On an empty cursor the indices keep their earlier values (-1 on the first call), and
        // createTime, the 24-hour flag and the locale flag are not refreshed.
        if(c.getCount() == 0){
            return;
        }
        idColumn = c.getColumnIndex("_id");
        itemTypeColumn = c.getColumnIndex("itemType");
        iconColumn = c.getColumnIndex("icon");
        sendingStateColumn = c.getColumnIndex("sendingState");
        notDisturbColumn = c.getColumnIndex("notDisturb");
        unreadColumn = c.getColumnIndex("unread");
        displayNameColumn = c.getColumnIndex("displayName");
        lastBizMemoColumn = c.getColumnIndex("lastBizMemo");

        voiceNotReadColumn = c.getColumnIndex("voiceNotReadState");
        atMeColumn = c.getColumnIndex("atMe");
        draftColumn = c.getColumnIndex("draft");
        topColumn = c.getColumnIndex("top");

        lastCreateTimeColumn = c.getColumnIndex("lastCreateTime");
        redPointStyleColumn = c.getColumnIndex("redPointStyle");
        currentUserQuitColumn = c.getColumnIndex("isCurrentUserQuit");
        memoParseTypeColumn = c.getColumnIndex("memoParseType");
        lastSenderNameColumn = c.getColumnIndex("lastSenderName");
        lastSideColumn = c.getColumnIndex("lastSide");
        bizRemindColumn = c.getColumnIndex("bizRemind");
        isStrangerColumn = c.getColumnIndex("isStranger");
        // Taken together with the indices, so dates are measured against the moment this cursor
        // was attached.
        createTime = System.currentTimeMillis();
        is24HourFormat = DateFormat.is24HourFormat(activity);

        localeFlag = LocaleHelper.getInstance().getAlipayLocaleFlag();
    }

    /**
     * A ViewStub can be inflated only once, so the null check inflates it on first use and reuses
     * the found view on later binds of the same row view.
     */
    private static void ensureSendingIcon(ViewHolder h) {
        if (h.sendingIcon == null) {
            View v = h.sendingIconStub.inflate();
            h.sendingIcon = (APImageView) v.findViewById(R.id.sending_icon);
        }
    }

    /**
     * Same lazy pattern as ensureSendingIcon, for the label shown before the memo.
     */
    private static void ensureAtMeView(ViewHolder h) {
        if (h.atMeView == null) {
            View v = h.atMeStub.inflate();
            h.atMeView = (APTextView) v.findViewById(R.id.at_me);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Resources resources = activity.getResources();
        // The holder was stored as the tag in newView, so bindView only works on views created by
        // newView.
        ViewHolder h = (ViewHolder) view.getTag();

        Drawable defaultIcon = null;
        String userId = null;
        // The item type selects a default icon that is loaded lazily, cached in a field and shared
        // by all rows; unlisted types fall back to the account icon.
        int itemType = cursor.getInt(itemTypeColumn);
        String uri = cursor.getString(iconColumn);
        // The row's _id, read from the adapter's mCursor field rather than the cursor argument; it
        // also keys sessionFlagMap and the colour lookup.
        String key = mCursor.getString(idColumn);
        switch(itemType) {
            case -9:
                if (payAssistantIcon == null) {
                    payAssistantIcon = resources.getDrawable(R.drawable.recent_pay_assistant_defualt);
                }
                defaultIcon = payAssistantIcon;

                break;
            case -6:
                if (subscribeIcon == null) {
                    subscribeIcon = resources.getDrawable(R.drawable.recent_subscribe);
                }
                defaultIcon = subscribeIcon;
                break;
            case -5:
                if (publicDefaultIcon == null) {
                    publicDefaultIcon = resources.getDrawable(R.drawable.recent_public_default);
                }
                defaultIcon = publicDefaultIcon;
                break;
            case -4:
                if (publicIcon == null) {
                    publicIcon = resources.getDrawable(R.drawable.recent_public);
                }
                defaultIcon = publicIcon;
                break;
            case -3:
                if (messageIcon == null) {
                    messageIcon = resources.getDrawable(R.drawable.recent_message);
                }
                defaultIcon = messageIcon;
                break;
            case -2:
                if (newFriendIcon == null) {
                    newFriendIcon = resources.getDrawable(R.drawable.recent_new_friend);
                }
                defaultIcon = newFriendIcon;
                break;
            case -1:
                if (strangerIcon == null) {
                    strangerIcon = resources.getDrawable(R.drawable.recent_stranger);
                }
                defaultIcon = strangerIcon;
                break;

            case  1:
            case  7:
                if (accountIcon == null) {
                    accountIcon = resources.getDrawable(R.drawable.contact_account_icon);
                }
                defaultIcon = accountIcon;
                // For types 1 and 7 the user id is the second underscore-separated part of the
                // key, so "a_b_c" gives "b"; a key with no underscore leaves userId null.
                if (!TextUtils.isEmpty(key)) {
                    String[] sArray = key.split("_");
                    if (sArray.length>1){
                        userId = sArray[1];
                    }
                }
                break;
            case 2:
            case 30:
                if (groupIcon == null) {
                    groupIcon = resources.getDrawable(R.drawable.ic_default_group);
                }
                defaultIcon = groupIcon;
                // Same user id extraction as for types 1 and 7.
                if (!TextUtils.isEmpty(key)) {
                    String[] sArray = key.split("_");
                    if (sArray.length>1){
                        userId = sArray[1];
                    }
                }
                break;
            case 3:
                if (discussionIcon == null) {
                    discussionIcon = resources.getDrawable(R.drawable.discussion_icon);
                }
                defaultIcon = discussionIcon;
                break;
            case 6:
                if (privateMsgIcon == null) {
                    privateMsgIcon = resources.getDrawable(R.drawable.private_msg_icon);
                }
                defaultIcon = privateMsgIcon;
                break;
            case 67:
                if (lifeCircleIcon == null) {
                    lifeCircleIcon = resources.getDrawable(R.drawable.life_circle_icon);
                }
                defaultIcon = lifeCircleIcon;
                break;
            case 68:
                if (itemLifeIcon == null) {
                    itemLifeIcon = resources.getDrawable(R.drawable.item_life_icon);
                }
                defaultIcon = itemLifeIcon;
                break;
            default:
                if (accountIcon == null) {
                    accountIcon = resources.getDrawable(R.drawable.contact_account_icon);
                }
                defaultIcon = accountIcon;
                break;
        }

        // The view's own description is the type number, but the delegate attached at the end
        // replaces the node's description with the row text.
        view.setContentDescription(String.valueOf(itemType));
        SocialCommonUtils.loadUserIcon(imageService, uri, h.icon, defaultIcon, userId);

        int sendingState = cursor.getInt(sendingStateColumn);
        long date = cursor.getLong(lastCreateTimeColumn);

        // State 1 shows the sending icon and a sending label in place of the date; state 2 shows a
        // warning icon but keeps the date; any other state hides the icon, and only if it was ever
        // inflated.
        if (sendingState == 1) {
            ensureSendingIcon(h);
            ImgResLoadUtil.loadRes(h.sendingIcon, R.drawable.sending);
            h.sendingIcon.setVisibility(View.VISIBLE);
            h.dateView.setText(R.string.msg_sending);
        } else if (sendingState == 2) {
            ensureSendingIcon(h);
            ImgResLoadUtil.loadRes(h.sendingIcon, R.drawable.info_warn_small);
            h.sendingIcon.setVisibility(View.VISIBLE);
            // Date text is relative to createTime, not the current clock, and uses the 24-hour and
            // locale flags captured in initColumns.
            h.dateView.setText(DateTimeUtil.customTime2String(activity, 1, is24HourFormat, createTime, date, localeFlag));
        } else {
            if (h.sendingIcon != null) {
                h.sendingIcon.setVisibility(View.GONE);
            }
            h.dateView.setText(DateTimeUtil.customTime2String(activity, 1, is24HourFormat, createTime, date, localeFlag));
        }

        int unreadNum = cursor.getInt(unreadColumn);
        boolean notDisturb = cursor.getShort(notDisturbColumn) == 1;
        // Muted rows get a point badge with the raw unread count and show the mute icon, except
        // for type 30.
        if (notDisturb) {
            WidgetHelperUtil.setNodistubIconSize(activity, h.notDisturbIcon, displayMode);
            h.notDisturbIcon.setVisibility(itemType != 30 ? View.VISIBLE : View.GONE);
            h.badgeView.setStyleAndMsgCount(BadgeView.STYLE_POINT, unreadNum);
        } else {
            String style = cursor.getString(redPointStyleColumn);
            // Style "no" sets a point badge with count 0 and hides the mute icon.
            if ("no".equals(style)) {
                h.badgeView.setStyleAndMsgCount(BadgeView.STYLE_POINT, 0);
                h.notDisturbIcon.setVisibility(View.GONE);
            } else {
                boolean currentUserQuit = cursor.getShort(currentUserQuitColumn) == 1;
                // A row the current user has quit reuses the mute icon, again excluding type 30.
                if (currentUserQuit && itemType != 30) {
                    WidgetHelperUtil.setNodistubIconSize(activity, h.notDisturbIcon, displayMode);
                    h.notDisturbIcon.setVisibility(View.VISIBLE);
                } else {
                    if(h.notDisturbIcon != null) {
                        h.notDisturbIcon.setVisibility(View.GONE);
                    }
                }

                if (itemType == 7) {//如果是服务窗则显示消息数量
                    style = BadgeView.STYLE_NUM;
                }

                // The count is the unread number halved unless it is exactly 1: 1 stays 1, 6
                // becomes 3, 3 becomes 1 and 0 stays 0.
                h.badgeView.setStyleAndMsgCount(style, unreadNum == 1 ? unreadNum : unreadNum / 2);
            }
        }
        //LBS头像设置
        try {
            // The containsKey and null checks come before get(key) is unboxed, so a null entry
            // hides the icon instead of throwing; any other exception is only logged.
            if (sessionFlagMap != null
                    && sessionFlagMap.containsKey(key)
                    && sessionFlagMap.get(key) != null) {
                if (h.lbsIcon != null) {
                    if (sessionFlagMap.get(key)) {
                        WidgetHelperUtil.setNodistubIconSize(activity, h.lbsIcon, displayMode);
                    }
                    h.lbsIcon.setVisibility(sessionFlagMap.get(key) ? View.VISIBLE : View.GONE);
                }
            } else {
                if (h.lbsIcon != null) {
                    h.lbsIcon.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error("SocialSdk_PersonalBase", e);
        }

        String displayName;
        // Types 3 and 6 show fixed string resources instead of the displayName column.
        switch(itemType) {
            case 3:
                displayName = activity.getString(R.string.discussion_room);
                break;
            case 6:
                displayName = activity.getString(R.string.private_msg);
                break;
            default:
                displayName = cursor.getString(displayNameColumn);
                break;
        }
        h.nameView.setText(displayName);

        boolean isStranger = cursor.getShort(isStrangerColumn) == 1;
        // The stranger label needs both the row's stranger flag and the hide-stranger-box config.
        if (isStranger && ConfigUtil.isHideStrangerBox()){
            h.strangerLabel.setVisibility(View.VISIBLE);
        } else {
            h.strangerLabel.setVisibility(View.GONE);
        }

        String lastMemo = cursor.getString(lastBizMemoColumn);
        // A null memo turns on emotion rendering and sets null text; a draft further down may
        // still replace it.
        if (lastMemo != null) {
            String senderName = cursor.getString(lastSenderNameColumn);
            int lastMemoType = cursor.getInt(memoParseTypeColumn);
            // Parse type 1 renders emoticons and prefixes the sender, so "A" and "hi" give "A:
            // hi".
            if (lastMemoType == 1) {
                h.memoView.setSupportEmotion(true);
                h.memoView.setText(TextUtils.isEmpty(senderName) ? lastMemo : (senderName + ": " + lastMemo));
            } else {
                //一定要重新设置 否则可能影响到到其他类型的Text
                h.memoView.setSupportEmotion(false);
                String displayDetail;
                // Type 2 uses the bare sender name as prefix, or the display name if that is
                // empty, with no separator: "A" and "hi" give "Ahi". Other types use "A: " or
                // nothing.
                if (lastMemoType == 2) {
                    displayDetail = senderName;
                    if (TextUtils.isEmpty(displayDetail)) {
                        displayDetail = cursor.getString(displayNameColumn);
                    }
                } else {
                    displayDetail = TextUtils.isEmpty(senderName) ? "" : (senderName + ": ");
                }
                String bizRemind= cursor.getString(bizRemindColumn);
                int lastSide = cursor.getInt(lastSideColumn);
                if (bizRemind != null)
                {
                    //最后一条来自对方且未读数大于1时，给业务提醒部分着色
                    if(lastSide==0&&unreadNum>1){
                        // The span covers only the reminder: prefix "A: " (length 3) and reminder
                        // "abcd" give a span from 3 to 7, leaving sender and memo uncoloured.
                        SpannableString spannableString = new SpannableString(displayDetail + bizRemind + lastMemo);
                        spannableString.setSpan(getSessionSpan(itemType, key), displayDetail.length(), displayDetail.length() + bizRemind.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//完成着色
                        h.memoView.setText(spannableString);
                    }
                    else {//否则，原样显示
                        h.memoView.setText(displayDetail + bizRemind + lastMemo);
                    }
                } else {
                    h.memoView.setText(displayDetail + lastMemo);
                }
            }
        } else {
            h.memoView.setSupportEmotion(true);
            h.memoView.setText(lastMemo);
        }

        // This colour applies to the whole memo; inside a reminder span, the span's own colour
        // takes precedence.
        int voiceNotRead = cursor.getShort(voiceNotReadColumn);
        if (voiceNotRead == 1) {
            h.memoView.setTextColor(voiceColor);
        } else {
            h.memoView.setTextColor(subtextColor);
        }
        String atMe = cursor.getString(atMeColumn);
        String draft = cursor.getString(draftColumn);
        // Only one label is shown, checked in this order: @-me text when there are unread
        // messages, then a draft, then a message count for a muted type 2 row; otherwise an
        // inflated label is cleared.
        if (!TextUtils.isEmpty(atMe) && unreadNum>0) {
            ensureAtMeView(h);
            h.atMeView.setText("[" + atMe + "]");
            h.atMeView.setTextColor(atMeColor);
        } else if (!TextUtils.isEmpty(draft)) {
            ensureAtMeView(h);
            h.atMeView.setText("[" + draftText + "]");
            // The draft replaces the memo text set above but keeps the colour chosen by the voice
            // check, and the accessibility text built below reads this draft.
            h.memoView.setText(draft);
            h.atMeView.setTextColor(atMeColor);
        } else if (notDisturb && unreadNum>2 && 2 == itemType) {
            ensureAtMeView(h);
            h.atMeView.setTextColor(subtextColor);
            // Needs more than 2 unread; 6 unread shows "[3" + messageText + "]", halved the same
            // way as the badge.
            h.atMeView.setText("[" + (unreadNum / 2) + messageText + "]");
        } else {
            if (h.atMeView != null) {
                h.atMeView.setText("");
            }
        }

        boolean top = cursor.getShort(topColumn) == 1;
        // The background changes only when the flag differs; a new holder starts false, so a
        // non-top row on a fresh view keeps the layout's background.
        if (h.topFlag != top) {
            h.topFlag = top;
            h.container.setBackgroundResource(top ? R.drawable.list_top_item_selector : R.drawable.list_item_selector);
        }
        // 设置内容的描述
        try{
            // Built after every text and the badge are set, so it describes the final row. A point
            // badge with a positive count adds the unread string, and any other style with a
            // positive count adds the number. Name, date and memo then follow with no separators.
            StringBuilder descBuilder = new StringBuilder("");
            if(TextUtils.equals(BadgeView.STYLE_POINT, h.badgeView.getBadgeStyle().getDes()) && h.badgeView.getMsgCount() > 0){
                descBuilder.append(activity.getString(R.string.desc_unread));
            }
            else if(h.badgeView.getMsgCount() > 0){
                descBuilder.append(h.badgeView.getMsgCount());
            }
            descBuilder.append(h.nameView.getText()).append(h.dateView.getText()).append(h.memoView.getText());
            // A new delegate is attached on every bind, replacing the one left by the view's
            // previous row.
            ViewCompat.setAccessibilityDelegate(view, new RecentSessionAccessibilityDelegate(this, descBuilder));
        }
        catch (Throwable throwable){
            LogCatLog.e("SocialSdk_PersonalBase", throwable);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void changeCursor(Cursor cursor){
        // Indices are refreshed before the superclass swaps cursors, so any later binding reads
        // the new cursor's columns; a null cursor keeps the old indices.
        if(cursor!=null){
            initColumns(cursor);//修改了数据,需要修改
        }
        super.changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the inflater does not apply the layout params of the row's
        // root element.
        View view = inflater.inflate(R.layout.session_list_item, null);

        // The stub-backed sending icon and label view stay null until bindView first needs them.
        ViewHolder h = new ViewHolder();
        h.container = (APRelativeLayout) view.findViewById(R.id.containerLayout);
        h.icon = (APImageView) view.findViewById(R.id.icon);
        h.sendingIconStub = (ViewStub) view.findViewById(R.id.sending_icon_stub);
        h.nameView = (APTextView) view.findViewById(R.id.item_name);

        h.strangerLabel = (APTextView)view.findViewById(R.id.item_stanger_icon);
        h.memoView = (APTextView) view.findViewById(R.id.item_memo);
        h.atMeStub = (ViewStub) view.findViewById(R.id.at_me_stub);
        h.badgeView = (BadgeView) view.findViewById(R.id.red_dot_alert);
        h.dateView = (APTextView) view.findViewById(R.id.item_date);
        h.notDisturbIcon = (APImageView) view.findViewById(R.id.not_disturb_icon);
        //LBS
        h.lbsIcon = (APImageView) view.findViewById(R.id.lbs_icon);

        WidgetHelperUtil.setIconSize(activity, h.icon, displayMode);

        view.setTag(h);

        try {
            // Compares the expected scaled size of the name text with its actual size, and on a
            // mismatch reports "base|scaled|actual" in sp once.
            if (!scaleReported) {
                Resources resources = activity.getResources();
                int px = resources.getDimensionPixelSize(R.dimen.dimen_list_name);
                float sp = DensityUtil.px2sp(activity, px);
                float scaleTextSize = DensityUtil.getTextSize(sp, displayMode);

                float realTextSize = h.nameView.getTextSize();

                float scaleRealTextSize = DensityUtil.px2sp(activity, realTextSize);
                if (!DensityUtil.isValueEqule(scaleRealTextSize, scaleTextSize)) {
                    scaleReported = true;
                    StringBuilder builder = new StringBuilder();
                    builder.append(sp).append("|").append(scaleTextSize).append("|").append(scaleRealTextSize);
                    LoggerFactory.getMonitorLogger().mtBizReport("MTBIZ_WIDGET_SCALE", builder.toString(), null, null);
                }
            }
        } catch (Throwable throwable) {
            LogCatLog.e("SocialSdk_PersonalBase", throwable);
        }
        return view;
    }

    /**
     * Per-row cache of child views kept in the row's tag; topFlag remembers the background last
     * applied so bindView can skip changes that are not needed.
     */
    public static class ViewHolder {
        protected APRelativeLayout container;
        protected APImageView icon;
        protected APImageView sendingIcon;
        protected ViewStub sendingIconStub;
        protected APTextView nameView;
        protected boolean topFlag;//是否被置顶
        protected APTextView memoView;
        protected APTextView atMeView;
        protected ViewStub atMeStub;
        protected APTextView dateView;
        protected BadgeView badgeView;
        protected APTextView strangerLabel;
        protected APImageView notDisturbIcon;
        protected APImageView lbsIcon;

        public ViewHolder() {
            if (Boolean.FALSE) {
                ClassVerifier.class.toString();
            }
        }
    }
}

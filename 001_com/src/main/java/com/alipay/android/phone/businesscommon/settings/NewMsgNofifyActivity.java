/*
 * Settings screen for message notifications with seven on/off rows. Initial values come from the
 * notify bell service and from PushSettingsManager. A background query to the user-switch RPC then
 * overwrites show-detail, voice-play and feeds-notify with the server's values. refreshToggles
 * redraws every row from the Boolean fields and sets row visibility, and server writes go through
 * uploadSwitch or updateSwitchRemote. When launched as NewMsgNofifyActivity_, the @Background
 * methods run on a worker thread and refreshToggles on the UI thread.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.launcher.guide.CollectPaymentGuider;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.commonui.widget.APTextView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.notify.NotifyBellService;
import com.alipay.mobile.personalbase.ui.SocialBaseActivity;
import com.alipay.pushcore.biz.service.impl.rpc.UserSwitchService;
import com.alipay.pushcore.biz.service.impl.rpc.model.EntryStringInt32;
import com.alipay.pushcore.biz.service.impl.rpc.model.MapStringInt32;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchGetReq;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchGetRes;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchSetReq;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchSetRes;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@EActivity(resName="layout_new_msg_notify")
public class NewMsgNofifyActivity extends SocialBaseActivity {
    /**
     * Current state of each switch row, which refreshToggles copies to the views; initViews, the
     * row listeners and the remote methods write these fields.
     */
    Boolean          businessNotifyOpen;
    Boolean          socialNotifyOpen;
    Boolean          showDetailOpen;
    Boolean          feedsNotifyOpen;
    Boolean          soundOpen;
    Boolean          vibrationOpen;
    Boolean          voicePlayOpen;
    /**
     * Looked up in initViews and may stay null if the service is not found; the reads in initViews
     * are guarded for that.
     */
    NotifyBellService notifyBellService;
    String            currentUserId;
    /**
     * RPC proxy created in initViews and used by all three remote methods.
     */
    private UserSwitchService   userSwitchService;

    @ViewById(resName="accept_new_service_msg")
    protected APRadioTableView acceptNewServiceMsgView;
    @ViewById(resName="accept_new_msg")
    protected APRadioTableView acceptNewMsgView;
    @ViewById(resName="feeds_notify")
    protected APRadioTableView feedsNotifyView;
    @ViewById(resName="show_detail")
    protected APRadioTableView showDetailView;
    @ViewById(resName="show_detail_hint")
    protected APTextView showDetailHintView;
    @ViewById(resName="request_money_voice_play")
    protected APRadioTableView voicePlayView;
    @ViewById(resName="request_money_voice_play_notice")
    protected APTextView voicePlayNoticeView;
    @ViewById(resName="vibrate")
    protected APRadioTableView vibrateView;
    @ViewById(resName="sound")
    protected APRadioTableView soundView;

    public NewMsgNofifyActivity() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Converts the map to the RPC's entry-list form, one EntryStringInt32 per map entry in the
     * map's iteration order. For example, the one-entry map {type→1} becomes a one-element list
     * whose entry has key type and value 1. An empty map yields an empty, non-null list.
     */
    private static MapStringInt32 toMapStringInt32(Map<String, Integer> hashMap) {
        MapStringInt32 source = new MapStringInt32();
        List<EntryStringInt32> entries = new ArrayList<EntryStringInt32>();
        Iterator<Map.Entry<String, Integer>> entryIterator = hashMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Integer> entry= entryIterator.next();
            EntryStringInt32 temp = new EntryStringInt32();
            temp.key = entry.getKey();
            temp.value = entry.getValue();
            entries.add(temp);
        }
        source.entries = entries;
        return source;
    }
    
    /**
     * Applies a switch value the server accepted or reported. Show-detail and feeds-notify are
     * written to PushSettingsManager and voice-play to the notify bell service, and the matching
     * field is updated in each case. Any other key matches no branch, so server entries for other
     * switches change nothing here.
     */
    void saveSwitchLocally(String type, boolean enable) {
        // success
        if (Constants.SWITCH_SHOW_DETAIL.equals(type)) {
            PushSettingsManager.getInstance().putSetting(type,enable);
            showDetailOpen = enable;
        } else if (Constants.SWITCH_VOICE_PLAY.equals(type)) {
            notifyBellService.setVoicePlayNotifyOpen(enable);
            voicePlayOpen = enable;
        } else if (Constants.SWITCH_FEEDS_NOTIFY.equals(type)) {
            PushSettingsManager.getInstance().putSetting(type,enable);
            feedsNotifyOpen = enable;
        }
    }
    
    // update switch, if fail to update switch remote
    void updateSwitchFields(String type, boolean enable) {
        // Changes only the in-memory field and persists nothing. updateSwitchRemote passes
        // !enable, setting the field to the opposite of the value it tried to write.
        if (Constants.SWITCH_SHOW_DETAIL.equals(type)) {
            showDetailOpen = enable;
        } else if (Constants.SWITCH_VOICE_PLAY.equals(type)) {
            voicePlayOpen = enable;
        } else if (Constants.SWITCH_FEEDS_NOTIFY.equals(type)) {
            feedsNotifyOpen = enable;
        }
    }

    @AfterViews
    protected final void initViews() {
        LoggerFactory.getTraceLogger().info("NewMsgNofifyActivity","new NewMsgNofifyActivity afterViews");
        MicroApplicationContext mcontext = AlipayApplication.getInstance().getMicroApplicationContext();
        AccountService accountService = (AccountService) mcontext.findServiceByInterface(AccountService.class.getName());
        // Without an account service, currentUserId stays unset.
        if (accountService != null) {
            currentUserId = accountService.getCurrentLoginUserId();
        }
        notifyBellService = (NotifyBellService) mcontext.findServiceByInterface(NotifyBellService.class.getName());
        if(notifyBellService != null){
            // The toggle views are first drawn straight from the service's values. The fields are
            // filled from the same values further down and drawn again by refreshToggles.
            acceptNewServiceMsgView.showToggleButton(notifyBellService.isBusinessNotifyOpen());
            acceptNewMsgView.showToggleButton(notifyBellService.isSocialNotifyOpen());
            soundView.showToggleButton(notifyBellService.isOpenSound());
            vibrateView.showToggleButton(notifyBellService.isOpenVibration());
            voicePlayView.showToggleButton(notifyBellService.isVoicePlayNotifyOpen());
        }

        RpcService rpcService = (RpcService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        userSwitchService = rpcService.getRpcProxy(UserSwitchService.class);
        
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // The voice notice shows when the config value is exactly "yes" or when
        // CollectPaymentGuider flags this user. A missing config service or any other value leaves
        // the flag false.
        boolean showVoiceGuide = false;
        if (null != configService) {
            String showVoiceConfig = configService.getConfig("showVoiceGuide");
            if ("yes".equals(showVoiceConfig)) {
                showVoiceGuide = true;
            }
        }
        if (showVoiceGuide || CollectPaymentGuider.isProblemUserByProcessIssue(this)) {
            LoggerFactory.getTraceLogger().info("NewMsgNofifyActivity", "Show text notice");
            int len = "仍收不到语音提醒？点击查看".length();
            SpannableString ss = new SpannableString("仍收不到语音提醒？点击查看");
            // The notice text has 13 characters and its last four are the link text. The gray span
            // therefore covers 0 to 9 and the URLSpan covers 9 to 13.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_msg_gray)), 0, len - "点击查看".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new URLSpan("walletapp://platformapi/startapp?appId=20000067&url=https%3a%2f%2frender.walletapp.example%2fp%2fs%2fvoice-push%2findex%3fissue%3dprocess%26source%3dnotification_setting"),len - "点击查看".length(), "仍收不到语音提醒？点击查看".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the URLSpan would be drawn but taps on it would not open
            // the link.
            voicePlayNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
            voicePlayNoticeView.setText(ss);
            voicePlayNoticeView.setVisibility(View.VISIBLE);
        } else {
            LoggerFactory.getTraceLogger().info("NewMsgNofifyActivity", "isProblemUserByProcessIssue = false");
        }
        acceptNewServiceMsgView.setOnSwitchListener(new BusinessSwitchListener(this));
        // Like the reads above, this call is inside a null check because
        // notifyBellService may not have been found.
        if (notifyBellService != null) {
            voicePlayView.showToggleButton(notifyBellService.isVoicePlayNotifyOpen());
        }
        voicePlayView.setOnSwitchListener(new VoiceReminderSwitchListener(this));
        acceptNewMsgView.setOnSwitchListener(new SocialNotifySwitchListener(this));
        showDetailView.setOnSwitchListener(new FlagSwitchListener(this));
        soundView.setOnSwitchListener(new SoundSwitchListener(this));
        vibrateView.setOnSwitchListener(new VibrationSwitchListener(this));
        feedsNotifyView.setOnSwitchListener(new NotifySwitchListener(this));
        
        // initial
        if (notifyBellService != null) {
            // The fields mirror the service's values; without the service they keep whatever they
            // held before.
            businessNotifyOpen = notifyBellService.isBusinessNotifyOpen();
            socialNotifyOpen = notifyBellService.isSocialNotifyOpen();
            soundOpen = notifyBellService.isOpenSound();
            vibrationOpen = notifyBellService.isOpenVibration();
            voicePlayOpen = notifyBellService.isVoicePlayNotifyOpen();
        }
        
        try {
            // Preferences report true for a switch never stored. If reading throws, the error is
            // logged and both fields keep their previous values.
            showDetailOpen = PushSettingsManager.getInstance().getSetting(Constants.SWITCH_SHOW_DETAIL);
            feedsNotifyOpen = PushSettingsManager.getInstance().getSetting(Constants.SWITCH_FEEDS_NOTIFY);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("NewMsgNofifyActivity",e);
        }
        
        // loadSwitchesRemote's finally block dismisses this dialog, whether the query succeeds or
        // throws.
        showProgressDialog(null);
        loadSwitchesRemote();
        // This draws the local values. loadSwitchesRemote calls refreshToggles again once it has
        // applied the server's values.
        refreshToggles();
    }
    
    @UiThread
    protected void refreshToggles() {
        acceptNewServiceMsgView.showToggleButton(businessNotifyOpen);
        acceptNewMsgView.showToggleButton(socialNotifyOpen);
        showDetailView.showToggleButton(showDetailOpen);
        soundView.showToggleButton(soundOpen);
        vibrateView.showToggleButton(vibrationOpen);
        feedsNotifyView.showToggleButton(feedsNotifyOpen);
        voicePlayView.showToggleButton(voicePlayOpen);
        // The show-detail row only makes sense while social notifications are on. For example,
        // business on and social off hides the show-detail row and its hint but keeps sound and
        // vibrate visible.
        if (socialNotifyOpen) {
            showDetailView.setVisibility(View.VISIBLE);
        } else {
            showDetailView.setVisibility(View.GONE);
        }
        // The hint needs both switches on; turning either one off hides it.
        if (showDetailOpen && socialNotifyOpen) {
            showDetailHintView.setVisibility(View.VISIBLE);
        } else {
            showDetailHintView.setVisibility(View.GONE);
        }
        
        // Sound and vibrate are hidden only when both message kinds are off; either one on shows
        // them.
        if (!businessNotifyOpen && !socialNotifyOpen) {
            soundView.setVisibility(View.GONE);
            vibrateView.setVisibility(View.GONE);
        } else {
            soundView.setVisibility(View.VISIBLE);
            vibrateView.setVisibility(View.VISIBLE);
        }
    }
    
    @Background
    protected void updateSwitchRemote(String type, Boolean enable) {
        try {
            // Sends one switch as 1 or 0. On success, saveSwitchLocally persists the value. On a
            // failed or null response, the field is set to !enable and a toast shows the server's
            // errorTips, or request_fail when there was no response.
            UserSwitchSetReq req = new UserSwitchSetReq();
            HashMap<String, Integer> switchMap = new HashMap<String, Integer>();
            switchMap.put(type, enable ? 1 : 0);
            req.switchConfig = NewMsgNofifyActivity.toMapStringInt32(switchMap);
            UserSwitchSetRes resp = userSwitchService.updateUserSwitch(req);
            if (resp!= null && resp.success) {
                // success
                saveSwitchLocally(type,enable);
            } else {
                // fail
                updateSwitchFields(type, !enable);
                toast(resp!=null?resp.errorTips:getString(R.string.request_fail), Toast.LENGTH_SHORT);
            }
            // Runs on both the success and the failure branch, so the rows always match the fields
            // after the call.
            refreshToggles();
        } catch (RpcException e) {
            // An RpcException also resets the field and redraws before it is rethrown, so the
            // screen reflects the unchanged value even though the call fails.
            updateSwitchFields(type, !enable);
            refreshToggles();
            throw e;
        }
    }

    @Background
    protected void loadSwitchesRemote() {
        try {
            UserSwitchGetReq req = new UserSwitchGetReq();
            UserSwitchGetRes resp = userSwitchService.queryUserSwitch(req);
            if (resp != null && resp.success && resp.switchConfig != null) {
                if (resp.switchConfig.entries != null) {
                    for (EntryStringInt32 entry : resp.switchConfig.entries) {
                        String key = entry.key;
                        Integer value = entry.value;
                        // Only 1 means on: 1 gives true, while 0 or any other number gives false.
                        // A null value fails unboxing; the catch below logs it, skipping the
                        // remaining entries and the refresh.
                        boolean enable = value == 1;
                        LoggerFactory.getTraceLogger().info("NewMsgNofifyActivity","key = " + key + "value = " + value);
                        saveSwitchLocally(key,enable);
                    }
                } else {
                    LoggerFactory.getTraceLogger().warn("NewMsgNofifyActivity","resp.switchConfig.entries is null");
                }
            } else {
                LoggerFactory.getTraceLogger().warn("NewMsgNofifyActivity","queryUserSwitch fail");
            }
            // Runs after success and after the logged failure cases, but not when an exception
            // reaches the catch.
            refreshToggles();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("NewMsgNofifyActivity",e);
        } finally {
            // Always dismisses the dialog shown in initViews, including after an exception.
            dismissProgressDialog();
        }

    }

    @Background
    protected void uploadSwitch(String key, Boolean value) {
        // The business switch calls this after its value is already stored in the notify bell
        // service. The result is only logged, so a failed upload leaves the local value and the
        // field as they are, and an RpcException is caught here rather than rethrown.
        try {
            UserSwitchSetReq req = new UserSwitchSetReq();
            HashMap<String, Integer> switchMap = new HashMap<String, Integer>();
            switchMap.put(key, value ? 1 : 0);
            req.switchConfig = NewMsgNofifyActivity.toMapStringInt32(switchMap);
            UserSwitchSetRes resp = userSwitchService.updateUserSwitch(req);
            if (resp != null && resp.success) {
                LoggerFactory.getTraceLogger().info("NewMsgNofifyActivity","upload success item = " + key + " value = " + value);
            } else {
                LoggerFactory.getTraceLogger().info("NewMsgNofifyActivity","upload fail item = " + key + " value = " + value);
            }
        } catch (RpcException e) {
            LoggerFactory.getTraceLogger().error("NewMsgNofifyActivity",e);
        }
    }

}

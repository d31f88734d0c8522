/*
 * Drives the payment settings page. The constructor builds the view, then either posts an
 * external-app message or requests the setting page, and updateViewData fills the rows from each
 * returned frame's "data" object. The fingerprint row is drawn by displayFingerprintState from
 * flags set there (fingerprintAvailable, fingerprintOpen) plus the manager's init error and update
 * URLs; refreshSettings reaches it through the UI thread. The static helpers take the page as an
 * argument and are called by listener and span classes in this package, which share its fields
 * such as lastClickTime and fingerprintOpen. Nopwd state is merged with what BlockEditModeUtil
 * already holds in memory.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.base.util.MspSyncSwitchUtil;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialog;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.smartpay.ISmartPayCashierCallback;
import com.alipay.android.app.smartpay.SmartPayInfo;
import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierManager;
import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierUpdate;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 设置主页面
 */
public class FlybirdLocalViewSettingMain extends FlybirdLocalViewPage {
    /**
     * Free-of-password switch as last resolved in updateViewData, where an in-memory
     * BlockEditModeUtil value overrides the frame's switch_nopwd. Read through isNopwdOpen.
     */
    private boolean nopwdEnabled;
    /**
     * Limit shown when nopwd is on and BlockEditModeUtil holds no value of its own. Set from
     * nopwd_limit_default.
     */
    String nopwdLimitDefault = "";
    TextView nopwdValueText;
    /**
     * Built once in the constructor and handed to openFingerprint when the user turns fingerprint
     * on from the closed state.
     */
    public final ISmartPayCashierCallback cashierCallback;
    /**
     * These two defaults are replaced only when deduct_url splits into exactly two parts.
     */
    String deductFirst = "alipays://platformapi/startapp?appId=20000055&launchType=manage";
    String deductSecond = "0";
    /**
     * Stays empty until a frame carries qrcode_url, which is also the only point where the paycode
     * row is shown and wired.
     */
    String qrcode_url = "";
    /**
     * True only after a frame reports a supported, visible fingerprint entry with an open key
     * while the degrade switch is off. While false, displayFingerprintState changes nothing.
     */
    volatile boolean fingerprintAvailable = false;
    /**
     * Together with braceletVisible, this decides whether wearable_gap is shown.
     */
    volatile boolean watchVisible = false;
    volatile boolean braceletVisible = false;
    CheckBox fingerprintSwitch;
    /**
     * Copied from bic_result.fingerprint.open. It decides whether toggling asks to close or starts
     * opening, and it gates the background status check.
     */
    boolean fingerprintOpen;
    CheckBox jfbSwitch;
    boolean use_jfb_checked;
    /**
     * Debounce timestamp in epoch milliseconds shared by every isRepeatClick caller. The starting
     * value 0 lets the first click pass.
     */
    long lastClickTime = 0L;
    /**
     * 设置指纹UI
     */
    final void refreshSettings() {
        // displayFingerprintState touches views, so it always goes through runOnUiThread, which
        // lets any thread call this method.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayFingerprintState();

            }
        });
    }
    public FlybirdLocalViewSettingMain(Activity context, int screenSize,
                                       FlybirdLocalViewOperation operation) {
        super();

        this.cashierCallback = new CashierCallback(this);

        // initView must run before the branch below, which reads mBizId and uses mOperation.
        this.initView(context, screenSize, operation);
        // When ExternalinfoUtil.isExternalApp(mBizId) holds, the page posts message 11/2001 for the current
        // trade and calls b_ instead of requesting the setting page; otherwise it fires the
        // "/forward/setting" action to load it.
        if (ExternalinfoUtil.isExternalApp(mBizId)) {
            Trade trade = TradeManager.getInstance().getTrade(mBizId);
            // getTrade must return a trade for mBizId here, because its pid is read without a null
            // check.
            MspMessage msg = new MspMessage(mBizId, 11, 2001, trade.getPid());
            MsgSubject.getInstance().sendMessage(msg);
            mOperation.submitEmpty();
        } else {
            FlybirdActionType actionType = new FlybirdActionType();
            // Fixed JSON action, dispatched through the base class the same way onBack routes to
            // /cashier/view.
            String json = "{\"action\":{\"name\":\"/forward/setting\"}}";
            actionType.parseAction(new JSONObject(json));
            super.processEvent(actionType);
        }
    }

    /**
     * @param errorHint 提示的字符串
     */
    final void showFingerprintError(boolean isOpen,String errorHint) {
        //hint
        final View fp_item = mLocalView.findViewById(ResUtils.a("fingerprint_item"));
        // Lets the row grow to fit the hint line, then unhooks the title from vertical centring so
        // it sits above the hint. The success branch of displayFingerprintState undoes both.
        ViewGroup.LayoutParams lp = fp_item.getLayoutParams();
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        fp_item.setLayoutParams(lp);

        TextView fpTitle = (TextView) mLocalView.findViewById(ResUtils.a("fingerprint_title"));
        RelativeLayout.LayoutParams titlelp = (RelativeLayout.LayoutParams) fpTitle.getLayoutParams();
        titlelp.removeRule(RelativeLayout.CENTER_VERTICAL);
        fpTitle.setLayoutParams(titlelp);

        TextView fpHint = (TextView) mLocalView
                .findViewById(ResUtils.a("fingerprint_hint"));
        // Red text marks an error, unlike the grey clickable hints.
        fpHint.setVisibility(View.VISIBLE);
        fpHint.setText(errorHint);
        fpHint.setTextColor(Color.RED);

        // The switch is set to isOpen rather than cleared, and it stays clickable so the user can
        // still act on it.
        this.fingerprintSwitch.setChecked(isOpen);
        this.fingerprintSwitch.setClickable(true);
    }


    /**
     * 在指纹开关下方显示可点击的提示文字
     * @param isForceUpdate 是否为强制更新
     */
    private void showFingerprintHint(boolean isOpen,final String hint, final boolean isUpdateMode, final boolean isForceUpdate) {
        //hint
        final View fp_item = mLocalView.findViewById(ResUtils.a("fingerprint_item"));
        ViewGroup.LayoutParams lp = fp_item.getLayoutParams();
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        fp_item.setLayoutParams(lp);
        TextView fpTitle = (TextView) mLocalView.findViewById(ResUtils.a("fingerprint_title"));
        RelativeLayout.LayoutParams titlelp = (RelativeLayout.LayoutParams) fpTitle.getLayoutParams();
        titlelp.removeRule(RelativeLayout.CENTER_VERTICAL);
        fpTitle.setLayoutParams(titlelp);

        TextView fpHint = (TextView) mLocalView
                .findViewById(ResUtils.a("fingerprint_hint"));
        fpHint.setVisibility(View.VISIBLE);
        String before;
        String after;
        // isForceUpdate picks the setup strings; otherwise the update strings are used.
        if (!isForceUpdate) {
            before = mContext.getString(ResUtils.f("flybird_fingerprint_update_prefix")) + " ";
            after = mContext.getString(ResUtils.f("flybird_fingerprint_update_suffix"));
        } else {
            before = mContext.getString(ResUtils.f("flybird_fingerprint_setup_prefix")) + " ";
            after = mContext.getString(ResUtils.f("flybird_fingerprint_setup_suffix"));
        }
        String text = before + after;
        SpannableString msp = new SpannableString(text);
        // The span gets the URL passed in as hint plus both flags. displayFingerprintState passes
        // isSamsung as isUpdateMode.
        FingerprintUpdateSpan spanUpdate = new FingerprintUpdateSpan(this, hint, isForceUpdate, isUpdateMode);
        // Only the suffix is clickable. For example, a 6-character prefix becomes 7 characters
        // with the added space, so the span covers offset 7 up to text.length().
        msp.setSpan(spanUpdate, before.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        fpHint.setText(msp);
        fpHint.setTextColor(Color.GRAY);
        //使超链接可以点击
        fpHint.setMovementMethod(LinkMovementMethod.getInstance());

        this.fingerprintSwitch.setChecked(isOpen);
        this.fingerprintSwitch.setClickable(true);
    }

    /**
     * 一秒内的重复点击返回true
     */
    static boolean isRepeatClick(FlybirdLocalViewSettingMain main) {
        // A repeat does not refresh lastClickTime. So with clicks at 0, 600 and 1100 ms, only the
        // clicks at 0 and 1100 pass.
        if (System.currentTimeMillis() - main.lastClickTime < 1000L) {
            return true;
        }
        main.lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 当前认证动作是否为指纹认证
     */
    static boolean isFingerprintAuth(FlybirdLocalViewSettingMain main) {
        boolean result = false;
        // Only the activity adapter exposes SmartPayInfo, so any other operation type yields
        // false.
        if (main.mOperation instanceof FlybirdLocalViewActivityAdapter) {
            SmartPayInfo info = ((FlybirdLocalViewActivityAdapter) main.mOperation).getSmartPayInfo();
            // Returns true only if the manager reports isRegistered(), SmartPayInfo.isFingerprintPay() holds, and the auth
            // action contains "loc:auth('fp'" in any letter case.
            if (info != null && main.mAuthAction != null && FingerprintCashierManager.getInstance().isRegistered()) {
                result = info.isFingerprintPay() && main.mAuthAction.toString().toLowerCase().contains("loc:auth('fp'");
            }
        }
        return result;
    }

    /**
     * Package-level accessors for the listener classes, which receive the page as an argument.
     */
    static boolean isNopwdOpen(FlybirdLocalViewSettingMain main) {
        return main.nopwdEnabled;
    }

    static boolean isFingerprintOpen(FlybirdLocalViewSettingMain main) {
        return main.fingerprintOpen;
    }

    /**
     * Called at the end of every updateViewData pass. It reattaches jfbSwitch's listener, which
     * was removed before its checked state was loaded, and replaces the back and channel listeners
     * each time.
     */
    final void bindListeners() {
        mLocalView.findViewById(ResUtils.a("title_back_layout")).setOnClickListener(
                new SettingBackClickListener(this));
        mLocalView.findViewById(ResUtils.a("channel_value_item")).setOnClickListener(
                new ChannelClickListener(this));
        jfbSwitch.setOnCheckedChangeListener(new BlockEditCheckedListener(this));
        // A touch listener is used instead of a checked-change listener, so the setChecked calls
        // in this class never trigger a toggle.
        fingerprintSwitch.setOnTouchListener(new DebounceToggleTouchListener(this));
    }

    /**
     * 当前认证动作是否为穿戴设备认证
     */
    static boolean isWearableAuth(FlybirdLocalViewSettingMain main) {
        boolean result = false;
        if (main.mOperation instanceof FlybirdLocalViewActivityAdapter) {
            SmartPayInfo info = ((FlybirdLocalViewActivityAdapter) main.mOperation).getSmartPayInfo();
            if (info != null && main.mAuthAction != null) {
                // Same as isFingerprintAuth, but uses SmartPayInfo.isWearablePay(), matches "loc:auth('wear'",
                // and has no manager check.
                result = info.isWearablePay() && main.mAuthAction.toString().toLowerCase().contains("loc:auth('wear'");
            }
        }
        return result;
    }

    /**
     * [功能]在前端界面上显示当前用户开通指纹功能的状态
     */
    final void displayFingerprintState() {
        // 获取指纹初始check结果
        String fpInitError = FingerprintCashierManager.getInstance().getInitError();
        // All four values are read once up front, and every branch below works from this snapshot.
        String fpForceUpdateUrl = FingerprintCashierManager.getInstance().getForceUpdateUrl();
        String fpUpdateUrl = FingerprintCashierManager.getInstance().getUpdateUrl();
        boolean isSamsung = FingerprintCashierManager.getInstance().isSamsung();

        LogUtils.a(1, "FlybirdLocalViewSettingMain:displayFingerprintState", "fpInitError:" + fpInitError);
        LogUtils.a(1, "FlybirdLocalViewSettingMain:displayFingerprintState", "fpForceUpdateUrl:" + fpForceUpdateUrl);
        LogUtils.a(1, "FlybirdLocalViewSettingMain:displayFingerprintState", "fpUpdateUrl:" + fpUpdateUrl);
        LogUtils.a(1, "FlybirdLocalViewSettingMain:displayFingerprintState", "isSamsung:" + isSamsung);
        // An empty primary update URL falls back to the second one, which may itself be empty, so
        // fpUpdateUrl can still be empty afterwards.
        if (TextUtils.isEmpty(fpUpdateUrl)) {
            // 获取2nd fpUpdateUrl
            fpUpdateUrl = FingerprintCashierManager.getInstance().getSecondUpdateUrl();
            LogUtils.a(1, "FlybirdLocalViewSettingMain:displayFingerprintState", "2nd fpUpdateUrl:" + fpUpdateUrl);
        }

        // While fingerprintAvailable is false, neither the row nor the background check is
        // touched.
        if (fingerprintAvailable) {
            // 设备可用的时候再显示指纹设置项
            mLocalView.findViewById(ResUtils.a("fingerprint_item")).setVisibility(View.VISIBLE);

            // Branches are tried in order: forced update, update, not open, init error, then
            // success. For example, with both a force URL and an init error set, only the
            // forced-update hint shows.
            if (!TextUtils.isEmpty(fpForceUpdateUrl)) {
                // 需要强更, 提示去更新
                if (fingerprintOpen) {
                    // Only an open user is pushed straight into the forced update. A closed user
                    // just sees the setup hint and reaches the update through toggleFingerprint.
                    FingerprintCashierUpdate.getInstance().startUpdate(mContext, fpForceUpdateUrl, true, isSamsung);
                }
                showFingerprintHint(fingerprintOpen,fpForceUpdateUrl, isSamsung, true);
            } else if (!TextUtils.isEmpty(fpUpdateUrl)) {
                // 需要提示更新，开通链接上显示提示语，点击后跳转到更新url
                showFingerprintHint(fingerprintOpen,fpUpdateUrl, isSamsung, false);
            }else if(!fingerprintOpen){//点右侧开关开通
                //hint
                final View fp_item = mLocalView.findViewById(ResUtils.a("fingerprint_item"));
                ViewGroup.LayoutParams lp = fp_item.getLayoutParams();
                lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                fp_item.setLayoutParams(lp);
                TextView fpTitle = (TextView) mLocalView.findViewById(ResUtils.a("fingerprint_title"));
                RelativeLayout.LayoutParams titlelp = (RelativeLayout.LayoutParams) fpTitle.getLayoutParams();
                titlelp.removeRule(RelativeLayout.CENTER_VERTICAL);
                fpTitle.setLayoutParams(titlelp);

                TextView fpHint = (TextView) mLocalView
                        .findViewById(ResUtils.a("fingerprint_hint"));
                fpHint.setVisibility(View.VISIBLE);
                String before;
                String after;
                before = mContext.getString(ResUtils.f("flybird_fingerprint_agreement_prefix")) + " ";
                after = mContext.getString(ResUtils.f("flybird_fingerprint_agreement_suffix"));
                String text = before + after;
                SpannableString msp = new SpannableString(text);
                // In this branch the suffix becomes an OutsideClickSpan link to the agreement, and
                // the switch is shown off, matching fingerprintOpen.
                OutsideClickSpan outsideSpan = new OutsideClickSpan(this);
                msp.setSpan(outsideSpan, before.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                fpHint.setText(msp);
                fpHint.setTextColor(Color.GRAY);
                fpHint.setMovementMethod(LinkMovementMethod.getInstance());

                this.fingerprintSwitch.setChecked(false);
                this.fingerprintSwitch.setClickable(true);
            }else if (!TextUtils.isEmpty(fpInitError)) {
                // check失败， 显示check失败提示
                showFingerprintError(fingerprintOpen,fpInitError);
            } else {
                // check成功，移除提示并打开开关
                final View fp_item = mLocalView.findViewById(ResUtils.a("fingerprint_item"));
                ViewGroup.LayoutParams lp = fp_item.getLayoutParams();
                Context context = this.mContext;
                // Collapses the row to a fixed 46 dp: density times 46, truncated by the int cast.
                // That gives 46 px at density 1.0 and 120 px at 2.625, and system metrics are used
                // when mContext is null.
                lp.height = (int) ((context == null ? Resources.getSystem().getDisplayMetrics()
                        : context.getResources().getDisplayMetrics()).density * 46.0F);
                fp_item.setLayoutParams(lp);
                RelativeLayout.LayoutParams titlelp = (RelativeLayout.LayoutParams) ((TextView) mLocalView
                        .findViewById(ResUtils.a("fingerprint_title"))).getLayoutParams();
                // Re-centres the title, undoing the removeRule made by the hint paths.
                titlelp.addRule(RelativeLayout.CENTER_VERTICAL);
                ((TextView) mLocalView.findViewById(ResUtils.a("fingerprint_title")))
                        .setLayoutParams(titlelp);

                ((TextView) mLocalView.findViewById(ResUtils.a("fingerprint_hint")))
                        .setVisibility(View.GONE);
                // This branch is reached only when fingerprintOpen is true, so checking the switch
                // matches the flag.
                fingerprintSwitch.setChecked(true);
                fingerprintSwitch.setClickable(true);
            }
            // The status check runs only for an open user with no init error and no forced update.
            // Every call that meets these conditions starts another thread.
            if(fingerprintOpen && TextUtils.isEmpty(fpInitError)  && TextUtils.isEmpty(fpForceUpdateUrl)){
                new Thread(new FingerprintCheckRunnable(this)).start();
            }
            
        }
    }

    /**
     * 指纹开关被操作：已开通时确认关闭，未开通时去开通
     */
    static void toggleFingerprint(FlybirdLocalViewSettingMain main) {
        // When fingerprint is open, nothing changes until the user chooses in the dialog; cancel
        // is added first with the extra byte argument, and close second.
        if (main.fingerprintOpen) {
            String message = main.mContext.getString(ResUtils.f("flybird_fp_confirm_to_close_fingerprint"));
            String closeText = main.mContext.getString(ResUtils.f("flybird_close"));
            String cancelText = main.mContext.getString(ResUtils.f("flybird_cancel"));
            List<FlybirdDialogEventDesc> events = new ArrayList<FlybirdDialogEventDesc>();
            events.add(new FlybirdDialogEventDesc(cancelText, new CancelCloseFingerprintListener(main), (byte) 0));
            events.add(new FlybirdDialogEventDesc(closeText, new ConfirmCloseFingerprintListener(main)));
            FlybirdDialog.showDialog(main.mContext, message, events);
            return;
        }
        // When fingerprint is closed, a forced update takes precedence: it starts the update and
        // redraws the row, so openFingerprint is reached only when there is no force URL.
        String fpForceUpdateUrl = FingerprintCashierManager.getInstance().getForceUpdateUrl();
        boolean isSamsung = FingerprintCashierManager.getInstance().isSamsung();
        if (!TextUtils.isEmpty(fpForceUpdateUrl)) {
            FingerprintCashierUpdate.getInstance().startUpdate(main.mContext, fpForceUpdateUrl, true, isSamsung);
            main.displayFingerprintState();
            return;
        }
        // mOperation must implement FlybirdIFormShower here, or the cast throws.
        FingerprintCashierManager.getInstance().openFingerprint(main.mBizId,
                (FlybirdIFormShower) main.mOperation, main.cashierCallback);
    }

    public final void sendSmartpayClosedBroadcast() {
        LogUtils.a(1, "FlybirdLocalViewSettingMain:sendSmartpayClosedBroadcast","Fp close");

        Intent intent = new Intent();
        intent.setAction("com.alipay.android.phone.broadcast.SMARTPAY_CLOSED");
        intent.putExtra("biztype", "fingerprint");
        // Goes through LocalBroadcastManager, so only receivers registered with it in this app's
        // process get the intent. The biztype extra tags it as fingerprint.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
    }
    @Override
    public int getViewLayoutId() {
        return ResUtils.e("setting_activity_main");
    }

    @Override
    public void initView(Activity context, int screenSize,
                         FlybirdLocalViewOperation operation) {
        super.initView(context, screenSize, operation);

        nopwdValueText = (TextView) mLocalView.findViewById(ResUtils.a("nopwd_value_text"));

        // 打开免密设置
        mLocalView.findViewById(ResUtils.a("nopwd_value_item")).setOnClickListener(
                new NopwdPasswordClickListener(this));

        // 绑定第三方
        View thirdPartItem = mLocalView.findViewById(ResUtils.a("flybird_string_thirdpart_item"));
        // The listener is attached even when the row is hidden just below.
        thirdPartItem.setOnClickListener(new OpenUrlClickListener(this));
        // The third-party binding item is shown only when ExternalinfoUtil.isExternalApp(mBizId) holds.
        if (!ExternalinfoUtil.isExternalApp(mBizId)) {
            thirdPartItem.setVisibility(View.GONE);
        }
        mLocalView.findViewById(ResUtils.a("title_back_layout")).setOnClickListener(
                new SettingBackClickListener(this));

        // Both switches are only looked up here. Their listeners are attached later in
        // bindListeners, once data has arrived.
        jfbSwitch = (CheckBox) mLocalView.findViewById(ResUtils.a("use_jfb_check"));
        // 指纹开关
        fingerprintSwitch = (CheckBox) mLocalView.findViewById(ResUtils.a("fingerprint_switch"));
    }

    @Override
    public boolean onBack() {
        // In edit mode, back is consumed and routed to /cashier/view; otherwise returning false
        // leaves back handling to the caller.
        if (BlockEditModeUtil.getInstance().isEditMode()) {// 编辑模式
            FlybirdActionType actionType = new FlybirdActionType();
            String json = "{\"action\":{\"name\":\"/cashier/view\"}}";
            actionType.parseAction(new JSONObject(json));
            super.processEvent(actionType);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set by onRestart and cleared only by an onResume that takes the restart path. A resume while
     * degraded therefore leaves it true for the next resume.
     */
    private volatile boolean restarted = false;

    @Override
    public void onRestart() {
        // when restart trigger onResume
        restarted = true;
    }

    @Override
    public void onResume() {
        // if resumed by activity restart
        boolean isFingerprintDegrade = MspSyncSwitchUtil.isFingerprintDegrade();
        // A restart with degrade off runs FingerprintUpdateTask on a new thread instead of
        // refreshing directly. Every other resume only refreshes the fingerprint row.
        if (!isFingerprintDegrade && restarted) {
            new Thread(new FingerprintUpdateTask(this)).start();
            restarted = false;
            LogUtils.a(1, "FlybirdLocalViewSettingMain:onResume", "checkpoint6:new","isFingerprintDegrade:" + isFingerprintDegrade);
        } else {
            refreshSettings();
            LogUtils.a(1, "FlybirdLocalViewSettingMain:onResume", "checkpoint6:old", "isFingerprintDegrade:" + isFingerprintDegrade);
        }
    }

    @Override
    public void onSaveChangeDataBack(String pUri) {
        super.onSaveChangeDataBack(pUri);

        // A null URI, or one without status=0101, refreshes the fingerprint row; a URI containing
        // status=0101 skips the refresh.
        if (pUri == null || !pUri.contains("status=0101")) {
            refreshSettings();
        }
    }

    @Override
    public void updateViewData(FlybirdWindowFrame pFrame) {
        // Frames without window data are dropped before the base class sees them.
        if (pFrame.getWindowData() == null) {
            return;
        }

        super.updateViewData(pFrame);

        // The previous frame is kept for the setting-detail merge below.
        final FlybirdWindowFrame old = mFrame;
        mFrame = pFrame;

        // data is used without a null check, so the window data must contain a data object.
        JSONObject data = pFrame.getWindowData().optJSONObject("data");
        if (data.has("switch_jfb")) {
            use_jfb_checked = data.optBoolean("switch_jfb");
            // The listener is removed before setChecked, so loading the state does not fire
            // BlockEditCheckedListener. bindListeners puts it back further down.
            jfbSwitch.setOnCheckedChangeListener(null);
            jfbSwitch.setChecked(use_jfb_checked);
        }
        if (data.has("switch_auto")) {
            // switch_auto sets the auto-channel and detail-setting flags to the same value.
            boolean switch_auto = data.optBoolean("switch_auto");
            if (switch_auto) {
                BlockEditModeUtil.getInstance().setAutoChannel(true);
                BlockEditModeUtil.getInstance().setDetailSettingEnabled(true);
            } else {
                BlockEditModeUtil.getInstance().setAutoChannel(false);
                BlockEditModeUtil.getInstance().setDetailSettingEnabled(false);
            }
        }
       
        // 付款码（扫一扫管理）
        final View paycodeItem = mLocalView.findViewById(ResUtils.a("paycode_setting_item"));
        // Once shown, the paycode row is never hidden again by a later frame that lacks
        // qrcode_url.
        if (data.has("qrcode_url")) {
            qrcode_url = data.optString("qrcode_url");
            paycodeItem.setVisibility(View.VISIBLE);
            paycodeItem.setOnClickListener(new PaycodeSettingClickListener(this));
        }
        
        // BIC结果
        final View fingerprintItem = mLocalView.findViewById(ResUtils.a("fingerprint_item"));
        final View watchItem = mLocalView.findViewById(ResUtils.a("watch_item"));
        final View braceletItem = mLocalView.findViewById(ResUtils.a("bracelet_item"));
        final View wearableGap = mLocalView.findViewById(ResUtils.a("wearable_gap"));
        // Each bic_result section is handled only if present. A missing watch or bracelet entry
        // keeps the previous visibility flag, which still counts toward the gap.
        if (data.has("bic_result")) {
            JSONObject bicResult = data.optJSONObject("bic_result");
            JSONObject fingerprint = bicResult.optJSONObject("fingerprint");
            JSONObject watch = bicResult.optJSONObject("watch");
            JSONObject bracelet = bicResult.optJSONObject("bracelet");
            // 指纹设置
            if (FingerprintCashierManager.getInstance().isDeviceSupported() && null != fingerprint
                    && fingerprint.optBoolean("visibility")) {
                // Reached only with device support and a visible entry. Without an open key, the
                // row and fingerprintAvailable are left as they were.
                if ((fingerprint.has("open")) ) {
                    // The degrade switch hides the row and clears fingerprintAvailable, which also
                    // makes later displayFingerprintState calls do nothing.
                    boolean isMspPayFingerprintDegrade = MspSyncSwitchUtil.isFingerprintDegrade();
                    if (!isMspPayFingerprintDegrade) {
                        fingerprintAvailable = true;
                    } else {
                        fingerprintAvailable = false;
                    }
                    if (fingerprintAvailable) {
                        fingerprintItem.setVisibility(View.VISIBLE);
                        // fingerprintOpen must be set before displayFingerprintState, which reads
                        // it to choose the hint and the switch state.
                        fingerprintOpen = fingerprint.optBoolean("open");
                        displayFingerprintState();
                        LogUtils.a(1, "FlybirdLocalViewSettingMain:updateViewData", "checkpoint8:new","isFingerprintDegrade:" + isMspPayFingerprintDegrade);
                    } else {
                        fingerprintItem.setVisibility(View.GONE);
                        LogUtils.a(1, "FlybirdLocalViewSettingMain:updateViewData", "checkpoint8:old","isFingerprintDegrade:" + isMspPayFingerprintDegrade);
                    }
                }
            }

            // 智能设备
            if (null != watch) {
                watchVisible = watch.optBoolean("visibility");
                if (watchVisible) {
                    watchItem.setVisibility(View.VISIBLE);
                    watchItem.setOnClickListener(new WatchAppClickListener(this));
                } else {
                    watchItem.setVisibility(View.GONE);
                }

            }
            // 运动手环
            if (null != bracelet) {
                braceletVisible = bracelet.optBoolean("visibility");
                if (braceletVisible) {
                    braceletItem.setVisibility(View.VISIBLE);
                    braceletItem.setOnClickListener(new BraceletAppClickListener(this));
                } else {
                    braceletItem.setVisibility(View.GONE);
                }
            }
            if (watchVisible || braceletVisible) {
                wearableGap.setVisibility(View.VISIBLE);
            } else {
                wearableGap.setVisibility(View.GONE);
            }
        }

       

        // 安心保开通状态
        ImageView baoxianIcon = (ImageView) mLocalView.findViewById(ResUtils.a("alipay_baoxian_icon"));
        TextView baoxianText = (TextView) mLocalView.findViewById(ResUtils.a("alipay_boaxian_text"));
        // Only asi value 2 shows the open icon and text; for example, 0 or 1 show the closed ones.
        // With no asi key, or insurance not shown for this biz, both views are hidden.
        if (data.has("asi") && ExternalinfoUtil.isInsuranceShown(mBizId)) {
            int bxStatus = data.optInt("asi");
            if (bxStatus == 2) {
                baoxianIcon.setImageResource(ResUtils.d("alipay_baoxian_open"));
                baoxianText.setText(ResUtils.f("flybird_baoxian_open_text"));
            } else {
                baoxianIcon.setImageResource(ResUtils.d("alipay_baoxian_close"));
                baoxianText.setText(ResUtils.f("flybird_baoxian_close_text"));
            }
            baoxianIcon.setVisibility(View.VISIBLE);
            baoxianText.setVisibility(View.VISIBLE);
        } else {
            baoxianIcon.setVisibility(View.GONE);
            baoxianText.setVisibility(View.GONE);

        }

        // Listeners are bound on every frame, after jfbSwitch was loaded without one above.
        bindListeners();

        if (data.has("deduct_url")) {
            String deduct_url = data.optString("deduct_url");

            // Both deduct fields change only when splitArgs returns exactly two parts; otherwise
            // the previous or default values remain.
            String[] aimArray = FlybirdActionType.splitArgs(deduct_url);
            if (aimArray != null && aimArray.length == 2) {
                deductFirst = aimArray[0];
                deductSecond = aimArray[1];
            }
        }
        if (data.has("nopwd_limit_default")) {
            nopwdLimitDefault = data.optString("nopwd_limit_default");
        }
        // Nopwd state is resolved only when the frame has switch_nopwd. A value already in memory
        // overrides the frame's value; otherwise the frame's value is stored into memory.
        if (data.has("switch_nopwd")) {
            nopwdEnabled = data.optBoolean("switch_nopwd");

            // 判断内存里有值，则用内存的覆盖tradeRsp
            if (BlockEditModeUtil.getInstance().hasNopwdEnabled()) {
                nopwdEnabled = BlockEditModeUtil.getInstance().isNopwdEnabled();
            } else {
                // 内存没值，则用tradeRsp里的值覆盖内存
                if (data.has("switch_nopwd")) {
                    nopwdEnabled = data.optBoolean("switch_nopwd");
                    BlockEditModeUtil.getInstance().setNopwdEnabled(nopwdEnabled);
                }
            }

            if (nopwdEnabled) {
                // The displayed limit uses BlockEditModeUtil's value if one exists, otherwise
                // nopwdLimitDefault, formatted through flybird_yuan_bi.
                String nopwdLimit = nopwdLimitDefault;
                // 有集合时使用集合里的额度
                if (BlockEditModeUtil.getInstance().hasNopwdValue()) {
                    nopwdLimit = BlockEditModeUtil.getInstance().getNopwdValue();
                }
                String toPay = mContext.getString(ResUtils.f("flybird_yuan_bi"),
                        nopwdLimit);
                nopwdValueText.setText(toPay);
            } else {
                nopwdValueText.setText(mContext.getString(ResUtils.f("flybird_setting_close")));
            }
        }
        
        // The detail switch checks the window data's own name key, not a key inside data.
        if (pFrame.getWindowData().has("name")) {
            if (data.has("nopwd_icons_url")) {
                BlockEditModeUtil.getInstance().setNopwdIcons(data.optJSONArray("nopwd_icons_url"));
            }

            final String actionName = pFrame.getWindowData().optString("name");
                // On setting-detail, the current and previous data are merged into a fresh root,
                // the page switches, and the method returns early.
                if (mOperation != null && "setting-detail".equals(actionName)) {
                    // 清空免密码集合
                    BlockEditModeUtil.getInstance().clearNopwdValue();

                    // old and its window data are used without checks, so a previous frame must
                    // exist here.
                    JSONObject detailJsn = old.getWindowData();

                    JSONObject oldData1 = detailJsn.optJSONObject("data");

                    JSONObject oldData = data;

                    JSONObject newData = new JSONObject();

                    // New keys are copied first and old ones after, so for a key in both the old
                    // value wins. For example, new {a:1,b:2} and old {b:3} give {a:1,b:3}.
                    Iterator<String> keys = ((Set<String>) (Set) oldData.getJSONObject().keySet()).iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        newData.put(key, oldData.get(key));
                    }

                    if (oldData1 != null) {
                        Iterator<String> keys1 = ((Set<String>) (Set) oldData1.getJSONObject().keySet()).iterator();
                        while (keys1.hasNext()) {
                            String key = keys1.next();
                            newData.put(key, oldData1.get(key));
                        }
                    }

                    JSONObject rootRight = new JSONObject();
                    rootRight.put("data", newData);

                    // mFrame is pFrame at this point, so pFrame's window data itself is replaced
                    // by the merged root.
                    mFrame.setWindowData(rootRight);

                    mOperation.switchPage("setting-detail");

                    return;
                }


            }
    }
}

package com.alipay.android.app.logic.util;

import android.os.Process;

import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.sys.GlobalContext;

/**
 * What a trade's caller says about it: whether another app (another process) asked for the cash
 * desk, and which settings entry it opened.
 */
public class ExternalinfoUtil {

    public static boolean isExternalApp(int bizId) {
        Trade trade = TradeManager.getInstance().getTrade(bizId);
        return trade != null && trade.getPid() != Process.myPid();
    }

    /** The insurance state belongs to the app's own settings only. */
    public static boolean isInsuranceShown(int bizId) {
        return !isExternalApp(bizId);
    }

    /** Settings opened straight on the pay-channel order page. */
    public static boolean isChannelSettingEntry(int bizId) {
        return "setting-channel".equals(GlobalContext.getInstance().getBizCode());
    }
}

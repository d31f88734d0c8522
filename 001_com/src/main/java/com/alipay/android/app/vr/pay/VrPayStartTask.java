/*
 * Runs one payment for a VrPayWorld and reports its result. It reads the order string from the
 * world's params, registers the derived business id with VrPayMsgHandler, and blocks in
 * PayEntrance.pay. It then stores the parsed result on the world and forwards it to the
 * VrPayInterfaceImpl instance when one exists. The world's payFinished flag is false for as long
 * as the pay call is running.
 */
package com.alipay.android.app.vr.pay;

import com.alipay.android.app.base.pay.PayEntrance;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.Utils;
import com.alipay.android.app.vr.VrPayInterfaceImpl;
import com.alipay.android.app.vr.VrPayMsgHandler;
import com.alipay.android.app.vr.VrPayResultUtil;
import com.alipay.android.app.vr.base.LogUtil;

final class VrPayStartTask implements Runnable {
    final VrPayWorld world;

    VrPayStartTask(VrPayWorld world) {
        this.world = world;
    }

    @Override
    public final void run() {
        try {
            StatisticManager.addEvent(
                    "vr", "VrPayWorld::start", DateUtil.getCurrentTime());
            world.payFinished = false;
            String tradeNO = world.params.getString("orderStr");
            final int type = Utils.getBizId(tradeNO);
            VrPayMsgHandler.setBizId(type);
            String result = PayEntrance.pay(tradeNO, type, false);
            // This is reached only when pay returns normally. If any step above throws, the catch
            // just logs it, payFinished is not set to true and no result is delivered.
            world.payFinished = true;

            world.payResult = VrPayResultUtil.parseResult(result);
            VrPayInterfaceImpl payInterface = VrPayInterfaceImpl.getInstance();
            if (payInterface != null) {
                payInterface.onPayResult(world.payResult);
            }
        } catch (Throwable throwable) {
            LogUtil.printException(throwable);
        }
    }
}

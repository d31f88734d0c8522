/*
 * Runs payment requests one at a time on a single background worker thread fed by a blocking
 * queue. getInstance builds the singleton and starts the worker. toPay queues a bean only while no
 * payment is flagged in progress, and the worker takes each bean and either reports success at
 * once or starts a PhoneCashierBootManager for it. exitPay tears down the boot manager and trade
 * window for the current trade, and exitAndClearQueue also drops pending beans. The isPaying flag,
 * the current payBean and bootManager are shared between caller threads and the worker.
 */
package com.alipay.mobile.phonecashier.service;

import android.os.Binder;

import com.alipay.android.app.base.pay.PayEntrance;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.Utils;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PhoneCashierTaskHelper {
    /**
     * Set by toPay when it accepts a bean, and cleared by the worker after each bean and by
     * exitPay, so it decides whether toPay enqueues.
     */
    boolean                                isPaying     = false;
    /**
     * Unbounded queue that only the worker consumes; take blocks the worker while it is empty.
     */
    private final BlockingQueue<PhoneCashierPayBean> payQueue     = new LinkedBlockingQueue<PhoneCashierPayBean>();
    private static PhoneCashierTaskHelper  instance;
    private PhoneCashierBootManager        bootManager;
    private PayWorkerThread                workerThread = null;

    /**
     * Creates the helper and starts its worker once, under the class lock; after toPay nulls
     * instance on a dead worker, the next call builds a fresh helper and thread.
     */
    public static PhoneCashierTaskHelper getInstance() {
        synchronized (PhoneCashierTaskHelper.class) {
            if (instance == null) {
                LogUtils.record(4, "phonecashier#MspPayApp", "PhoneCashierTaskHelper.getInstance",
                        "PhoneCashierTaskHelper init");
                instance = new PhoneCashierTaskHelper();
                GlobalConstant.DEBUG = AppInfo.getInstance().isDebuggable();
                instance.workerThread = instance.new PayWorkerThread();
                instance.workerThread.setName("phonecashierthread");
                LogUtils.record(4, "phonecashier#MspPayApp", "PhoneCashierTaskHelper.init", "mThread start");
                instance.workerThread.start();
            }
            return instance;
        }
    }

    /**
     * Last bean taken by the worker, read by exitPay to locate the trade to close.
     */
    private PhoneCashierPayBean payBean;

    /**
     * The trade id starts as the hash of the trade key extracted from the bean key (0 if none),
     * replaced by the registered pay id when that id is positive. Both the trade with that id and
     * any trade bound to the calling pid are closed, so bootManager.exit can run twice. isPaying
     * is cleared in finally even when an exception is logged.
     */
    public final void exitPay(boolean isForce) {
        try {
            if (payBean != null) {
                String key = payBean.getKey();
                String bizNoKey = Utils.extractTradeKey(key);
                int tradeNo = 0;
                if (bizNoKey != null) {
                    tradeNo = bizNoKey.hashCode();
                }
                int payId = PayEntrance.getPayId(tradeNo);
                if (payId > 0) {
                    tradeNo = payId;
                }
                int id = Binder.getCallingPid();

                TradeManager m = TradeManager.getInstance();

                if (m.hasTrade(tradeNo)) {
                    Trade tradeContext = m.getTrade(tradeNo);
                    if (tradeContext != null) {
                        if (bootManager != null) {
                            bootManager.exit(isForce);
                        }
                        FlybirdWindowManager w = FlyBirdTradeUiManager.getInstance().getWindowManager(tradeNo);
                        if (w != null) {
                            w.exit(null);
                        }
                    }
                }
                // Independent of the lookup above: it closes whichever trade belongs to the
                // calling process, using that trade's own biz id for the window.
                Trade traceContext = m.getTradeByPid(id);
                if (traceContext != null) {
                    if (bootManager != null) {
                        bootManager.exit(isForce);
                    }
                    tradeNo = traceContext.getBizId();
                    FlybirdWindowManager w = FlyBirdTradeUiManager.getInstance().getWindowManager(tradeNo);
                    if (w != null) {
                        w.exit(null);
                        LogUtils.record(4, "phonecashier#MspPayApp", "mInstance.init", "");
                    }
                }
            }
        } catch (final Exception e) {
            LogUtils.printException(e);
        } finally {
            isPaying = false;
        }
    }

    /**
     * Loops forever; catching Throwable keeps one failing bean from ending the thread, which toPay
     * would otherwise see as TERMINATED.
     */
    final class PayWorkerThread extends Thread {
        @Override
        public final void run() {
            while (true) {
                try {
                    payBean = payQueue.take();
                    // A bean already marked done skips the boot entirely and reports success with
                    // a null result.
                    if (payBean.isDone()) {
                        payBean.getCallback().onPaySuccess(null);
                        continue;
                    }

                    MicroApplicationContext launcherContext = LauncherApplicationAgent.getInstance()
                            .getMicroApplicationContext();
                    MicroApplication topApp = launcherContext.findTopRunningApp();
                    // Uses the launcher's context when no micro app is running on top.
                    final MicroApplicationContext phoneContext = topApp != null
                            ? topApp.getMicroApplicationContext() : launcherContext;
                    bootManager = new PhoneCashierBootManager(phoneContext, payBean.getOrder(), payBean.getKey());
                    bootManager.start(payBean.getCallback());
                    // The callback has already been handed to start, so the bean drops its own
                    // reference.
                    payBean.clearCallback();
                } catch (Throwable e) {
                    LogUtils.printException(e);
                } finally {
                    isPaying = false;
                }

            }
        }
    }

    /**
     * Returns false only when the worker has terminated. If a payment is already in progress it
     * returns true without queuing the bean.
     */
    public final boolean toPay(final PhoneCashierPayBean thisPayBean) {
        synchronized (this) {
            boolean result = true;
            LogUtils.record(4, "phonecashier#MspPayApp", "PhoneCashierTaskHelper.toPay",
                    "phonecashier helper toPay mIsPaying =" + isPaying);
            if (!isPaying) {
                isPaying = true;
                Thread.State state = workerThread.getState();
                LogUtils.record(4, "phonecashier#MspPayApp", "PhoneCashierTaskHelper.toPay", "state start");
                if (state == Thread.State.TERMINATED) {
                    // Nulling the singleton lets the caller get a new helper with a live worker
                    // from getInstance.
                    instance = null;
                    result = false;
                } else {
                    payQueue.add(thisPayBean);
                }
            }
            return result;
        }
    }

    /**
     * Exits first, then discards beans not yet taken so none of them starts afterwards.
     */
    public final void exitAndClearQueue(boolean isForce) {
        exitPay(isForce);
        this.payQueue.clear();
    }
}

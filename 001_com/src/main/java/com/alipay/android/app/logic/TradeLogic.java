package com.alipay.android.app.logic;

import android.util.SparseIntArray;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.decorator.RpcRequestDecorator;
import com.alipay.android.app.plugin.manager.PluginManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.trans.ReqData;
import com.alipay.android.app.trans.config.RequestConfig;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cash desk's order processing. Each submit on the message bus (type 11) goes to the gateway
 * for its trade, in order, on one worker thread: the order string of the trade's first request,
 * or {"params", "action"} of an action a page submitted (obj {data, action name}), wrapped by
 * RpcRequestDecorator. The frame the server answers goes on the trade's window manager, whose
 * window is opened with the first request when the trade is shown on screen; a failed exchange
 * is shown there. The trade's end (type 16) closes its window.
 */
public class TradeLogic implements MsgSubject.MsgObserver {
    private static TradeLogic instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final RpcRequestDecorator decorator = new RpcRequestDecorator();
    private final SparseIntArray sequences = new SparseIntArray();

    /** Puts the order processing on the message bus, once per process. */
    public static synchronized void register() {
        if (instance == null) {
            instance = new TradeLogic();
            MsgSubject.getInstance().addObserver(instance);
        }
    }

    @Override
    public void onMessage(final MspMessage message) {
        if (message.type == 11) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    submit(message);
                }
            });
        } else if (message.type == 16) {
            FlyBirdTradeUiManager.getInstance().removeWindowManager(message.bizId);
            synchronized (sequences) {
                sequences.delete(message.bizId);
            }
        }
    }

    void submit(MspMessage message) {
        Trade trade = TradeManager.getInstance().getTrade(message.bizId);
        if (trade == null)
            return;
        boolean first = !(message.obj instanceof String[]);
        String data;
        if (first) {
            data = String.valueOf(message.data);
        } else {
            String[] values = (String[]) message.obj;
            JSONObject action = new JSONObject();
            action.put("params", new JSONObject(values[0]));
            action.put("action", new JSONObject(values[1]));
            data = action.toString();
        }
        int sequence;
        synchronized (sequences) {
            sequence = sequences.get(message.bizId) + 1;
            sequences.put(message.bizId, sequence);
        }
        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().createWindowManager(message.bizId,
                GlobalContext.getInstance().getBizCode());
        if (first && !trade.isSilent() && manager.mainContainer == null)
            manager.createMainContainer();
        RequestConfig config = new RequestConfig("com.alipay.quickpay", "5.4.0", message.bizId, first);
        try {
            String answer = (String) PluginManager.getTransChannel()
                    .requestData(new ReqData(decorator.decorate(config, data, sequence)), config).data;
            LogUtils.record(4, "phonecashiermsp", "TradeLogic.submit", message.bizId + " #" + sequence);
            manager.getFrameStack().pushFrame(new FlybirdWindowFrame(answer));
        } catch (Throwable t) {
            ExceptionUtils.handleException(message.bizId, t);
        }
    }
}

package com.alipay.android.app.base.trade;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trades in progress, by their biz id.
 */
public class TradeManager {
    private static final TradeManager instance = new TradeManager();
    private final Map<Integer, Trade> trades = new LinkedHashMap<Integer, Trade>();

    public static TradeManager getInstance() {
        return instance;
    }

    public synchronized void addTrade(Trade trade) {
        trades.put(trade.getBizId(), trade);
    }

    public synchronized Trade removeTrade(int bizId) {
        return trades.remove(bizId);
    }

    public synchronized boolean hasTrade(int bizId) {
        return trades.containsKey(bizId);
    }

    public boolean containsTrade(int bizId) {
        return hasTrade(bizId);
    }

    public synchronized Trade getTrade(int bizId) {
        return trades.get(bizId);
    }

    public Trade getTradeByBizId(int bizId) {
        return getTrade(bizId);
    }

    /** The latest trade the given process asked for. */
    public synchronized Trade getTradeByPid(int pid) {
        Trade found = null;
        for (Trade trade : trades.values()) {
            if (trade.getPid() == pid)
                found = trade;
        }
        return found;
    }
}

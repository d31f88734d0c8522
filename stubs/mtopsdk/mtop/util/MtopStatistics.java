/*
 * Stands in for the mtop client SDK's call statistics: a sequence number and the times of sending and parsing.
 */
package mtopsdk.mtop.util;

import java.util.concurrent.atomic.AtomicInteger;

public class MtopStatistics {
    private static final AtomicInteger sequence = new AtomicInteger();
    private final String seqNo = "MTOP" + sequence.incrementAndGet();
    public int cacheSwitch;
    long netSendStart;
    long netSendEnd;
    long netCost;
    long parseStart;
    long parseEnd;

    public String getSeqNo() {
        return seqNo;
    }

    public void onNetSendStart() {
        netSendStart = System.currentTimeMillis();
    }

    public void onNetSendEnd() {
        netSendEnd = System.currentTimeMillis();
    }

    public void onNetStat(Long costMillis) {
        netCost = costMillis;
    }

    public void onParseResponseDataStart() {
        parseStart = System.currentTimeMillis();
    }

    public void onParseResponseDataEnd() {
        parseEnd = System.currentTimeMillis();
    }
}

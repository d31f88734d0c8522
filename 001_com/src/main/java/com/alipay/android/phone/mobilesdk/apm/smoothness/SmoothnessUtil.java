/*
 * Scoring helpers: lag weighting, the conversion of weighted lag and time into a score, and a
 * once-per-process sampling decision.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class SmoothnessUtil {
    private static boolean enabled = false;
    private static boolean checked = false;
    /**
     * Runs under 200 ms weigh 0, 200–499 count as is, 500–999 count ×1.5 and 1000 or more count
     * ×2.25; for example 400 gives 400, 800 gives 1200 and 2000 gives 4500.
     */
    public static double getLagWeight(long lagTime) {
        if (lagTime >= 200 && lagTime <= 499) {
            return 1 * lagTime / 1.0;
        } else if (lagTime >= 500 && lagTime <= 999) {
            return 3 * lagTime / 2.0;
        } else if (lagTime >= 1000){
            return 9 * lagTime / 4.0;
        }
        return 0.0;
    }

    /**
     * 用于计算卡顿得分
     * 算法如下
     * 1）totalTime 为统计时长，lagTime 为按 getLagWeight 加权后的卡顿时长
     * 2）卡顿权重：200ms~500ms 为1x；500ms~1s 为1.5x；1s以上为2.25x
     * 3）设 tt = 2.25 * totalTime/1000，lt = lagTime/1000，
     *    最终公式为：100 - sqrt(|tt * tt * 100 * 100 - (tt-lt)^2 * 10000| / (tt*tt))
     * @param lagTime 卡顿总计时长
     * @param totalTime 总统计时间
     * @return 《流畅度平均分》 0-100分，参数非法或出错时为 -1
     */

    public static double getSmoothnessScore2(long lagTime, long totalTime) {

        // With lagTime at most totalTime, lt is at most tt/2.25, so a valid result lies between
        // about 16.85 (lag equals time) and 100 (no lag). Weighted lag above totalTime returns -1.
        if(totalTime <= 0 || lagTime < 0 || lagTime > totalTime) return -1;

        double totalTimePerSec = 2.25 * (totalTime / 1000.0);
        double lagTimePerSec = lagTime / 1000.0;
        double score = -1;

        try{
            // Example: 60 s with 13.5 s of weighted lag gives tt = 135, lt = 13.5, pow = 121.5 and
            // pow2 = (18225 − 14762.25)·10000 / 18225 = 1900, so the score is 100 − 43.59 ≈ 56.41.
            double pow = Math.abs(totalTimePerSec - lagTimePerSec);
            double pow2 = totalTimePerSec * totalTimePerSec * 100 * 100 - pow * pow * 10000;
            if(pow2 < 0){
                pow2 = Math.abs(pow2);
            }
            pow2 /=  (totalTimePerSec * totalTimePerSec);
            score = Math.sqrt(pow2);
            score = 100 - score;
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error("SmoothnessUtil", "getSmoothnessScore() error" +
                    " lagTime:"+lagTime+" totalTime:"+totalTime, e);
        }

        return score;
    }

    /**
     * Decided once and cached. The client id and the product version are each hashed into a bucket
     * from 0 to 9, and sampling is on only when the two buckets match. If either lookup throws,
     * sampling stays off and is not retried.
     */
    public static boolean isInSample(){

        if(!checked) {
            try {
                String cid = LoggerFactory.getLogContext().getClientId();
                int cidBucket = Math.abs(cid.hashCode()) % 10;
                String pv = LoggerFactory.getLogContext().getProductVersion();
                int pvBucket = Math.abs(pv.hashCode()) % 10;
                if (cidBucket == pvBucket) {
                    enabled = true;
                }
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error("SmoothnessUtil", t);
            }
            checked = true;
        }
        return enabled;
    }
}

package com.alipay.mobile.common.logging.api.abtest;

/**
 * Gives the A/B test log text of a page (spm id) for the behaviour records.
 */
public interface AbtestInfoGetter {
    String getLogForSpmID(String spmID);
}

/*
 * Holds a start strategy as a list of timing entries and gathers, for one timing code, every type
 * config listed under the matching entries.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动策略
 */
public class StartStrategy implements Serializable {

    /**描述不同时机的配置*/
    public List<TimingConfig> timingConfigs;

    public StartStrategy() {
        this.timingConfigs = new ArrayList<TimingConfig>();
    }

    /**
     * Concatenates the typeConfigs of every entry whose when equals the argument, in list order,
     * and returns an empty list when none match; each matching entry needs a non-null typeConfigs
     * list, since addAll rejects null.
     */
    public List<TypeConfig> getTypeConfig(int when) {
        List<TypeConfig> retTypeConfigs = new ArrayList<TypeConfig>();
        for (TimingConfig tc : this.timingConfigs) {
            if (tc.when == when) {
                retTypeConfigs.addAll(tc.typeConfigs);
            }
        }
        return retTypeConfigs;
    }
}

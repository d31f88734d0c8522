/*
 * Builds the start strategy, preferring JSON stored in the "DynamicReleaseTools" preferences under
 * "dynamicrelease_start_strategy" and otherwise assembling a built-in default. The default has
 * three timing entries, each holding one type config with delay 0. Start and background both list
 * the hotpatch, bundle, birdnest and cmd types. User-triggered lists bundle alone.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建启动策略，无本地配置时使用默认策略
 */
public class StartStrategyFactory {

    public static StartStrategy create(Context context) {

        SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
        String rawConfigData = sp.getString("dynamicrelease_start_strategy", null);
        // A missing key (null) and an empty stored string both lead to the default, so clearing
        // the stored value restores the built-in strategy.
        if(TextUtils.isEmpty(rawConfigData)){
            StartStrategy startStrategy = new StartStrategy();
            List<Integer> types;
            TypeConfig tc;
            TimingConfig timingConfig;
            List<TypeConfig> tcs;
            //when_start配置
            types = Arrays.asList(
                new Integer[]{
                        DynamicResourceBizType.HOTPATCH.getValue(),
                        DynamicResourceBizType.BUNDLE.getValue(),
                        DynamicResourceBizType.BIRDNEST.getValue(),
                        DynamicResourceBizType.CMD.getValue(),
                        });
            // The type list above comes from Arrays.asList, so it is fixed-size: later code may
            // set elements but cannot add or remove types.
            tc = new TypeConfig(0, types);
            tcs = new ArrayList<TypeConfig>();
            tcs.add(tc);
            // The timing is stored as its int code, which StartStrategy.getTypeConfig compares
            // against.
            timingConfig = new TimingConfig(StartTiming.WHEN_START.getValue(), tcs);
            startStrategy.timingConfigs.add(timingConfig);
            //when_background配置
            types = Arrays.asList(
                new Integer[]{
                        DynamicResourceBizType.HOTPATCH.getValue(),
                        DynamicResourceBizType.BUNDLE.getValue(),
                        DynamicResourceBizType.BIRDNEST.getValue(),
                        DynamicResourceBizType.CMD.getValue(),
                        });
            tc = new TypeConfig(0, types);
            tcs = new ArrayList<TypeConfig>();
            tcs.add(tc);
            timingConfig = new TimingConfig(StartTiming.WHEN_BACKGROUND.getValue(), tcs);
            startStrategy.timingConfigs.add(timingConfig);
            //when_user配置
            types = Arrays.asList(
                new Integer[]{
                    DynamicResourceBizType.BUNDLE.getValue(),
                    });
            tc = new TypeConfig(0L, types);
            tcs = new ArrayList<TypeConfig>();
            tcs.add(tc);
            timingConfig = new TimingConfig(StartTiming.WHEN_USER.getValue(), tcs);
            startStrategy.timingConfigs.add(timingConfig);
            return startStrategy;
        }else {
            // Stored JSON replaces the default entirely with no merging, so a stored strategy that
            // omits a timing leaves that timing with no type configs.
            StartStrategy startStrategy = JSON.parseObject(rawConfigData,StartStrategy.class);
            return startStrategy;
        }
    }
}

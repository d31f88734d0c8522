/*
 * Trims values before ProcessDataReporter writes them into its trace log line, and passes keys
 * through unchanged.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import com.alipay.mobile.common.logging.util.LoggingUtil.FillBufferHandler;

/**
 * 进行性能打点前，键值对预处理
 */
final class FillBufferKeyValueHandler implements FillBufferHandler{

    final ProcessDataReporter reporter;
    
    FillBufferKeyValueHandler(ProcessDataReporter reporter){
        this.reporter = reporter;
    }

    @Override
    public final Object handleValue(Object value){
        if(value == null)
            return null;
        // Example: a 150-character value becomes its first 100 characters, while null stays null.
        String v = value.toString();
        // 值最长保留100个字符
        if(v.length() > 100){
            v = v.substring(0, 100);
        }
        return v;
    }

    @Override
    public final Object handleKey(Object key){
        return key;
    }
}

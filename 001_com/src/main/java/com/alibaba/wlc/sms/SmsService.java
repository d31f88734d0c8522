/*
 * Declares the SMS operations offered to callers: fetching classification rules newer than a
 * version, scanning one message or a batch in the cloud, and submitting a message list for an
 * asynchronous scan.
 */
package com.alibaba.wlc.sms;

import com.alibaba.wlc.core.exception.WlcException;
import com.alibaba.wlc.service.kgb.bean.SmsParameter;
import com.alibaba.wlc.service.sms.bean.SmsRulerUpdateResult;
import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.service.sms.bean.SmsScanResult;

import java.util.List;

public interface SmsService {

    /**
     * 下载短信分类规则
     */
    SmsRulerUpdateResult downloadRuler(long version);

    /**
     * 单条扫描短信
     */
    SmsScanResult scan(SmsScanParam param) throws WlcException;

    /**
     * 云端分类
     */
    List<SmsScanResult> scanBatch(List<SmsScanParam> params);
    
    /**
     * 追查扫描云库
     */
    String submitKgbAsyncScan(List<SmsParameter> smsList);
}

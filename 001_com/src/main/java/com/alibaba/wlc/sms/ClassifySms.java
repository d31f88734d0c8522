package com.alibaba.wlc.sms;

import com.alibaba.wlc.a.a.ClassifyException;
import com.alibaba.wlc.core.exception.WlcException;
import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.service.sms.bean.SmsScanResult;
import com.alibaba.wlc.service.sms.bean.SmsType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Classifies an SMS on the device with the downloaded rules: the first rule that matches gives its
 * category; with none the SMS is normal. The first URL of the text goes in the result's extras.
 */
public class ClassifySms {
    private final List<SmsRule> rules = new ArrayList<SmsRule>();
    private final List<String> whitelist;

    /** Rules that cannot be read are skipped. */
    public ClassifySms(JSONArray ruleArray, List<String> whitelist) {
        this.whitelist = whitelist == null ? new ArrayList<String>() : whitelist;
        for (int i = 0; ruleArray != null && i < ruleArray.length(); i++) {
            try {
                rules.add(new SmsRule(ruleArray.getJSONObject(i)));
            } catch (Exception ignore) {
            }
        }
    }

    public static void checkSmsScanParam(SmsScanParam param) throws WlcException {
        if (param == null || param.id == null || param.number == null || param.content == null) {
            throw new WlcException("sms id, number and content must be set.");
        }
    }

    public SmsScanResult localClassify(SmsScanParam param) throws ClassifyException {
        try {
            checkSmsScanParam(param);
        } catch (WlcException e) {
            throw new ClassifyException(e.getMessage());
        }
        SmsFeatures features = new SmsFeatures(param, whitelist);
        SmsScanResult result = new SmsScanResult();
        result.id = param.id;
        result.type = SmsType.NORMAL;
        for (SmsRule rule : rules) {
            if (rule.matches(features)) {
                result.ruleId = rule.ruleId;
                result.category = rule.category;
                try {
                    result.type = SmsType.valueOf(rule.category.toUpperCase());
                } catch (IllegalArgumentException e) {
                    result.type = SmsType.SPAM;
                }
                break;
            }
        }
        if (!features.urls.isEmpty()) {
            result.extraInfos.put("url", features.urls.get(0));
        }
        return result;
    }
}

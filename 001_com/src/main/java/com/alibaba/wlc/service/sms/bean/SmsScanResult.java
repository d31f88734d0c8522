package com.alibaba.wlc.service.sms.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The class of one SMS, the rule that gave it, and extra details such as the URL it carries.
 */
public class SmsScanResult {
    public String id;
    public SmsType type;
    public String ruleId;
    public String category;
    public Map<String, String> extraInfos = new HashMap<String, String>();

    public String getExtraInfoValue(String key) {
        return extraInfos == null ? null : extraInfos.get(key);
    }
}

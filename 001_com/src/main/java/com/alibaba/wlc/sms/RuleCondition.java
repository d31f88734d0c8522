package com.alibaba.wlc.sms;

/**
 * One condition of an SMS rule.
 */
interface RuleCondition {
    boolean matches(SmsFeatures features);
}

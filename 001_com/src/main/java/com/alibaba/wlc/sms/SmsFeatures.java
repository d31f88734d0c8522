package com.alibaba.wlc.sms;

import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.sms.util.SmsUtils;
import com.alibaba.wlc.sms.util.TextUtils2;
import com.alibaba.wlc.sms.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the rules look at in one SMS: the sender's kind, the numbers and URLs in the text, and the
 * text with them taken out.
 */
class SmsFeatures {
    boolean inContact;
    String senderInfo;
    String normalizedNumber;
    String normalizedContent;
    String plainContent;
    List<String> urls;
    List<String> numbers;
    List<String> cardNumbers;
    boolean hasWhitelistUrl;
    int featureCount;

    SmsFeatures(SmsScanParam param, List<String> whitelist) {
        inContact = param.contact;
        normalizedNumber = SmsUtils.normalizePhone(param.number);
        senderInfo = SmsUtils.classifySender(normalizedNumber);
        normalizedContent = SmsUtils.normalizeText(param.content);
        urls = UrlUtils.extractUrls(normalizedContent);
        String rest = normalizedContent;
        for (String url : urls) {
            rest = rest.replace(url, "");
        }
        numbers = SmsUtils.extractNumbers(rest);
        cardNumbers = SmsUtils.extractAccountNumbers(normalizedContent);
        plainContent = rest.replaceAll("[0-9\\s]", "");
        for (String url : urls) {
            for (String host : whitelist) {
                if (TextUtils2.isNotEmpty(host)) {
                    String urlHost = hostOf(url);
                    String h = host.toLowerCase();
                    if (urlHost.equals(h) || urlHost.endsWith("." + h)) {
                        hasWhitelistUrl = true;
                    }
                }
            }
        }
        boolean[] found = {hasPhoneNumbers(), hasTelephones(), has400Numbers(), hasCardNumbers(), hasUrls()};
        for (boolean f : found) {
            if (f) {
                featureCount++;
            }
        }
    }

    private static String hostOf(String url) {
        String s = url.toLowerCase();
        int i = s.indexOf("://");
        if (i >= 0) {
            s = s.substring(i + 3);
        }
        int end = s.length();
        for (char c : new char[] {'/', '?', '#', '\\'}) {
            int j = s.indexOf(c);
            if (j >= 0 && j < end) {
                end = j;
            }
        }
        s = s.substring(0, end);
        s = s.substring(s.lastIndexOf('@') + 1);
        int p = s.indexOf(':');
        return p >= 0 ? s.substring(0, p) : s;
    }

    private List<String> numbersOf(int kind) {
        List<String> list = new ArrayList<String>();
        for (String n : numbers) {
            if ((kind == 0 && SmsUtils.isMobile(n)) || (kind == 1 && SmsUtils.isTelephone(n))
                    || (kind == 2 && SmsUtils.is400Number(n))) {
                list.add(n);
            }
        }
        return list;
    }

    boolean hasPhoneNumbers() {
        return !numbersOf(0).isEmpty();
    }

    boolean hasTelephones() {
        return !numbersOf(1).isEmpty();
    }

    boolean has400Numbers() {
        return !numbersOf(2).isEmpty();
    }

    boolean hasCardNumbers() {
        return !cardNumbers.isEmpty();
    }

    boolean hasUrls() {
        return !urls.isEmpty();
    }

    /** Short links. */
    boolean hasTrustedUrls() {
        for (String url : urls) {
            if (UrlUtils.isShortUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /** Links that are not short links. */
    boolean hasSuspiciousUrls() {
        for (String url : urls) {
            if (!UrlUtils.isShortUrl(url)) {
                return true;
            }
        }
        return false;
    }

    boolean hasKeywords(String keyword) {
        return normalizedContent.contains(keyword);
    }
}

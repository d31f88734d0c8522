/*
 * Turns a push message's extension JSON into a PushState that says how the notice should be shown.
 * parseNoticeExt reads the numeric "flag" first, and its bits decide which of the nested "rich",
 * "merge" and "biz" configs are parsed at all. Each of those configs is a JSON object whose "data"
 * member holds a second JSON text that is parsed again. Each helper builds a fresh RichInfo,
 * MergeInfo or BizInfo, fills in only the values that are non-empty, and on a JSON error resets
 * every field to empty instead of throwing. A malformed outer JSON or a non-numeric flag gives a
 * new PushState.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.os.Build;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.pushservice.log.PushLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeExtParser {
    public static final String TAG = "AlipayPush_" + NoticeExtParser.class.getSimpleName();

    public NoticeExtParser() {
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Expects str to be the text of one JSON object. JSONException is caught here and
     * NumberFormatException inside parseFlagCfg, so callers get a PushState back rather than a
     * parse error.
     */
    public static PushState parseNoticeExt(String str) {
        if (PushLogger.isEnabled()) {
            PushLogger.log(3, "parseNoticeExt enter. noticeExt=" + str);
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            String optString = jSONObject.optString("flag");
            String optString2 = jSONObject.optString("rich");
            String optString3 = jSONObject.optString("merge");
            int optInt = jSONObject.optInt("soundFlag", 0);
            // Unlike the other keys, a missing soundValue yields null instead of an empty string,
            // and that null is then stored in msgId.
            String optString4 = jSONObject.optString("soundValue", null);
            String optString5 = jSONObject.optString("biz");
            PushState pushState = new PushState();
            // A missing or empty "flag" keeps the plain PushState. The three gates below then
            // depend on that object's own defaults rather than on any flag bit.
            if (optString != null && optString.length() > 0) {
                pushState = parseFlagCfg(optString);
            }
            if (optString2 != null) {
                // The rich config is parsed only when bit 1 was set and accepted in parseFlagCfg.
                // Otherwise imageInfo keeps whatever PushState gave it.
                if (optString2.length() > 0 && pushState.downloading) {
                    pushState.imageInfo = parseRichCfg(optString2);
                }
            }
            if (optString3 != null) {
                // The merge config is read only under bit 4 (value 4).
                if (optString3.length() > 0 && pushState.mergeType) {
                    pushState.extras = parseMergeCfg(optString3);
                }
            }
            // The biz config is read only under bit 8 (value 8), and its result is stored in
            // dispatcher.
            if (optString5 != null && optString5.length() > 0 && pushState.bizType) {
                pushState.dispatcher = parseBizCfg(optString5);
            }
            RichInfo richInfo = pushState.imageInfo;
            // Keeps downloading only when the rich template id is "0" (any case) and a picture URL
            // is present. For example, rTid "0" with rPic set keeps it. rTid "1", an empty rTid or
            // an empty rPic clears it. The single & evaluates both sides.
            if (!((richInfo.templateId.length() != 0 && richInfo.templateId.equalsIgnoreCase("0")) & (richInfo.picUrl.length() > 0))) {
                pushState.downloading = false;
            }
            // soundFlag is stored in retryCount and soundValue in msgId. A missing soundFlag gives
            // 0.
            pushState.retryCount = optInt;
            pushState.msgId = optString4;
            // Builds a one-line summary of the parsed flags plus the rich and merge text when
            // present. Unlike the other log calls, it is not wrapped in an isEnabled check.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("parseNoticeExt ");
            stringBuilder.append("clickFlag=");
            stringBuilder.append(pushState.enabled);
            stringBuilder.append("bitFlag=");
            stringBuilder.append(pushState.bizType);
            stringBuilder.append("clickFlag=");
            stringBuilder.append(pushState.mergeType);
            stringBuilder.append("righFlag=");
            stringBuilder.append(pushState.downloading);
            if (pushState.imageInfo != null) {
                stringBuilder.append(" RichInfo pic=");
                stringBuilder.append(pushState.imageInfo.picUrl);
                stringBuilder.append(" txt=");
                stringBuilder.append(pushState.imageInfo.text);
            }
            if (pushState.extras != null) {
                stringBuilder.append("MergeInfo txt=");
                stringBuilder.append(pushState.extras.text);
                stringBuilder.append("uri=");
                stringBuilder.append(pushState.extras.uri);
            }
            PushLogger.debug(stringBuilder.toString());
            return pushState;
        } catch (JSONException e) {
            // The exception is logged and parsing stops, so any partly filled state is dropped in
            // favour of an empty PushState.
            PushLogger.logThrowable(e);
            return new PushState();
        }
    }

    /**
     * Reads flag as a decimal bitmask: 2 sets enabled, 1 sets downloading, 4 sets mergeType and 8
     * sets bizType. For example, "13" (8+4+1) sets bizType, mergeType and, on SDK 16 or later,
     * downloading, while enabled stays unset.
     */
    private static PushState parseFlagCfg(String str) {
        try {
            int intValue = Integer.valueOf(str).intValue();
            PushState pushState = new PushState();
            if ((intValue & 2) > 0) {
                pushState.enabled = true;
            }
            // Build.VERSION.SDK is a string, so it is parsed here. Below 16 the rich bit is
            // ignored, which also means the rich config is never parsed.
            if ((intValue & 1) > 0 && Integer.valueOf(Build.VERSION.SDK).intValue() >= 16) {
                pushState.downloading = true;
            }
            if ((intValue & 4) > 0) {
                pushState.mergeType = true;
            }
            if ((intValue & 8) > 0) {
                pushState.bizType = true;
            }
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "parseFlagCfg click=" + pushState.enabled + ", rich=" + pushState.downloading + ", merge=" + pushState.mergeType);
            }
            return pushState;
        } catch (NumberFormatException unused) {
            // Text that is not a decimal int, such as "abc" or a number beyond int range, lands
            // here. The returned PushState has none of the flag bits applied.
            LoggerFactory.getTraceLogger().warn(TAG, "parseFlagCfg invalid flagCfg:" + str);
            return new PushState();
        }
    }

    /**
     * Expects {"rTid":..., "data":"{\"rPic\":...,\"rTxt\":...}"}, where data is parsed as a second
     * JSON text.
     */
    private static RichInfo parseRichCfg(String str) {
        RichInfo richInfo = new RichInfo();
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "parseRichCfg richCfg=" + str);
            }
            String optString = jSONObject.optString("rTid");
            if (optString != null && optString.length() > 0) {
                richInfo.templateId = optString;
            }
            optString = jSONObject.optString("data");
            if (optString != null && optString.length() > 0) {
                JSONObject jSONObject2 = new JSONObject(optString);
                optString = jSONObject2.optString("rPic");
                if (optString != null && optString.length() > 0) {
                    richInfo.picUrl = optString;
                }
                optString = jSONObject2.optString("rTxt");
                if (optString != null && optString.length() > 0) {
                    richInfo.text = optString;
                }
            }
        } catch (JSONException unused) {
            // A failure in either the outer or the nested parse clears all fields, including any
            // that were already filled in.
            richInfo.templateId = "";
            richInfo.picUrl = "";
            richInfo.text = "";
        }
        return richInfo;
    }

    /**
     * Expects {"mTid":..., "data":"..."}, where data is a JSON text holding mUri, mTitle and mTxt.
     * Empty values leave the MergeInfo defaults in place.
     */
    private static MergeInfo parseMergeCfg(String str) {
        MergeInfo mergeInfo = new MergeInfo();
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "parseMergeCfg mergeCfg=" + str);
            }
            String optString = jSONObject.optString("mTid");
            if (optString != null && optString.length() > 0) {
                mergeInfo.templateId = optString;
            }
            optString = jSONObject.optString("data");
            if (optString != null && optString.length() > 0) {
                JSONObject jSONObject2 = new JSONObject(optString);
                optString = jSONObject2.optString("mUri");
                if (optString != null && optString.length() > 0) {
                    mergeInfo.uri = optString;
                }
                optString = jSONObject2.optString("mTitle");
                if (optString != null && optString.length() > 0) {
                    mergeInfo.title = optString;
                }
                optString = jSONObject2.optString("mTxt");
                if (optString != null && optString.length() > 0) {
                    mergeInfo.text = optString;
                }
            }
        } catch (JSONException unused) {
            // Any JSON error, including one in the nested data text, empties every field, so a
            // half-parsed merge config is never returned.
            mergeInfo.templateId = "";
            mergeInfo.title = "";
            mergeInfo.text = "";
            mergeInfo.uri = "";
        }
        return mergeInfo;
    }

    /**
     * Reads the top-level ids bBId, bSBId, bMUT and bMUID and the flags bTT, bMB and bMSB. Display
     * text comes from the nested data JSON: bBUri, bBTitle, bBTicker, bBTxt and bSBTxt.
     */
    private static BizInfo parseBizCfg(String str) {
        BizInfo bizInfo = new BizInfo();
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "parseBizCfg bizCfg=" + str);
            }
            String optString = jSONObject.optString("bBId");
            if (optString != null && optString.length() > 0) {
                bizInfo.bizId = optString;
            }

            try {
                // Guarded on its own, so a failure reading bTT leaves ttFlag as constructed and
                // the remaining keys are still parsed.
                bizInfo.ttFlag = jSONObject.optBoolean("bTT", false);
            } catch (Throwable th) {
                // ignored, the flag keeps its default
            }

            optString = jSONObject.optString("bSBId");
            if (optString != null && optString.length() > 0) {
                bizInfo.subBizId = optString;
            }
            optString = jSONObject.optString("bMUT");
            if (optString != null && optString.length() > 0) {
                bizInfo.mut = optString;
            }
            optString = jSONObject.optString("bMUID");
            if (optString != null && optString.length() > 0) {
                bizInfo.muid = optString;
            }

            bizInfo.mbFlag = jSONObject.optBoolean("bMB", false);
            bizInfo.msbFlag = jSONObject.optBoolean("bMSB", false);

            String optString2 = jSONObject.optString("data");

            // A missing or empty data member leaves the uri, title, ticker and text fields at
            // their defaults, while the top-level ids stay filled.
            if (optString2 != null && optString2.length() > 0) {
                JSONObject jSONObject2 = new JSONObject(optString2);
                optString2 = jSONObject2.optString("bBUri");
                if (optString2 != null && optString2.length() > 0) {
                    bizInfo.uri = optString2;
                }
                optString2 = jSONObject2.optString("bBTitle");
                if (optString2 != null && optString2.length() > 0) {
                    bizInfo.title = optString2;
                }
                optString2 = jSONObject2.optString("bBTicker");
                if (optString2 != null && optString2.length() > 0) {
                    bizInfo.ticker = optString2;
                }
                optString2 = jSONObject2.optString("bBTxt");
                if (optString2 != null && optString2.length() > 0) {
                    bizInfo.text = optString2;
                }
                optString2 = jSONObject2.optString("bSBTxt");
                if (optString2 != null && optString2.length() > 0) {
                    bizInfo.subBizText = optString2;
                }
            }
        } catch (JSONException unused) {
            // On a JSON error every string is emptied and all three flags are cleared, so none of
            // the values read before the failure survive.
            bizInfo.bizId = "";
            bizInfo.title = "";
            bizInfo.ticker = "";
            bizInfo.text = "";
            bizInfo.uri = "";
            bizInfo.mut = "";
            bizInfo.muid = "";
            bizInfo.subBizId = "";
            bizInfo.subBizText = "";

            bizInfo.mbFlag = false;
            bizInfo.msbFlag = false;
            bizInfo.ttFlag = false;
        }
        return bizInfo;
    }
}

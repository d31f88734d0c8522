package com.alipay.mobile.rome.pushservice.integration;

/**
 * The "biz" part of a notice's ext (bBId, bSBId, merge flags and the texts under "data"), as
 * NoticeExtParser.parseBizCfg fills it. Empty strings and false flags until parsed.
 */
public final class BizInfo {

    String bizId = "";

    String subBizId = "";

    /** bTT: the notice's own title is used instead of the social name. */
    boolean ttFlag;

    /** bMUT: social type of the sender ("1", "2", "5" have a head icon). */
    String mut = "";

    /** bMUID: social id of the sender. */
    String muid = "";

    /** bMB: merge by bizId. */
    boolean mbFlag;

    /** bMSB: merge by subBizId. */
    boolean msbFlag;

    String uri = "";

    String title = "";

    String ticker = "";

    /** bBTxt: content template with $0, $1 ... for the merged counts. */
    String text = "";

    /** bSBTxt: prefix with $0 for the subBiz count. */
    String subBizText = "";
}

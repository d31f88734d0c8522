// Stands in for the emotion SDK's model of one emotion (what its panel hands to a click): here just
// the emotion's text as it is written into messages.
package com.alipay.mobilechat.biz.emotion.rpc.response;

public class EmotionModelVO {
    public String text;
}

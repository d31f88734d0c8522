package com.alibaba.wlc.sms;

import static org.junit.Assert.assertEquals;

import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.service.sms.bean.SmsScanResult;
import com.alibaba.wlc.service.sms.bean.SmsType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassifySmsTest {

    private static SmsScanParam sms(String number, String content) {
        SmsScanParam p = new SmsScanParam();
        p.id = "1";
        p.number = number;
        p.content = content;
        return p;
    }

    @Test
    public void firstMatchingRuleGivesTheClassAndUnmatchedSmsIsNormal() throws Exception {
        JSONArray rules = new JSONArray()
                .put(new JSONObject().put("id", "r1").put("category", "fraud").put("pd_first_id", "p1")
                        .put("inc_keywords", "中奖,领奖"))
                .put(new JSONObject().put("id", "bad").put("category", "spam").put("pd_first_id", "p2")
                        .put("unknown_key", "x").put("inc_keywords", "验证码"));
        ClassifySms classify = new ClassifySms(rules, null);

        SmsScanResult fraud = classify.localClassify(sms("+8613812345678", "恭喜您中奖了，请回电领取"));
        assertEquals(SmsType.FRAUD, fraud.type);
        assertEquals("r1", fraud.ruleId);
        // The rule with an unknown key is not loaded, so this SMS matches nothing.
        assertEquals(SmsType.NORMAL, classify.localClassify(sms("95588", "您的验证码是 123456")).type);
    }

    @Test
    public void aSenderRuleFiresOnlyForItsOwnKindOfSender() throws Exception {
        ClassifySms landlines = new ClassifySms(new JSONArray().put(new JSONObject().put("id", "r1")
                .put("category", "fraud").put("pd_first_id", "p1").put("number_regex", "telephone")), null);
        ClassifySms allButMobiles = new ClassifySms(new JSONArray().put(new JSONObject().put("id", "r2")
                .put("category", "fraud").put("pd_first_id", "p1").put("number_regex", "-phone")), null);

        assertEquals(SmsType.NORMAL, landlines.localClassify(sms("13812345678", "明天见")).type);
        assertEquals(SmsType.FRAUD, allButMobiles.localClassify(sms("01012345678", "明天见")).type);
    }
}

package com.alipay.mobile.rome.pushservice.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice ext of a pushed message, as PushNoticeShower reads it, decides the notification's kind. */
@RunWith(RobolectricTestRunner.class)
public class NoticeExtParserTest {

    @Test
    public void bizNoticeCarriesItsMergeRulesAndTexts() {
        PushState state = NoticeExtParser.parseNoticeExt("{\"flag\":\"12\",\"soundFlag\":1,\"soundValue\":\"12.50\","
                + "\"biz\":\"{\\\"bBId\\\":\\\"social\\\",\\\"bSBId\\\":\\\"chat1\\\",\\\"bTT\\\":true,\\\"bMB\\\":true,"
                + "\\\"data\\\":\\\"{\\\\\\\"bBTitle\\\\\\\":\\\\\\\"Chats\\\\\\\",\\\\\\\"bBTxt\\\\\\\":\\\\\\\"$0 chats\\\\\\\"}\\\"}\"}");
        assertEquals("push_type_biz", state.getPushType());
        assertEquals("social", state.dispatcher.bizId);
        assertEquals("chat1", state.dispatcher.subBizId);
        assertTrue(state.dispatcher.ttFlag);
        assertTrue(state.dispatcher.mbFlag);
        assertFalse(state.dispatcher.msbFlag);
        assertEquals("Chats", state.dispatcher.title);
        assertEquals("$0 chats", state.dispatcher.text);
        assertEquals(1, state.retryCount);
        assertEquals("12.50", state.msgId);
    }

    @Test
    public void flagBitsGateEachSection() {
        // biz given but flag bit 8 off: stays a normal notice with empty biz info
        PushState plain = NoticeExtParser.parseNoticeExt("{\"flag\":\"2\",\"biz\":\"{\\\"bBId\\\":\\\"x\\\"}\"}");
        assertEquals("push_type_normal", plain.getPushType());
        assertTrue(plain.enabled);
        assertEquals("", plain.dispatcher.bizId);
        // merge bit 4 without biz
        assertEquals("push_type_merge", NoticeExtParser.parseNoticeExt("{\"flag\":\"4\"}").getPushType());
    }

    @Test
    public void richPictureOnlyWithTemplateZeroAndPicture() {
        PushState rich = NoticeExtParser.parseNoticeExt(
                "{\"flag\":\"1\",\"rich\":\"{\\\"rTid\\\":\\\"0\\\",\\\"data\\\":\\\"{\\\\\\\"rPic\\\\\\\":\\\\\\\"pic.png\\\\\\\"}\\\"}\"}");
        assertTrue(rich.downloading);
        assertEquals("pic.png", rich.imageInfo.picUrl);
        PushState otherTemplate = NoticeExtParser.parseNoticeExt(
                "{\"flag\":\"1\",\"rich\":\"{\\\"rTid\\\":\\\"1\\\",\\\"data\\\":\\\"{\\\\\\\"rPic\\\\\\\":\\\\\\\"pic.png\\\\\\\"}\\\"}\"}");
        assertFalse(otherTemplate.downloading);
    }

    @Test
    public void badExtGivesPlainState() {
        assertEquals("push_type_normal", NoticeExtParser.parseNoticeExt("not json").getPushType());
        assertEquals("push_type_normal", NoticeExtParser.parseNoticeExt("{\"flag\":\"x8\"}").getPushType());
    }
}

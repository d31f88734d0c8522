package com.alipay.pushsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification received from the push server, as its JSON gives it ("k", "k2", "pmid",
 * "userId", "title", "content", "sound", "badge", "tMsgId", "data", "noticeExt", "syncData"), and
 * when it may be shown (delayToTime, delayOffset, displayTimeout in ms).
 */
public class NotifierInfo implements Parcelable {
    public static final Parcelable.Creator<NotifierInfo> CREATOR = new NotifierInfoCreator();

    private MsgInfo msgInfo;
    private String userId = "";
    private String title = "";
    private String content = "";
    private String sound = "";
    private String badge = "";
    private String tMsgId = "";
    private String data = "";
    private String noticeExt = "";
    private String syncData = "";
    private long delayToTime = 0;
    private long delayOffset = 0;
    private long displayTimeout = 0;

    public NotifierInfo(JSONObject json) {
        msgInfo = new MsgInfo(json.optString("k"), json.optString("k2"), json.optString("pmid"));
        userId = json.optString("userId");
        title = json.optString("title");
        content = json.optString("content");
        sound = json.optString("sound");
        badge = json.optString("badge");
        tMsgId = json.optString("tMsgId");
        data = json.optString("data");
        noticeExt = json.optString("noticeExt");
        syncData = json.optString("syncData");
        delayToTime = json.optLong("delayToTime");
        delayOffset = json.optLong("delayOffset");
        displayTimeout = json.optLong("displayTimeout");
    }

    NotifierInfo(Parcel parcel) {
        this(parse(parcel.readString()));
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A line of the delayed-message file; null when it is not JSON. */
    public static NotifierInfo fromJsonString(String json) {
        try {
            return new NotifierInfo(new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.printErr(e);
            return null;
        }
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("k", msgInfo.getMsgKey());
            json.put("k2", msgInfo.getMsgKey2());
            json.put("pmid", msgInfo.getPerMsgId());
            json.put("userId", userId);
            json.put("title", title);
            json.put("content", content);
            json.put("sound", sound);
            json.put("badge", badge);
            json.put("tMsgId", tMsgId);
            json.put("data", data);
            json.put("noticeExt", noticeExt);
            json.put("syncData", syncData);
            json.put("delayToTime", delayToTime);
            json.put("delayOffset", delayOffset);
            json.put("displayTimeout", displayTimeout);
        } catch (JSONException e) {
            LogUtil.printErr(e);
        }
        return json.toString();
    }

    public MsgInfo getMsgInfo() {
        return msgInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSound() {
        return sound;
    }

    public String getBadge() {
        return badge;
    }

    public String getTMsgId() {
        return tMsgId;
    }

    public String getData() {
        return data;
    }

    public String getNoticeExt() {
        return noticeExt;
    }

    public String getSyncData() {
        return syncData;
    }

    public long getDelayToTime() {
        return delayToTime;
    }

    public void setDelayToTime(long delayToTime) {
        this.delayToTime = delayToTime;
    }

    public long getDelayOffset() {
        return delayOffset;
    }

    public void setDelayOffset(long delayOffset) {
        this.delayOffset = delayOffset;
    }

    public long getDisplayTimeout() {
        return displayTimeout;
    }

    public void setDisplayTimeout(long displayTimeout) {
        this.displayTimeout = displayTimeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJsonString());
    }
}

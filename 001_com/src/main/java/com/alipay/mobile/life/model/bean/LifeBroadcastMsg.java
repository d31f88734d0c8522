/*
 * Maps one broadcast message of a public account to a row of the life_broadcast_msg table through
 * ORMLite annotations. The database assigns id. The string constants name the columns that the
 * DAO's query and update builders filter on: msgId, publicId, msgTime and isServerDelete. A
 * message deleted on the server stays in the table, with isServerDelete set to true.
 */
package com.alipay.mobile.life.model.bean;

import com.alipay.android.hackbyte.ClassVerifier;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公众号群发消息Bean
 */
// The served ORMLite has no column encryption (the fields were marked encryption = true).
@DatabaseTable(tableName = "life_broadcast_msg")
public class LifeBroadcastMsg {

    /**
     * 生活号的公众号ID列
     */
    public static final String PUBLIC_ID = "publicId";
    /**
     * 生活号的群发消息ID列
     */
    public static final String MSG_ID = "msgId";

    /**
     * 生活号的群发消息内容列
     */
    public static final String MSG_INFO = "msgInfo";

    /**
     * 生活号的群发消息时间列
     */
    public static final String MSG_TIME = "msgTime";

    /**
     * 是否服务器端已经删除
     */
    public static final String IS_SERVER_DELETE = "isServerDelete";

    /**
     * 内部内容ID
     */
    @DatabaseField
    public String contentId;
    /**
     * 数据库中ID
     */
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * 公众号ID
     */
    @DatabaseField
    public String publicId;

    /**
     * 群发消息ID
     */
    @DatabaseField
    public String msgId;

    /**
     * 群发消息内容
     */
    @DatabaseField
    public String msgInfo;

    /**
     * 群发消息时间
     */
    @DatabaseField
    public long msgTime;

    /**
     * 是否服务器端已经删除
     */
    @DatabaseField
    public boolean isServerDelete;

    /**
     * 用户ID
     */
    @DatabaseField
    public String userId;

    /**
     * ORMLite builds each row it reads through this no-argument constructor, so the constructor
     * has to stay.
     */
    public LifeBroadcastMsg() {
        // 仅为引用ClassVerifier，不会执行
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public String toString() {
        // Lists every persisted field in declaration order, ending with userId.
        return "LifeBroadcastMsg{" +
                "contentId='" + contentId + '\'' +
                ", id=" + id +
                ", publicId='" + publicId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", msgTime=" + msgTime +
                ", isServerDelete=" + isServerDelete +
                ", userId='" + userId + '\'' +
                '}';
    }
}

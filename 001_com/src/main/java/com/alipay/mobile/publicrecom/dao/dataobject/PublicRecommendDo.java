/*
 * Maps one row of the ORMLite table public_recommends: a recommended public account for a user,
 * with its display data, follow and red-dot flags, recommendation reasons and a local delete
 * status. ORMLite builds each row through the no-arg constructor and fills the annotated fields,
 * and every persisted field is public so callers read and write them directly. localStatus starts
 * at LOCAL_NORMAL_STATUS, so a new object counts as shown until it is set to LOCAL_DELETED_STATUS.
 */
package com.alipay.mobile.publicrecom.dao.dataobject;

import com.alipay.android.hackbyte.ClassVerifier;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "public_recommends")
public class PublicRecommendDo {

    /**
     * 本地删除
     */
    public static final int LOCAL_DELETED_STATUS = 1;

    /**
     * 本地未删除（正常的显示）
     */
    public static final int LOCAL_NORMAL_STATUS  = 0;

    /**
     * ORMLite assigns this key on insert, so it stays 0 on an object that has not been created in
     * the table yet.
     */
    @DatabaseField(generatedId = true)
    public int              id;

    @DatabaseField
    public String           userId;

    @DatabaseField
    public String           icon;

    /**
     * 是否关注
     */
    @DatabaseField
    public  boolean         followed;

    /**
     * 是否显示了红点
     */
    @DatabaseField
    public  boolean         redDotShown;

    @DatabaseField
    public String           name;

    @DatabaseField
    public String           publicId;

    @DatabaseField
    public String           gotoUrl;

    @DatabaseField
    public String           recmdReason;

    /**
     * 本地删除状态 LOCAL_NORMAL_STATUS:正常，LOCAL_DELETED_STATUS:本地删除
     */
    @DatabaseField
    public int              localStatus    = LOCAL_NORMAL_STATUS;

    @DatabaseField
    public String algorithmReason;

    /**
     * 策略id
     */
    @DatabaseField
    public String ruleIds;

    public PublicRecommendDo() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public boolean isFollowed() {
        return followed;
    }
    public boolean isRedDotShown() {
        return redDotShown;
    }

    public static final String DELETE_TYPE_FOR_SINGLE = "single";
    public static final String DELETE_TYPE_FOR_CLEAN  = "clean";

    /**
     * Defaults to the wall-clock time in milliseconds at construction, so every new instance is
     * stamped when it is built, not when it is saved.
     */
    @DatabaseField
    public long testLong = System.currentTimeMillis();

    @Override
    public String toString() {
        // Leaves gotoUrl, algorithmReason, ruleIds and testLong out of the text, so log lines
        // built from it won't show those columns.
        return "PublicRecommendDo [id=" + id + ", userId=" + userId + ", icon=" + icon
               + ", followed=" + followed + ", redDotShown=" + redDotShown
               + ", name=" + name + ", publicId=" + publicId + ", recmdReason=" + recmdReason
               + ", localStatus=" + localStatus +"]";
    }

}

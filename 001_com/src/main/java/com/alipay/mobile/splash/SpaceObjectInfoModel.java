/*
 * Holds one persisted record, which ORMLite maps onto the spaceinfo_db table with each public
 * field as a column; callers read and fill the fields directly, since the class has no methods or
 * checks.
 */
package com.alipay.mobile.splash;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "spaceinfo_db")
public class SpaceObjectInfoModel {

    /**
     * objectId is the primary key, so ORMLite's id-based lookups, updates and deletes match on it,
     * and no two rows share a value.
     */
    @DatabaseField(id = true)
    public String objectId;

    @DatabaseField
    public String actionUrl;

    @DatabaseField
    public String mrpRuleId;

    @DatabaseField
    public String bgColor;

    @DatabaseField
    public String content;

    @DatabaseField
    public String contentType;

    @DatabaseField
    public String fgColor;

    /**
     * Stored as plain long columns, and nothing here requires gmtEnd to come after gmtStart.
     */
    @DatabaseField
    public long gmtEnd;

    @DatabaseField
    public long gmtStart;

    @DatabaseField
    public String hrefUrl;

    @DatabaseField
    public String md5;

    @DatabaseField
    public boolean preload;

    @DatabaseField
    public int priority;

    @DatabaseField
    public boolean realTimeReport;

    @DatabaseField
    public String resVersion;

    @DatabaseField
    public String textColor;

    @DatabaseField
    public String userId;

    @DatabaseField
    public String widgetColor;

    @DatabaseField
    public String widgetId;

    // behavior 行为
    @DatabaseField
    public int hoverTime;

    @DatabaseField
    public int showTimesAfter;

    @DatabaseField
    public int showTimesEveryday;
}

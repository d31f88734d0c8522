package com.alipay.mobile.cdp.common.service.facade.space.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 点位内容服务系统定义类
 *
 */
@DatabaseTable(tableName = "spaceinfo_db")
public class SpaceObjectInfo implements Serializable {

	/**
	 * This id is the row key, so set it before the object is stored.
	 */
	@DatabaseField(id = true)
	public String objectId;

	/**
	 * 内容类型
	 */
	@DatabaseField
	public String contentType;

	@DatabaseField
	public String content;

	@DatabaseField
	public String actionUrl;

	@DatabaseField
	public String hrefUrl;

	/**
	 * Start and end of the display window, as long values.
	 */
	@DatabaseField
	public long gmtStart;

	@DatabaseField
	public long gmtEnd;

	/**
	 * Stored alongside the content it belongs to.
	 */
	@DatabaseField
	public String md5;

	@DatabaseField
    public int priority;
	
	@DatabaseField
    public String textColor;

	@DatabaseField
    public String bgColor;

    /** 关闭按钮的颜色 */
	@DatabaseField
	public String widgetColor;

    /** 关闭按钮的图片类型描述 */
	@DatabaseField
	public String widgetId;

    @DatabaseField
    public String fgColor;

    /** 是否需要实时上传反馈给服务器 */
	@DatabaseField
    public boolean realTimeReport;

    /** 是否需要预下载图片/文件 */
	@DatabaseField
	public boolean preload;

    @DatabaseField
    public String resVersion;

    @DatabaseField
    public String userId;

    /** The rule that picked this content; the splash reports it with its show. */
    @DatabaseField
    public String mrpRuleId;

	/**
	 * Stored with the rest of the row in spaceinfo_db; tracks show counts and user clicks or
	 * closes per period.
	 */
	@DatabaseField
	public List<SpaceObjectBehavior> behaviors;

}

package com.alipay.android.phone.publicplatform.common.search.model;

public class SearchModel {
	/**
	 * Bit flags for encryptFields, combined with OR. For example, ENCRYPT_TITLE | ENCRYPT_DESC = 3
	 * marks title and desc as encrypted.
	 */
	public static final int ENCRYPT_TITLE = 1;
	public static final int ENCRYPT_DESC = 2;
	public static final int ENCRYPT_ACTIONPARAMS = 4;
	/** 标题 */
	public String title;
	/** 描述 */
	public String desc;
	/** 类型 */
	public String actionType;
	/** 跳转链接 */
	public String actionParams;
	/** 图片地址 */
	public String iconPath;
	/** 数据唯一标识 */
	public String bizNo;
	/** 搜索内容 */
	public String searchContent;
	/** 用户id */
	public String userId;
	/** 类别name */
	public String categrayName;
	/** 类别COde */
	public String categrayCode;
	/** 创建时间 */
	public long gmtCreate;
	/** 修改时间 */
	public long gmtModefied;
	/** 预留字段 */
	public String expandStr;
	/** 显示样式 */
	public String showType;
	/** 分类编码 */
	public String bizType;
	/** 加密字段的位标记 */
	public int encryptFields = 0;
}

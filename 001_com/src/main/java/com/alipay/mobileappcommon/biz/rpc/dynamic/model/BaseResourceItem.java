/*
 * Extends the base resource descriptor with a status code and the MD5, URL and inline content of
 * an incremental diff file, alongside the full-file fields inherited from AbsResourceItem.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model;

/**
 * 增量插件信息
 */
public abstract class BaseResourceItem extends AbsResourceItem {

	/**
	 * 资源状态
	 */
	public Integer resStatus;

	/**
	 * 增量文件的 md5
	 */
	public String diffMD5;

	/**
	 * 增量文件的 url
	 */
	public String diffUrl;

	/**
	 * 增量文件的原始内容
	 */
	public String diffContent;

	/**
	 * constructor
	 */
	public BaseResourceItem() {
	}

	/**
	 * constructor
	 *
	 * @param source source
	 */
	public BaseResourceItem(BaseResourceItem source) {
		// Copies the inherited fields first, then the four diff-related fields, so the copy
		// mirrors every field of source.
		super(source);
		this.resStatus = source.resStatus;
		this.diffMD5 = source.diffMD5;
		this.diffUrl = source.diffUrl;
		this.diffContent = source.diffContent;
	}

	@Override
	public String toString() {
		// Nests the parent's output inside this one and truncates diffContent to INT_20 characters
		// the same way fileContent is.
		return new StringBuilder("BaseResourceItem{").append(super.toString()).append(", resStatus='")
				.append(resStatus).append('\'').append(", diffMD5='")
				.append(diffMD5).append('\'').append(", diffUrl='")
				.append(diffUrl).append('\'').append(", diffContent='")
				.append(diffContent != null && diffContent.length() > INT_20 ? diffContent.substring(0, INT_20) : diffContent)
				.append('\'').append('}').toString();
	}
}

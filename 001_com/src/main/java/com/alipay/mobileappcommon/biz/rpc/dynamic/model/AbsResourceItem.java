/*
 * Holds the common descriptor of a resource: its id and version, a type string, the file's MD5,
 * URL or inline content, and an issue description. Instances are built empty and filled field by
 * field, built from all seven values, or copied from another item; toString prints every field but
 * shortens the inline content.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model;

public abstract class AbsResourceItem {

	/**
	 * Maximum number of characters of content that toString prints, so large inline payloads stay
	 * short in the output.
	 */
	public static final int INT_20 = 20;

	/**
	 * 应用资源标识
	 */
	public String resId;

	/**
	 * 应用资源版本号
	 */
	public String resVersion;

	/**
	 * 处理该资源时，需要用到的信息
	 */
	public String resType;

	/**
	 * 文件MD5值
	 */
	public String fileMD5;

	/**
	 * 文件下载地址
	 */
	public String fileUrl;

	/**
	 * 文件内容
	 */
	public String fileContent;

	/**
	 * 故障描述
	 */
	public String issueDesc;

	/**
	 * constructor
	 */
	public AbsResourceItem() {
	}

	/**
	 * constructor
	 *
	 * @param source source
	 */
	public AbsResourceItem(AbsResourceItem source) {
		// source must be non-null; the copy shares the same String references, passed through the
		// seven-argument constructor.
		this(source.resId, source.resVersion, source.resType, source.fileMD5,
				source.fileUrl, source.fileContent, source.issueDesc);
	}

	/**
	 * constructor
	 *
	 * @param resId        resId
	 * @param resVersion   resVersion
	 * @param resType      resType
	 * @param fileMD5      fileMD5
	 * @param fileUrl      fileUrl
	 * @param fileContent  fileContent
	 * @param issueDesc    issueDesc
	 */
	public AbsResourceItem(String resId, String resVersion, String resType, String fileMD5, String fileUrl,
                           String fileContent, String issueDesc) {
		this.resId = resId;
		this.resVersion = resVersion;
		this.resType = resType;
		this.fileMD5 = fileMD5;
		this.fileUrl = fileUrl;
		this.fileContent = fileContent;
		this.issueDesc = issueDesc;
	}

	@Override
	public String toString() {
		// fileContent is cut to its first INT_20 characters: a 50-character value prints only
		// characters 0 to 19, while null or anything up to 20 characters prints as is.
		return new StringBuilder("AbsResourceItem{").append("resId='").append(resId).append('\'').append(", resVersion='")
				.append(resVersion).append('\'').append(", resType='")
				.append(resType).append('\'').append(", fileMD5='")
				.append(fileMD5).append('\'').append(", fileUrl='")
				.append(fileUrl).append('\'').append(", fileContent='")
                .append(fileContent != null && fileContent.length() > INT_20 ? fileContent.substring(0, INT_20) : fileContent).append('\'')
				.append(", issueDesc='").append(issueDesc).append('\'')
				.append('}').toString();
	}
}

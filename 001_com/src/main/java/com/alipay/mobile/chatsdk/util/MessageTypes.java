/*
 * Defines the strings carried in a message's type field, with predicates that compare a given type
 * against them.
 */
package com.alipay.mobile.chatsdk.util;

import android.text.TextUtils;

public class MessageTypes {

	/**
	 * 以下为消息类型，
	 */
	public static final String IMAGE_TYPE = "img";// 生活号消息体图片
	public static final String IMAGE_TYPE_FOR_UP_FAIL = "img_ext";// 消息体图片内容，图片上传失败重新上传的
	public static final String IMAGE_HTABLE = "image-htable";// 不支持的消息
	public static final String TEXT_TYPE = "text";// 消息体文本
	public static final String NEW_IMAGE = "new-image"; // 发送的时候图片显示为占位图，上传成功之后变为正常图片消息
	public static final String IMAGE_TEXT_TYPE = "image-text";// 图文，红包
	public static final String RECALL = "recall";//撤回消息

	//returntrue means that the msgtype is img
	public static boolean isImgMsgType(String msgType) {
		// TextUtils.equals accepts null, so a null type gives false rather than throwing. Each of
		// "img", "img_ext" and "new-image" counts as an image, so code that tests for images must
		// not also expect only "img".
		if (TextUtils.equals(IMAGE_TYPE, msgType)
				|| TextUtils.equals(IMAGE_TYPE_FOR_UP_FAIL, msgType)
				|| TextUtils.equals(NEW_IMAGE, msgType)) {
			return true;
		}
		return false;
	}

	//means this msgtype=imagage-text
	public static boolean isImgTextMsgType(String msgType){
		return TextUtils.equals(IMAGE_TEXT_TYPE, msgType);
	}

	public static boolean isTextMsgType(String msgType){
		return TextUtils.equals(TEXT_TYPE, msgType);
	}
}

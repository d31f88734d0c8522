/*
 * Holds the reply to a campaign trigger call as a Wire protobuf message with seven optional
 * fields: a request index, a success flag, a result code, a target URL, and ad, tip and error
 * messages. Fields are public and null until they are assigned directly, copied by the copy
 * constructor, or set by tag number through fillTagValue. equals compares all seven fields with
 * the null-safe helper from Message. hashCode folds the same fields and caches the result, so
 * later changes to the fields are not reflected in the hash.
 */
package com.alipay.promoprod.biz.tvcoupon.rpc.response;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CampTriggerResponsePB extends Message
{
	/**
	 * These defaults follow the Wire convention for absent fields but are not read anywhere in
	 * this class; unset fields stay null.
	 */
	public static final String DEFAULT_ADMESSAGE = "";
	public static final String DEFAULT_ERRORMESSAGE = "";
	public static final String DEFAULT_REQUESTINDEX = "";
	public static final String DEFAULT_RESULTCODE = "";
	public static final Boolean DEFAULT_SUCCESS = false;
	public static final String DEFAULT_TARGETURL = "";
	public static final String DEFAULT_TIPMESSAGE = "";
	public static final int TAG_ADMESSAGE = 5;
	public static final int TAG_ERRORMESSAGE = 7;
	public static final int TAG_REQUESTINDEX = 1;
	public static final int TAG_RESULTCODE = 3;
	public static final int TAG_SUCCESS = 2;
	public static final int TAG_TARGETURL = 4;
	public static final int TAG_TIPMESSAGE = 6;

	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public String adMessage;

	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public String errorMessage;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String requestIndex;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String resultCode;

	@ProtoField(tag = 2, type = Message.Datatype.BOOL)
	public Boolean success;

	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public String targetUrl;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public String tipMessage;

	public CampTriggerResponsePB()
	{
	}

	/**
	 * Makes a shallow copy of all seven fields from source. Passing null yields an empty message
	 * instead of throwing.
	 */
	public CampTriggerResponsePB(CampTriggerResponsePB source)
	{
		super();
		if (source == null)
		  return;
		this.requestIndex = source.requestIndex;
		this.success = source.success;
		this.resultCode = source.resultCode;
		this.targetUrl = source.targetUrl;
		this.adMessage = source.adMessage;
		this.tipMessage = source.tipMessage;
		this.errorMessage = source.errorMessage;
	}

	@Override
	public final boolean equals(Object other)
	{
		if (other == this)
			return true;
		// The instanceof check also rejects null, so equals(null) returns false.
		if (!(other instanceof CampTriggerResponsePB))
			return false;
		CampTriggerResponsePB that = (CampTriggerResponsePB)other;
		return equals(this.requestIndex, that.requestIndex)
				&& equals(this.success, that.success)
				&& equals(this.resultCode, that.resultCode)
				&& equals(this.targetUrl, that.targetUrl)
				&& equals(this.adMessage, that.adMessage)
				&& equals(this.tipMessage, that.tipMessage)
				&& equals(this.errorMessage, that.errorMessage);
	}

	/**
	 * Tags outside 1 to 7 fall to the default branch and are ignored. The value is cast to the
	 * field's type, so a mismatched object throws ClassCastException.
	 */
	public final CampTriggerResponsePB fillTagValue(int tag, Object value)
	{
		switch (tag)
		{
		default:
			break;
		case 1:
			this.requestIndex = ((String)value);
			break;
		case 2:
			this.success = ((Boolean)value);
			break;
		case 3:
			this.resultCode = ((String)value);
			break;
		case 4:
			this.targetUrl = ((String)value);
			break;
		case 5:
			this.adMessage = ((String)value);
			break;
		case 6:
			this.tipMessage = ((String)value);
			break;
		case 7:
			this.errorMessage = ((String)value);
		}

		return this;
	}

	@Override
	public final int hashCode()
	{
		int result = this.hashCode;
		if (result == 0)
		{
			// cached after the first computation
			result = this.requestIndex != null ? this.requestIndex.hashCode() : 0;
			// Each step multiplies the running result by 37 and adds the next field's hash, with 0
			// for null. For example, resultCode alone set leaves 0 until this point and gives its
			// String hash after this step.
			result = result * 37 + (this.success != null ? this.success.hashCode() : 0);
			result = result * 37 + (this.resultCode != null ? this.resultCode.hashCode() : 0);
			result = result * 37 + (this.targetUrl != null ? this.targetUrl.hashCode() : 0);
			result = result * 37 + (this.adMessage != null ? this.adMessage.hashCode() : 0);
			result = result * 37 + (this.tipMessage != null ? this.tipMessage.hashCode() : 0);
			result = result * 37 + (this.errorMessage != null ? this.errorMessage.hashCode() : 0);
			this.hashCode = result;
		}
		return result;
	}
}

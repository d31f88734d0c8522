/*
 * Holds the reply to a budget query as a Wire protobuf message with seven optional fields: a
 * request index, a success flag and result code, total and remaining amounts as 64-bit integers,
 * and two text messages. Fields are public and start out null. They are set directly, copied
 * through the copy constructor, or set one at a time by tag number through fillTagValue. equals
 * and hashCode both cover all seven fields. hashCode caches its result in the inherited hashCode
 * field, so the fields should be settled before the first hash is taken.
 */
package com.alipay.promoprod.biz.tvcoupon.rpc.response;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BudgetQueryResponsePB extends Message
{
	/**
	 * These are the defaults for unset fields under the Wire convention. Nothing in this class
	 * applies them, so an unset field reads as null rather than as these values.
	 */
	public static final String DEFAULT_AMOUNTMESSAGE = "";
	public static final Long DEFAULT_REMAINAMOUNT = 0L;
	public static final String DEFAULT_REQUESTINDEX = "";
	public static final String DEFAULT_RESULTCODE = "";
	public static final Boolean DEFAULT_SUCCESS = false;
	public static final String DEFAULT_TIPMESSAGE = "";
	public static final Long DEFAULT_TOTALAMOUNT = 0L;
	public static final int TAG_AMOUNTMESSAGE = 7;
	public static final int TAG_REMAINAMOUNT = 5;
	public static final int TAG_REQUESTINDEX = 1;
	public static final int TAG_RESULTCODE = 3;
	public static final int TAG_SUCCESS = 2;
	public static final int TAG_TIPMESSAGE = 6;
	public static final int TAG_TOTALAMOUNT = 4;

	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public String amountMessage;

	@ProtoField(tag = 5, type = Message.Datatype.INT64)
	public Long remainAmount;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String requestIndex;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String resultCode;

	@ProtoField(tag = 2, type = Message.Datatype.BOOL)
	public Boolean success;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public String tipMessage;

	@ProtoField(tag = 4, type = Message.Datatype.INT64)
	public Long totalAmount;

	public BudgetQueryResponsePB()
	{
	}

	/**
	 * Copies each field reference from source, and a null source leaves every field null. The
	 * cached hash is not copied, so the copy computes its own.
	 */
	public BudgetQueryResponsePB(BudgetQueryResponsePB source)
	{
		super();
		if (source == null)
		  return;
		this.requestIndex = source.requestIndex;
		this.success = source.success;
		this.resultCode = source.resultCode;
		this.totalAmount = source.totalAmount;
		this.remainAmount = source.remainAmount;
		this.tipMessage = source.tipMessage;
		this.amountMessage = source.amountMessage;
	}

	@Override
	public final boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof BudgetQueryResponsePB))
			return false;
		BudgetQueryResponsePB that = (BudgetQueryResponsePB)other;
		return equals(this.requestIndex, that.requestIndex)
				&& equals(this.success, that.success)
				&& equals(this.resultCode, that.resultCode)
				&& equals(this.totalAmount, that.totalAmount)
				&& equals(this.remainAmount, that.remainAmount)
				&& equals(this.tipMessage, that.tipMessage)
				&& equals(this.amountMessage, that.amountMessage);
	}

	/**
	 * Sets the field named by one tag and returns this for chaining. An unknown tag changes
	 * nothing, and a value of the wrong type throws ClassCastException.
	 */
	public final BudgetQueryResponsePB fillTagValue(int tag, Object value)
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
			this.totalAmount = ((Long)value);
			break;
		case 5:
			this.remainAmount = ((Long)value);
			break;
		case 6:
			this.tipMessage = ((String)value);
			break;
		case 7:
			this.amountMessage = ((String)value);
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
			// For example, with only success set to true, the result here is 0 * 37 + 1231 = 1231,
			// and the five later steps multiply it by 37 with int wraparound. A message with all
			// fields null hashes to 0, which matches the uncached marker, so it is recomputed on
			// every call.
			result = result * 37 + (this.success != null ? this.success.hashCode() : 0);
			result = result * 37 + (this.resultCode != null ? this.resultCode.hashCode() : 0);
			result = result * 37 + (this.totalAmount != null ? this.totalAmount.hashCode() : 0);
			result = result * 37 + (this.remainAmount != null ? this.remainAmount.hashCode() : 0);
			result = result * 37 + (this.tipMessage != null ? this.tipMessage.hashCode() : 0);
			result = result * 37 + (this.amountMessage != null ? this.amountMessage.hashCode() : 0);
			this.hashCode = result;
		}
		return result;
	}
}

/*
 * Wire protobuf message pairing a resource id with a resource version on tags 1 and 2. It has a
 * copy constructor from an optional source and null-safe per-field equality through the base
 * helper. Its hash is cached after first use, and fillTagValue sets a field chosen by its tag.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnionResourceIdv extends Message {

	public static final String DEFAULT_RESID = "";
	public static final String DEFAULT_RESVERSION = "";

	public static final int TAG_RESID = 1;
	public static final int TAG_RESVERSION = 2;

	@ProtoField(tag = TAG_RESID, type = Message.Datatype.STRING)
	public String resId;

	@ProtoField(tag = TAG_RESVERSION, type = Message.Datatype.STRING)
	public String resVersion;

	public UnionResourceIdv() {
		super();
	}

	public UnionResourceIdv(UnionResourceIdv src) {
		super();
		if (src == null) {
			return;
		}

		this.resId = src.resId;
		this.resVersion = src.resVersion;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof UnionResourceIdv)) {
			return false;
		}
		UnionResourceIdv o = (UnionResourceIdv) other;
		if (!equals(resId, o.resId)) {
			return false;
		}
		if (!equals(resVersion, o.resVersion)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The result is stored in the inherited cache, but later writes to resId or resVersion do
		// not clear it, so both fields should be set before the message is first hashed.
		int result = hashCode;
		if (result == 0) {
			result = (resId != null ? resId.hashCode() : 0) * 37 + (resVersion != null ? resVersion.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public UnionResourceIdv fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_RESID:
			this.resId = (String) value;
			break;
		case TAG_RESVERSION:
			this.resVersion = (String) value;
			break;
		}
		return this;
	}
}

/*
 * Wire protobuf message carrying a repeated string field at tag 1, the template JSON list returned
 * by querySyncTpls. It is filled through fillTagValue or copied from another Response. equals and
 * hashCode cover only that list, and the hash is cached in the inherited hashCode field.
 */
package com.alipay.mobiletms.common.service.facade.rpc.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class Response extends Message {

    public static final List DEFAULT_TEMPLATEJSONLIST = Collections.emptyList();

    public static final int TAG_TEMPLATEJSONLIST = 1;

    /**
     * 模版列表，String包含了Template.Json
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 1, type = Message.Datatype.STRING)
    public List templateJsonList;

    public Response() {
    }

    public Response(Response builder) {
        super();
        if (builder == null) {
            return;
        }
        // The list goes through Message.copyOf rather than being assigned straight from the
        // source.
        this.templateJsonList = copyOf(builder.templateJsonList);
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this)
            return true;
        if (!(that instanceof Response))
            return false;
        Response o = (Response)that;
        return equals(templateJsonList, o.templateJsonList);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list hashes to 1, the same value List.hashCode gives an empty list, so null
            // and empty collide. Since 1 is nonzero, the result is cached instead of being
            // recomputed.
            result = (templateJsonList != null ? templateJsonList.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public final Response fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_TEMPLATEJSONLIST:
                // The value must be a List, or a ClassCastException is thrown; unknown tags leave
                // the message unchanged.
                templateJsonList = immutableCopyOf((List) value);
                return this;
            default:
                return this;
        }
    }
}

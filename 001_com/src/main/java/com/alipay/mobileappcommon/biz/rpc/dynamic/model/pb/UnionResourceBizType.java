/*
 * Lists the resource business types as protobuf enum constants, each with a fixed wire number from
 * 0 to 7 that getValue reports.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

public enum UnionResourceBizType implements ProtoEnum {

	/**
	 * 未知类型
	 */
	UNKNOWN(0),
	
	/**
	 * HotPatch类型
	 */
	HOTPATCH(1),
	
	/**
	 * Bundle类型
	 */
	BUNDLE(2),
	
	/**
	 * BirdNest类型
	 */
	BIRDNEST(3),
	
	/**
	 * Nebula类型
	 */
	NEBULA(4),
	/**
	 * iosdynamic类型
	 */
	IOSDYNAMIC(5),
	
	/**
	 * CMD类型
	 */
	CMD(6),
	/**
	 * 资源
	 */
	RESOURCE(7)
	;

    private final int value;

    private UnionResourceBizType(int value) {
        this.value = value;
    }

    /**
     * Returns the declared number rather than the ordinal, so a new constant needs its own unused
     * number.
     */
    @Override
    public int getValue() {
        return value;
    }
}

/*
 * Enumerates patch outcomes, each pairing a numeric code with a message; fromCode maps a code back
 * to its constant by linear search.
 */
package com.galnovex;

/**
 * 补丁返回
 */
public enum PatchResult {

    SUCCESS(0,"success"),

    /** 不用执行 修复*/
    SUCCESS_VERSION_NO_NEED(-1,"SUCCESS_VERSION_NO_NEED"),

    /**不用执行 修复size*/
    SUCCESS_SIZE_NO_NEED(-2,"SUCCESS_SIZE_NO_NEED"),

    /**load patch so failed*/
    LOAD_SO_FAILED(-3,"LOAD_SO_FAILED"),

    LAST_FAILED(-4,"LAST_FAILED"),


    /** 读取自身mmap区域失败*/
    FAIL_READING_SELF_MMAP(-5,"FAIL_READING_SELF_MMAP"),
    FAIL_FIND_HEAP(-6,"FAIL_FIND_HEAP"),
    FAIL_FIND_LINEAR_ALLOC(-7,"FAIL_FIND_LINEAR_ALLOC"),


    SWITCH_OFF(-8,"SWITCH_OFF"),

    PRECHECK_SUCCESS(-9,"PRECHECK_SUCCESS"),


    ERR_NOT_FIND_HDR(1,"ERR_NOT_FIND_HDR"),
    ERR_ASHMEM_CREATE_REGION(2,"ERR_ASHMEM_CREATE_REGION"),
    ERR_MMAP(3,"ERR_MMAP"),
    ERR_MMAP_ASHMEM(4,"ERR_MMAP_ASHMEM"),
    ERR_MPROTECT(5,"ERR_MPROTECT"),
    ERR_SYSTEM_BUFFER_NO_NEED(6,"ERR_SYSTEM_BUFFER_NO_NEED"),
    /** libdvm so 未找到*/
    ERR_NOT_FIND_LIBDVM(7,"ERR_NOT_FIND_LIBDVM"),
    ERR_NOT_FIND_GDVM(8,"ERR_NOT_FIND_GDVM"),
    /** calloc为空*/
    ERR_CALLOC(9,"ERR_CALLOC"),

    /** 未知code*/
    UNKNOWN(Integer.MIN_VALUE,"UNKNOWN");


    /**
     * Public and non-final, so assigning it changes the value fromCode compares against.
     */
    public int code;
    public String message;

    static public PatchResult fromCode(int code) {
        // Returns the first constant whose code matches; an unmatched code such as 42 falls
        // through.
        for (PatchResult x : values()) {
            if (x.code == code) {
                return x;
            }
        }
        // An input of Integer.MIN_VALUE also yields UNKNOWN, through the loop's match, since that
        // is UNKNOWN's own code.
        return UNKNOWN;
    }

    PatchResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

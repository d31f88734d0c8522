/*
 * Its Class object stands in for null arguments when Reflect matches methods.
 */
package com.alibaba.wireless.security.framework.file;

class NullMarker {

    /**
     * No instances.
     */
    private NullMarker() {
    }

}

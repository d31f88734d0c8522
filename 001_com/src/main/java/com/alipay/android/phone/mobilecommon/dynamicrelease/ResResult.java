/*
 * Outcome for one requested resource: a ResManager SUCCESS or ERR_* code, the resource id and
 * version, and the resource's local storage path.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

/**
 * 具体资源的结果返回描述。
 *
 */
public class ResResult {
    /** 返回码，取值见ResManager中的SUCCESS、ERR_*常量 **/
    public int       retCode;
    /** 资源id **/
    public String    id;
    /** 版本信息 **/
    public String    version;
    /** 资源存放位置 **/
    public String    path;

    public ResResult(){}

    public ResResult(int retCode, String id, String version, String path)
    {
        this.retCode = retCode;
        this.id      = id;
        this.version = version;
        this.path    = path;
    }
}

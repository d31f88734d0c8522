package com.alipay.mobileappconfig.core.model.v96;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * An app's record: what it is, where its package is and how it is installed.
 */
public final class PBAppBaseInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String name;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String desc;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String slogan;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String icoUrl;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String version;

    @ProtoField(tag = 7, type = Message.Datatype.ENUM)
    public PBAppPkgType pkgType;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String pkgUrlNew;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String incrementPkgUrl;

    @ProtoField(tag = 10, type = Message.Datatype.INT64)
    public Long pkgSize;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String md5;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String thirdPkgName;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String schemaUri;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String pageUrl;

    @ProtoField(tag = 15, type = Message.Datatype.STRING)
    public String h5AppCdnBaseUrl;

    @ProtoField(tag = 16, type = Message.Datatype.STRING)
    public String extra;

    @ProtoField(tag = 17, type = Message.Datatype.ENUM)
    public PBAppStatus status;

    @ProtoField(tag = 18, type = Message.Datatype.ENUM)
    public PBAppSource appSource;

    @ProtoField(tag = 19, type = Message.Datatype.ENUM)
    public PBDownloadScene downloadScene;

    @ProtoField(tag = 20, type = Message.Datatype.BOOL)
    public Boolean alipayApp;

    @ProtoField(tag = 21, type = Message.Datatype.BOOL)
    public Boolean autoAuthorize;

    @ProtoField(tag = 22, type = Message.Datatype.BOOL)
    public Boolean autoStatus;

    @ProtoField(tag = 23, type = Message.Datatype.BOOL)
    public Boolean display;

    @ProtoField(tag = 24, type = Message.Datatype.BOOL)
    public Boolean needAuthorize;

    @ProtoField(tag = 25, type = Message.Datatype.BOOL)
    public Boolean recommand;

    @ProtoField(tag = 26, type = Message.Datatype.BOOL)
    public Boolean tinyApp;

    @ProtoField(tag = 27, type = Message.Datatype.INT32)
    public Integer updateFrequency;

    @Override
    public String toString() {
        return ProtoCoder.toString(this);
    }
}

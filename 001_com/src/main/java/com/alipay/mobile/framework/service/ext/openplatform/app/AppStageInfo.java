package com.alipay.mobile.framework.service.ext.openplatform.app;

import java.io.Serializable;

/**
 * How an app shows in one stage of the app center: its name, icon, texts and whether it can be
 * moved there.
 */
public class AppStageInfo implements Serializable {
    public String appId;
    public String name;
    public String desc;
    public String slogan;
    public String iconUrl;
    public String bundleExtra;
    public String stageExtProp;
    public String stageSchemaUri;
    public String language;
    public boolean display;
    public boolean moveable;
    public boolean isGray;
}

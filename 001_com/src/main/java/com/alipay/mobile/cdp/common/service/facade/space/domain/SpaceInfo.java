/*
 * Serializable definition of one space: its code and type, a close flag, per-platform view ids,
 * size, rotation and update settings, and the content objects it may show.
 */
package com.alipay.mobile.cdp.common.service.facade.space.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 点位定义类
 *
 */
public class SpaceInfo implements Serializable{


	public String spaceCode;
	
	public String type;

    /**
     * true表示关掉点位
     */
    public boolean close;
	
	public String appId;
	
	public String androidViewId;
	
	public String iOSViewId;
	
	public String location;

    /**
     * spaceObjectInfo的多进少出策略
     */
    public String multiStyle;

    /**
     * 轮播间隔时间
     */
    public int rotationTime;

    public int width;

    public int height;
	
	public String updatePolicy;
	
	public List<SpaceObjectInfo> spaceObjectList;

    /**
     * 下发点位时间
     */
    public long reqRpcTime;

}

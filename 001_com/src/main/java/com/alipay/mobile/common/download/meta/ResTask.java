/*
 * Serializable download task record that adds an owner and pop timing counters to the BizInfoRes
 * fields; every time value and the pop count start at zero.
 */
package com.alipay.mobile.common.download.meta;

import java.io.Serializable;

public class ResTask extends BizInfoRes implements Serializable {
    
    private static final long serialVersionUID = -6290846753472832470L;

    public String owner;
    
    /**
     * 客户端接收到fetch指令,收取本轮数据的时间(fetch操作时间)
     */
    public long startPopTime = 0;
    
    /**
     * 下载完毕
     * 客户端完成pop,pop操作完毕时间
     */
    public long stopPopTime = 0;

    /**
     * 第一次pop本轮文件时间
     */
    public long popTime = 0;

    /**
     * pop总次数
     */
    public int popTimes = 0;

    public ResTask() {
    }

}

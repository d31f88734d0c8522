package com.alipay.mobile.common.logging.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志策略配置
 */
public class LogStrategyInfo {

    /**
     * 日志优先级
     */
    public int level = -1;

    /**
     * 可以上传的logType列表
     */
    public List<String> uploadEvents = new ArrayList<String>();

    /**
     * 是否执行写入操作
     */
    public boolean isWrite;

    /**
     * 立即上传阈值
     */
    int threshold;

    /**
     * 立即上传触发条件列表
     */
    public List<String> sendCondition = new ArrayList<String>();

    /**
     * 获取日志记录优先级
     * 
     * @return level log priority
     */
    public int getLevel() {
        return level;
    }

    /**
     * 获取立即上传触发条件
     * 
     * @return List send condition list
     */
    public List<String> getSendCondition() {
        // Returns the live list, not a copy; changes by the caller affect this object.
        return sendCondition;
    }

    /**
     * 获取立即上传阈值
     * 
     * @return int threshold
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * 获取可以上传的日志列表
     * 
     * @return upload events
     */
    public List<String> getUploadEvents() {
        return uploadEvents;
    }

    /**
     * 判断是否执行写入
     * 
     * @return boolean is write or not
     */
    public boolean isWrite() {
        return isWrite;
    }

    /**
     * 设置日志记录的优先级
     * 
     * @param level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 设置立即上传触发条件
     * 
     * @param sendCondition
     */
    public void setSendCondition(List<String> sendCondition) {
        // Stores the given reference as is; null is accepted and will then be returned by the
        // getter.
        this.sendCondition = sendCondition;
    }

    /**
     * 设置立即上传阈值
     * 
     * @param threshold
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * 设置可以上传的日志列表
     * 
     * @param uploadEvents
     */
    public void setUploadEvents(List<String> uploadEvents) {
        // Stores the given reference as is; null is accepted and replaces the default empty list.
        this.uploadEvents = uploadEvents;
    }

    /**
     * 继续或暂停写入
     * 
     * @param isWrite
     */
    public void setWrite(boolean isWrite) {
        this.isWrite = isWrite;
    }

}

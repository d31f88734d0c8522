package com.alipay.mobile.life.model.dao;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.life.model.bean.LifeBroadcastMsg;

import java.util.List;

/**
 * 群发消息Dao接口
 */
public interface IBroadcastMsgDao {
    // 仅为引用ClassVerifier，实际取值恒为String.class
    Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;

    /**
     * 批量插入
     *
     * @param msgs
     */
    public boolean createOrUpdateMessages(List<LifeBroadcastMsg> msgs);

    /**
     * 删除群发消息
     *
     * @param msgIds
     */
    public boolean deleteByMessages(List<String> msgIds);

    /**
     * 将群发消息标记为服务器端已删除
     *
     * @param msgId
     */
    public boolean deleteByMsgId(String msgId);

    /**
     * 将公众号下所有的消息标记为服务器端已删除
     *
     * @param publicId
     */
    public boolean deleteMsgByPublicId(String publicId);
    /**
     * 根据消息ID查询消息
     *
     * @param msgId
     */
    public LifeBroadcastMsg queryByMsgId(String msgId);

    /**
     * 根据公众号id查询消息
     *
     * @param publicId
     * @param msgTime 消息发布时间
     */
    public List<LifeBroadcastMsg> queryMessages(String publicId, long msgTime);
    
    /**
     * 根据消息ID批量查询消息，返回其中非删除消息的ID组成的新列表
     * @param msgIds
     * @return
     */
    public List<String> queryUnDeleteMsgIds(List<String> msgIds);
}

package com.alipay.mobile.life.model.dao;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.life.model.bean.LifeHome;

/**
 * 生活号个人服务管理关注公众号的服务卡片内容Dao接口
 */
public interface IHomeDao {
    // 仅为引用ClassVerifier，实际取值恒为String.class
    Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;

    /**
     * 插入或者更新服务卡片数据
     *
     * @param home
     * @return
     */
    public boolean createOrUpdate(LifeHome home);

    /**
     * 删除公众号所有首页卡片
     *
     * @param publicId
     * @return
     */
    public boolean delete(String publicId);

    /**
     * 根据公众号ID查询生活号的首页卡片
     *
     * @param publicId
     * @return
     */
    public LifeHome query(String publicId);

}

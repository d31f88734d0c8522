package com.alipay.mobile.life.model.dao;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.life.model.bean.LifeSetting;

/**
 * 生活号个人服务管理设置Dao接口
 */
public interface ISettingDao {
    // 仅为引用ClassVerifier，实际取值恒为String.class
    Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;

    /**
     * 插入或者更新设置数据
     *
     * @param setting
     * @return
     */
    public boolean createOrUpdate(LifeSetting setting);

    /**
     * 删除公众号所有设置
     *
     * @param publicId
     * @return
     */
    public boolean delete(String publicId);

    /**
     * 根据公众号ID查询生活号的服务管理设置
     *
     * @param publicId
     * @return
     */
    public LifeSetting query(String publicId);
}

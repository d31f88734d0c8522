package com.alipay.mobile.publicrecom.dao;

import com.alipay.mobile.publicrecom.dao.dataobject.PublicRecommendDo;

import java.sql.SQLException;
import java.util.List;

/**
 * All lookups and deletes are scoped by userId, so the same publicId can exist for several users.
 */
public interface PublicRecommendDao {

	/**保存或者更新服务窗推荐
	 * @param reommendDos
	 * @throws SQLException
	 * @return 保存失败的记录(可能为0条)；入参为null或为空时原样返回
	 */
	List<PublicRecommendDo> saveOrUpdatePublicRecommendList(List<PublicRecommendDo> reommendDos) throws SQLException;
	
	
	/**
	 * @param publicRecommendId
	 * @return number of delete records
	 */
	int deletePublicRecommendsByPublicIds(List<String> publicRecommendId, String userId);
	
	
	/**
	 * @return number of delete records
	 */
	int deleteAllPublicRecommends(String userId);
	
	/**
	 * A null or empty id list is passed straight to the query; unlike delete, there is no early
	 * return.
	 */
	List<PublicRecommendDo> queriesPublicRecommendByPublicIds(List<String> reommendId, String userId);
	
	List<PublicRecommendDo> queriesAllDeleteStatusPublicRecommend(String userId);
	
	List<PublicRecommendDo> queriesAllPublicRecommend(String userId);
	
	PublicRecommendDo queryPublicRecommendByPublicId(String reommendId, String userId);
	
	/**
	 * 将所有状态为正常的服务窗推荐列表数据修改为删除状态
	 * @param userId
	 * @return 修改的记录条目
	 */
	int updateAllNormalPublicRecom2DeleteStatus(String userId);
}

/*
 * Stores recommended public accounts in an ORMLite table and keeps gotoUrl encrypted in the
 * database. Writes encrypt it only for the database call and restore the plaintext afterwards,
 * while most reads decrypt it in place on the returned objects. Every query, delete and update
 * filters by userId, so users' rows stay separate. The bulk update moves rows from localStatus 0
 * to 1, and queriesAllDeleteStatusPublicRecommend selects the rows at 1. A SQLException is
 * rethrown unchecked through sneakyThrow, except in the batch save, which declares it.
 */
package com.alipay.mobile.publicrecom.dao;

import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.mobile.android.main.publichome.dbhelper.PublicHomeBaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.publicrecom.dao.dataobject.PublicRecommendDo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PublicRecommendDaoImpl implements PublicRecommendDao {
	/**
	 * Shared helper singleton that supplies the DAO, which keys rows by an Integer id.
	 */
	private PublicHomeBaseHelper	mHelper									= PublicHomeBaseHelper.getInstance();
	private Dao<PublicRecommendDo, Integer>		mPublicRecommendDao;

	/**
	 * A SQLException from getDao is logged rather than thrown, so construction itself does not
	 * fail.
	 */
	public PublicRecommendDaoImpl() {
		try {
			mPublicRecommendDao = (Dao<PublicRecommendDo, Integer>) mHelper.getDao(PublicRecommendDo.class);
		} catch (SQLException e) {
			LoggerFactory.getTraceLogger().error("PublicRecommendDao", e);
		}
	}

	/** 加密gotoUrl后写库，完成后恢复明文；失败的记录加入failList */
	final boolean createOrUpdate(PublicRecommendDo prd, List<PublicRecommendDo> failList) {
		if (prd == null) {
			return false;
		}
		// Keeps the plaintext so the finally block can restore it whether encryption and the write
		// succeed or throw.
		String temp = prd.gotoUrl;
		try {
			// Blank or null URLs are stored as they are, without encryption.
			if (StringUtils.isNotBlank(prd.gotoUrl)) {
				prd.gotoUrl = TaobaoSecurityEncryptor.encrypt(AlipayApplication.getInstance().getApplicationContext(), prd.gotoUrl);
			}
			// Either an insert or an update counts as success.
			Dao.CreateOrUpdateStatus status = mPublicRecommendDao.createOrUpdate(prd);
			if (status.isCreated()) {
				return true;
			}
			if (status.isUpdated()) {
				return true;
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("publicRecommendDaoImpl", e);
		} finally {
			prd.gotoUrl = temp;
		}
		// Reached after an exception or when ORMLite reports neither created nor updated. By this
		// point the object holds its plaintext gotoUrl again.
		failList.add(prd);
		return false;
	}
	
	private void decrypt(PublicRecommendDo prd) {
		if (prd == null) {
			return;
		}
		try {
			// If decryption throws, the error is logged and gotoUrl keeps the value read from the
			// database.
			prd.gotoUrl = TaobaoSecurityEncryptor.decrypt(AlipayApplication.getInstance().getApplicationContext(),
					prd.gotoUrl);
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace", e);
		}
	}

	@Override
	public List<PublicRecommendDo> saveOrUpdatePublicRecommendList(
			final List<PublicRecommendDo> publicRecommendDos) throws SQLException {
		if (publicRecommendDos == null || publicRecommendDos.isEmpty()) {
			return publicRecommendDos;
		}
		// The task owns a fresh failList sized to the input and returns it, so an empty result
		// means every row was saved. A failed row is collected rather than stopping the loop.
		Callable<List<PublicRecommendDo>> task = new Callable<List<PublicRecommendDo>>() {
			List<PublicRecommendDo>	failList	= new ArrayList<PublicRecommendDo>(
																	publicRecommendDos.size());

			@Override
			public List<PublicRecommendDo> call() {
				for (PublicRecommendDo prd : publicRecommendDos) {
					createOrUpdate(prd, failList);
				}
				return failList;
			}
		};
		try {
			// Runs every createOrUpdate inside one callBatchTasks call so ORMLite can group the
			// writes.
			return mPublicRecommendDao.callBatchTasks(task);
		} catch (Exception e) {
			// The served ORMLite declares Exception here; what the batch throws is a SQLException.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}
	}

	@Override
	public int deletePublicRecommendsByPublicIds(List<String> publicRecommendIds, String userId) {
		if (publicRecommendIds == null || publicRecommendIds.isEmpty()) {
			return 0;
		}
		try {
			String[] ids = new String[publicRecommendIds.size()];
			DeleteBuilder<PublicRecommendDo, Integer> db = mPublicRecommendDao.deleteBuilder();
			// The ids are turned into an array for in(), and only this user's rows are matched.
			db.where().eq("userId", userId).and().in("publicId", publicRecommendIds.toArray(ids));
			return db.delete();
		} catch (SQLException e) {
			throw PublicRecommendDaoImpl.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public int deleteAllPublicRecommends(String userId) {
		try {
			DeleteBuilder<PublicRecommendDo, Integer> db = mPublicRecommendDao.deleteBuilder();
			db.where().eq("userId", userId);
			return db.delete();
		} catch (SQLException e) {
			throw PublicRecommendDaoImpl.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public List<PublicRecommendDo> queriesPublicRecommendByPublicIds(List<String> publicRecommendIds, String userId) {
		try {
			QueryBuilder<PublicRecommendDo, Integer> qb = mPublicRecommendDao.queryBuilder();
			qb.where().eq("userId", userId).and().in("publicId", publicRecommendIds);
			List<PublicRecommendDo> list = qb.query();
			if (list != null) {
				// Each returned row is decrypted in place, so callers get plaintext gotoUrl.
				for (PublicRecommendDo prd : list) {
					decrypt(prd);
				}
			}
			return list;
		} catch (SQLException e) {
			throw PublicRecommendDaoImpl.<RuntimeException>sneakyThrow(e);
		}
	}
	
	@Override
	public List<PublicRecommendDo> queriesAllDeleteStatusPublicRecommend(String userId) {
		try {
			// Returns the rows with localStatus 1 as stored, without decrypting gotoUrl.
			List<PublicRecommendDo> prs = mPublicRecommendDao.queryBuilder().where().eq("userId", userId).and().eq("localStatus", 1).query();
			return prs;
		} catch (SQLException e) {
			throw PublicRecommendDaoImpl.<RuntimeException>sneakyThrow(e);
		}
	}
	
	@Override
	public List<PublicRecommendDo> queriesAllPublicRecommend(String userId) {
		try {
			List<PublicRecommendDo> prds = mPublicRecommendDao.queryBuilder().where().eq("userId", userId).query();
			if (prds != null) {
				for (PublicRecommendDo prd : prds) {
					decrypt(prd);
				}
			}
			return prds;
		} catch (SQLException e) {
			throw PublicRecommendDaoImpl.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public PublicRecommendDo queryPublicRecommendByPublicId(String publicId, String userId) {
		try {
			// Only the first matching row is decrypted and returned, and any further matches are
			// ignored.
			List<PublicRecommendDo>  recommendDos =  mPublicRecommendDao.queryBuilder().where().eq("publicId", publicId).and().eq("userId", userId).query();
			if (recommendDos == null || recommendDos.isEmpty()) {
				return null;
			}
			decrypt(recommendDos.get(0));
			return recommendDos.get(0);
		} catch (SQLException e) {
			throw PublicRecommendDaoImpl.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public int updateAllNormalPublicRecom2DeleteStatus(String userId) {
		try {
			// Moves every row of this user from localStatus 0 to 1 in one UPDATE and returns the
			// row count. Rows already at 1 are left alone.
			UpdateBuilder<PublicRecommendDo, Integer> ub = mPublicRecommendDao.updateBuilder();
			ub.updateColumnValue("localStatus", 1);
			ub.where().eq("userId", userId).and().eq("localStatus", 0);
			return mPublicRecommendDao.update(ub.prepare());
		} catch (SQLException e) {
			throw PublicRecommendDaoImpl.<RuntimeException>sneakyThrow(e);
		}
	}

	/** 不声明地重新抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original checked exception propagates
		// unchanged without being declared. The throw keyword at each call site only satisfies the
		// compiler.
		throw (T) thrown;
	}
}

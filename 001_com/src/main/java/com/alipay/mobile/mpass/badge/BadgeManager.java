/*
 * BadgeManager is a process-wide singleton that keeps badge data in a BadgeModel and pushes widget
 * info to registered badge views, which it holds only through weak references. Each call that
 * changes the model then refreshes every live view. Acks drop badge info by widget id and store
 * the dropped ids in a per-user SharedPreferences file. They then send all stored ids through the
 * BadgeDataTransfer and clear the sent ids on success. Acks are stored only after
 * refreshAfterLogin has bound a user, and logout clears the user and all badges.
 */
package com.alipay.mobile.mpass.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.mpass.badge.model.BadgeInfo;
import com.alipay.mobile.mpass.badge.model.BadgeModel;
import com.alipay.mobile.mpass.badge.ui.AbsBadgeView;
import com.alipay.mobile.mpass.badge.ui.WidgetInfo;
import com.alipay.mobile.mpass.badge.util.CommonUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BadgeManager implements IBadgeController {

	private BadgeManager(Context context) {
		this.context = context;
	}

	static final String TAG = BadgeManager.class.getSimpleName();

	private static BadgeManager instance;

	public static BadgeManager getInstance(Context context) {
		synchronized (BadgeManager.class) {
			if (instance == null)
				instance = new BadgeManager(context.getApplicationContext());
			return instance;
		}
	}

	private Context context;

	private BadgeModel model = new BadgeModel();

	private BadgeDataTransfer dataTransfer;

	/**
	 * CopyOnWriteArrayList iterators work on a snapshot, so removeView can remove entries while it
	 * loops over the list.
	 */
	private List<WeakReference<AbsBadgeView>> views = new CopyOnWriteArrayList<>();

	private String userId;

	private void refreshAllViews() {
		// A live view never equals null, so this call only prunes references whose views were
		// collected.
		removeView((AbsBadgeView) null);
		for (WeakReference<AbsBadgeView> wwv : views) {
			if (wwv != null) {
				requestWidgetInfoUpdate(wwv.get());
			}
		}
	}

	// removes the given view and any reference whose view was collected
	private void removeView(AbsBadgeView badgeView) {
		for (WeakReference<AbsBadgeView> wwv : views) {
			if (wwv != null && wwv.get() != null) {
				if (wwv.get() == badgeView) {
					views.remove(wwv);
				}
			} else {
				views.remove(wwv);
			}
		}
	}

	private void submitAcks(List<String> ackIds) {
		CommonUtil.v(TAG, "ackClick:" + ackIds);
		// Without a bound user or with no dropped ids, nothing is stored or sent.
		if (TextUtils.isEmpty(userId) == false && ackIds.isEmpty() == false) {
			// One file per encoded user id; the keys are the pending ids, the stored value is
			// unused, and duplicate ids collapse into one key.
			final SharedPreferences sp = context.getSharedPreferences("badgeAck" + userId, 0);
			for (String ackId : ackIds) {
				sp.edit().putInt(ackId, 0).apply();
			}
			if (dataTransfer != null) {
				 final List<String> toAcks = new ArrayList<>();
	        	 // The snapshot includes ids left over from earlier failed acks: if a and b failed
	        	 // before and c is added now, a, b and c are all sent.
	        	 toAcks.addAll(sp.getAll().keySet());
				dataTransfer.ack(toAcks, new BadgeDataTransfer.Callback(){

					@Override
					public void success() {
			        	 // Removes only the ids that were sent; ids stored after the snapshot above
			        	 // stay for the next ack.
			        	 SharedPreferences.Editor editor = sp.edit();
			        	 for (String sentId : toAcks) {
			        		 editor.remove(sentId);
			        	 }
			        	 editor.apply();
					}

					@Override
					public void fail() {
						// The ids stay stored and are sent again with the next ack.
						CommonUtil.w(TAG, "ack fail");
					}});
			}
		}
	}

	public void ackAll(AbsBadgeView badgeView) {
		if (badgeView == null)
			return;
		ackAll(badgeView.getWidgetId());
	}

	public void ackAll(String widgetId) {
		if (widgetId == null)
			return;
		List<String> ackIds = new ArrayList<>();
		// This differs from ackClick only in the boolean passed here; views refresh before the ack
		// is stored, so the drop shows even when no user is bound.
		model.dropBadgeInfoByWidgetId(widgetId, ackIds, true);
		refreshAllViews();
		submitAcks(ackIds);
	}

	public void ackClick(AbsBadgeView badgeView) {
		if (badgeView == null)
			return;
		ackClick(badgeView.getWidgetId());
	}

	public void ackClick(String widgetId) {
		if (widgetId == null)
			return;
		List<String> ackIds = new ArrayList<>();
		model.dropBadgeInfoByWidgetId(widgetId, ackIds, false);
		refreshAllViews();
		submitAcks(ackIds);
	}

	public void clearAllBadges() {
		try {
			model.clean();
			refreshAllViews();
		} catch (Exception e) {
			CommonUtil.e(e);
		}
	}

	public void deleteRemoteBadgeInfo(List<BadgeInfo> infos) {
		try {
			model.deleteRemoteBadgeInfo(infos);
			refreshAllViews();
		} catch (Exception e) {
			CommonUtil.e(e);
		}
	}

	public BadgeInfo getBadgeInfoByBadgePath(String badgePath) {
		try {
			return model.getBadgeInfoByBadgePath(badgePath);
		} catch (Exception e) {
			CommonUtil.e(e);
		}
		return null;
	}

	public WidgetInfo getWidgetInfoByWidgetId(String widgetId) {
		try {
			return model.getWidgetInfoByWidgetId(widgetId);
		} catch (Exception e) {
			CommonUtil.e(e);
		}
		return null;
	}

	public void insertLocalBadgeInfo(List<BadgeInfo> infos) {
		try {
			model.insertLocalBadgeInfo(infos);
			refreshAllViews();
		} catch (Exception e) {
			CommonUtil.e(e);
		}
	}

	public void insertRemoteBadgeInfo(List<BadgeInfo> infos) {
		try {
			model.insertRemoteBadgeInfo(infos);
			refreshAllViews();
		} catch (Exception e) {
			CommonUtil.e(e);
		}
	}

	public void logout() {
		userId = null;
		clearAllBadges();
	}

	public void refreshAfterLogin(String userId) {
		CommonUtil.v(TAG, "refreshAfterLogin:" + userId);
		try {
			// encode userId
			userId = URLEncoder.encode(userId, "utf-8");
			if (TextUtils.isEmpty(userId))
				return;
			if (userId.equals(this.userId))
				return;
			this.userId = userId;
		} catch (Exception e) {
			CommonUtil.e(e);
		}
		try {
			model.bindUserId(context, this.userId);
			refreshAllViews();
		} catch (Exception e) {
			CommonUtil.e(e);
		}
	}

	public void registerBadgeView(AbsBadgeView badgeView) {
		if (badgeView == null)
			return;
		CommonUtil.v(TAG, "registerBadgeView:" + badgeView.getWidgetId());
		// Removing first keeps a view from being listed twice when it is registered again.
		removeView(badgeView);
		badgeView.setBadgeController(this);
		views.add(new WeakReference<AbsBadgeView>(badgeView));
		// This goes to the model directly, so an exception here reaches the caller instead of
		// being logged.
		badgeView.updateWidgetInfo(model.getWidgetInfoByWidgetId(badgeView.getWidgetId()));
	}

	@Override
	public void requestWidgetInfoUpdate(AbsBadgeView badgeView) {
		if (badgeView == null)
			return;
		try {
			badgeView.updateWidgetInfo(getWidgetInfoByWidgetId(badgeView.getWidgetId()));
		} catch (Exception e) {
			CommonUtil.e(e);
		}
	}

	public void setBadgeDataTransfer(BadgeDataTransfer dataTransfer) {
		this.dataTransfer = dataTransfer;
	}

	public void unRegisterBadgeView(AbsBadgeView badgeView) {
		if (badgeView == null)
			return;
		CommonUtil.v(TAG, "unRegisterBadgeView:" + badgeView.getWidgetId());
		removeView(badgeView);
		// After unregistering, the view has null info and no controller.
		badgeView.updateWidgetInfo(null);
		badgeView.setBadgeController(null);
	}

	public void upateRemoteBadgeInfo(List<BadgeInfo> infos) {
		try {
			model.upateRemoteBadgeInfo(infos);
			refreshAllViews();
		} catch (Exception e) {
			CommonUtil.e(e);
		}
	}

}

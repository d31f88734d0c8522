/*
 * Payment-success alert that shows the paid amount and a message, and pages through an optional
 * discountDetails array two entries at a time. The constructor builds the content view, computes
 * lastPage, adds previous and next gaze buttons whose listeners receive this node, then calls
 * refreshPage. refreshPage sets the buttons from currentPage and swaps in the detail rows for that
 * page.
 */
package com.alipay.android.app.vr.pay;

import android.view.View;
import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.math.Vector3;
import com.alibaba.ais.vrplayer.ui.node.UINode;
import com.alibaba.ais.vrplayer.ui.node.UINodeWrapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.vr.base.UIUtils;
import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.node.PayBaseButton;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessNode extends AlertNode {

	private PayBaseButton prevButton;

	private PayBaseButton nextButton;

	/**
	 * This is null or empty when there are no discounts; then no detail rows are added.
	 */
	private final JSONArray discountDetails;

	/**
	 * Holds the wrapper nodes of the rows on the current page, so the next refresh can remove them
	 * before adding new ones.
	 */
	private final List<UINode> detailNodes = new ArrayList<UINode>();

	/**
	 * Zero-based index of the shown page; starts at 0.
	 */
	int currentPage = 0;

	/**
	 * Zero-based index of the last page; 0 when there are no details.
	 */
	final int lastPage;

	public PaySuccessNode(VRBaseScene scene, JSONObject data) {
		// The content view comes from a static method because it must exist before the super
		// constructor runs, when instance methods cannot be used yet.
		super(scene, createContentView(scene, data), ResUtils.getId("vr_tv_alert"), ResUtils.getId("vr_iv_alert"), scene.getContext().getString(ResUtils.getStringId("vr_done")));

		this.discountDetails = data.getJSONArray("discountDetails");

		// There are two rows per page. With 5 details, ceil(5 / 2.0) - 1 = 2, so the pages run
		// from 0 to 2. With 2 details the result is 0, a single page.
		lastPage = !(this.discountDetails == null || this.discountDetails.isEmpty()) ? (int) Math.ceil(this.discountDetails.size() / 2D) - 1 : 0;

		prevButton = new PayBaseButton(scene.getContext(), scene.getUIManager());
		View prevNormalView = scene.inflate(ResUtils.getLayoutId("vr_paging_pre_normal"));
		prevButton.setNormalView(prevNormalView);
		View prevDisableView = scene.inflate(ResUtils.getLayoutId("vr_paging_pre_disable"));
		prevButton.setDisabledView(prevDisableView);
		prevButton.setGeometry(UIUtils.getBounds(prevDisableView));
		// Before toSceneUnit, the button sits at x = -96.5 + 59.5 = -37 and y = -325 + 196 = -129.
		// The next button mirrors it at x = +37.
		prevButton.getTransformation().setTranslationXY(UIUtils.toSceneUnit(-96.5F + 59.5F), UIUtils.toSceneUnit(-325 + 196)).setRotationBetween(new Vector3(UIUtils.toSceneUnit(-96.5F + 59.5F), UIUtils.toSceneUnit(-325 + 196), 1), Vector3.AXIS_Z);
		prevButton.setGazeDuration(800L);
		prevButton.setOnClickListener(new PrevPageListener(this));
		// Starts disabled because page 0 has no previous page.
		prevButton.setEnabled(false);
		addChild(prevButton);

		nextButton = new PayBaseButton(scene.getContext(), scene.getUIManager());
		View nextNormalView = scene.inflate(ResUtils.getLayoutId("vr_paging_next_normal"));
		nextButton.setNormalView(nextNormalView);
		View nextDisableView = scene.inflate(ResUtils.getLayoutId("vr_paging_next_disable"));
		nextButton.setDisabledView(nextDisableView);
		nextButton.setGeometry(UIUtils.getBounds(nextDisableView));
		nextButton.getTransformation().setTranslationXY(UIUtils.toSceneUnit(96.5F - 59.5F), UIUtils.toSceneUnit(-325 + 196)).setRotationBetween(new Vector3(UIUtils.toSceneUnit(96.5F - 59.5F), UIUtils.toSceneUnit(-325 + 196), 1), Vector3.AXIS_Z);
		nextButton.setGazeDuration(800L);
		nextButton.setOnClickListener(new NextPageListener(this));
		addChild(nextButton);

		// refreshPage is called only after both buttons exist, because it hides or enables them.
		this.refreshPage();

		this.setMessage(data.getString("msg"), AlertNode.IconType.Default);
	}

	/**
	 * Picks the layout by whether any discount details exist and sets the amount text; the detail
	 * rows are added later by refreshPage.
	 */
	private static View createContentView(VRBaseScene scene, JSONObject data) {

		// 获取资源ID
		JSONArray discountDetails = data.getJSONArray("discountDetails");
		View view;
		if (discountDetails == null || discountDetails.isEmpty()) {
			view = scene.inflate(ResUtils.getLayoutId("vr_pay_success"));
		} else {
			view = scene.inflate(ResUtils.getLayoutId("vr_pay_details_success"));
		}

		// 绑定值
		((TextView) view.findViewById(ResUtils.getId("vr_tv_amount"))).setText(data.getString("payAmount"));

		return view;
	}

	final void refreshPage() {

		// 设置锁情,只有一页的时候按钮锁死
		if (lastPage <= 0) {
			prevButton.hide();
			nextButton.hide();
		}

		// 设置上一页下一页按钮
		if (discountDetails == null || discountDetails.isEmpty()) {
			// do nothing
		} else {

			// 按钮
			prevButton.setEnabled(this.currentPage > 0);
			// With lastPage 2, page 0 enables only next, page 1 enables both, and page 2 enables
			// only previous.
			nextButton.setEnabled(this.currentPage < this.lastPage);

			// clear page
			for (UINode node : this.detailNodes) {
				// Old rows are removed first so they never pile up across page changes.
				removeChild(node);
			}
			this.detailNodes.clear();

			// add page
			float currentY = -50.0F;
			// Page p covers indices 2p and 2p + 1, capped by the array size. With 5 details, page
			// 2 shows only index 4.
			for (int i = this.currentPage * 2; i < (this.currentPage + 1) * 2 && i < this.discountDetails.size(); i++) {
				JSONObject discountDetail = this.discountDetails.getJSONObject(i);
				String discountInfo = discountDetail.getString("info");
				String discountPrice = discountDetail.getString("price");

				View detailView = scene.inflate(ResUtils.getLayoutId("vr_pay_detail_item"));
				((TextView) detailView.findViewById(ResUtils.getId("vr_tv_detail_label"))).setText(discountInfo);
				((TextView) detailView.findViewById(ResUtils.getId("vr_tv_detail_info"))).setText(discountPrice);
				UINodeWrapper wrapper = new UINodeWrapper(detailView);
				wrapper.getTransformation().setTranslationXY(0, UIUtils.toSceneUnit(currentY)).setRotationBetween(new Vector3(0, UIUtils.toSceneUnit(currentY), 1), Vector3.AXIS_Z);
				wrapper.setGeometry(UIUtils.getBounds(detailView));
				this.addChild(wrapper);
				this.detailNodes.add(wrapper);

				// Each row steps 40 down: the first row sits at -50 and the second at -90, before
				// toSceneUnit.
				currentY -= 40.0F;
			}
		}
	}

	/**
	 * Left empty: this alert does nothing extra on a status change.
	 */
	@Override
	protected final void changeStatus() {
	}
}

/*
 * Shows a VR authorization screen and implements the pay UI callbacks for it. The constructor
 * reads `params.auth_text_list` and fixes how many pages of three entries exist. `onStart` builds
 * the node tree: an account header, a product panel holding the paged entries with previous/next
 * buttons, a submit button and a cancel button, all under `rootNode`. `refreshPages` rebuilds the
 * visible page from `pageIndex` and can only run once `onStart` has created the buttons and
 * `productNode`. The `PayUIController` callbacks first close any loading overlay, then show an
 * alert, success or failure node on this scene.
 */
package com.alipay.android.app.vr.auth;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.math.Vector3;
import com.alibaba.ais.vrplayer.ui.node.UINode;
import com.alibaba.ais.vrplayer.ui.node.UINodeWrapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.vr.VrPayMsgHandler;
import com.alipay.android.app.vr.base.UIUtils;
import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.node.LoadingNode;
import com.alipay.android.app.vr.base.node.PayBaseButton;
import com.alipay.android.app.vr.base.node.PayTextNode;
import com.alipay.android.app.vr.base.scene.VRBaseScene;
import com.alipay.android.app.vr.pay.PayFailureNode;
import com.alipay.android.app.vr.pay.PayUIController;

import java.util.ArrayList;
import java.util.List;

public class VrAuthScene extends VRBaseScene implements PayUIController {
	/**
	 * Zero-based index of the page of three entries that `refreshPages` renders; it is kept
	 * between 0 and `maxPageIndex` only through the enabled state of the paging buttons.
	 */
	int pageIndex = 0;
	final int maxPageIndex;
	private final JSONArray authTextList;
	private PayBaseButton prevButton;
	private PayBaseButton nextButton;
	JSONObject request;
	VrPayMsgHandler payMsgHandler;
	private LoadingNode loadingNode;
	private PayTextNode productNode;
	private UINode rootNode;
	private final List<UINode> pageNodes = new ArrayList<UINode>();
	private JSONObject params;
	/**
	 * Filled in `onStart` with the `optionKey` string of each entry of `params.auth_option_list`,
	 * in list order.
	 */
	final JSONArray optionKeys = new JSONArray();

	public VrAuthScene(JSONObject request, VrPayMsgHandler payMsgHandler) {
		this.request = request;
		this.payMsgHandler = payMsgHandler;
		// The request must carry a `params` object, because the next line dereferences it.
		params = request.getJSONObject("params");
		authTextList = params.getJSONArray("auth_text_list");
		int maxIndex = 0;
		if (authTextList != null) {
			if (authTextList.isEmpty()) {
				maxIndex = 0;
			} else {
				// Counts pages of three and subtracts one to get the last index, for example 7
				// entries gives ceil(7 / 3.0) = 3 pages and `maxPageIndex` 2, while 1 to 3 entries
				// give 0.
				maxIndex = (int) Math.ceil(authTextList.size() / 3.0) - 1;
			}
		}
		maxPageIndex = maxIndex;
	}

	@Override
	final public void showErrorMsg(String errorCode,boolean close) {
		StatisticManager.record( "vr", "VrAuthScene::showErrorMsg", errorCode);

		hideLoading();
		AlertNode node =new AlertNode(this);
		node.setMessage(errorCode,AlertNode.IconType.Failure);
		
		if(close)
			node.setCallback(new CancelClickListener(this));
		
		node.show();
	}
	

	private void hideLoading() {
		if (loadingNode != null) {
			loadingNode.dismiss();
		}
	}

	@Override
	final public void showLoading(String message) {
		// An empty or null message falls back to the `vr_auth_loading` string resource.
		if (TextUtils.isEmpty(message)) {
			message = getContext().getString(ResUtils.getStringId("vr_auth_loading"));
		}
		// Reuses the overlay while it is still showing so repeated calls only change its text;
		// otherwise a fresh `LoadingNode` replaces the old reference.
		if (loadingNode != null && loadingNode.isShowing()) {
			loadingNode.show(message);
		} else {
			loadingNode = new LoadingNode(this);
			loadingNode.show(message);
		}
	}

	@Override
	final public void onPaySuccess(JSONObject result) {
		StatisticManager.record( "vr", "VrAuthScene::onSuccess", DateUtil.getCurrentTime());

		hideLoading();
		new AuthSuccessNode(this, result).show();
	}

	@Override
	public final void onPayFailure(JSONObject result) {
		StatisticManager.record( "vr", "VrAuthScene::onFailure", DateUtil.getCurrentTime());

		hideLoading();
		PayFailureNode node = new PayFailureNode(this, result);
		node.setCallback(new CancelClickListener(this));
		node.show();
	}

	final void refreshPages() {
		// With a single page the paging buttons are hidden, but there is no return here, so the
		// entries themselves are still rendered below.
		if (maxPageIndex <= 0) {
			prevButton.hide();
			nextButton.hide();
		}
		// A null or empty list leaves `productNode` untouched, so nothing is removed or added.
		if (authTextList == null || authTextList.isEmpty()) {
			return;
		}
		prevButton.setEnabled(pageIndex > 0);
		nextButton.setEnabled(pageIndex < maxPageIndex);
		// Detaches the previous page's entry nodes before building the new page, so pages never
		// stack on top of each other.
		for (UINode pageNode : pageNodes) {
			productNode.removeChild(pageNode);
		}
		pageNodes.clear();

		// Entries start at scene height -65 and step down by 26, giving -65, -91 and -117 for a
		// full page.
		float y = -65;
		// Covers indices from pageIndex*3 up to the end of that page or of the list, for example
		// pageIndex 2 with 7 entries renders only index 6.
		for (int i = pageIndex * 3; i < (pageIndex + 1) * 3
				&& i < authTextList.size(); i++) {
			String text = authTextList.getString(i);
			int layoutResId = ResUtils.getLayoutId("vr_auth_permission");
			View layout = inflate(layoutResId);

			int dettailId = ResUtils.getId("vr_tv_detail");
			TextView version = (TextView) layout.findViewById(dettailId);
			// Numbering continues across pages (index 6 shows as "7. ..."), and `Html.fromHtml`
			// interprets any markup contained in the entry text.
			version.setText(Html.fromHtml((i + 1) + ". " + text));

			UINodeWrapper node = new UINodeWrapper(layout);
			// Every node in this scene is placed the same way: translate to (x, y), then rotate
			// between the vector (x, y, 1) and the Z axis.
			node.getTransformation().setTranslationXY(0, UIUtils.toSceneUnit(y)).setRotationBetween(
					new Vector3(0, UIUtils.toSceneUnit(y), 1),
					Vector3.AXIS_Z);
			node.setGeometry(UIUtils.getBounds(layout));
			productNode.addChild(node);
			pageNodes.add(node);
			y -= 26;
		}
	}

	@Override
	public final UINode getRootNode() {
		return rootNode;
	}

	@Override
	protected final void onStart() {
		StatisticManager.record( "vr", "VrAuthScene",  DateUtil.getCurrentTime());

		// 根节点
		rootNode = new UINode(context);
		
		UINode parent1 = rootNode;
		UINode child1 = new PayTextNode(this, ResUtils.getLayoutId("vr_account_info"), ResUtils.getId("vr_tv_account"), ResUtils.getId("vr_iv_avatar"));
        ((PayTextNode)child1).setAccount(request.getString("hidden_logon_id"), params.getString("user_img_url"));
        child1.getTransformation().setTranslation(new Vector3(0, UIUtils.toSceneUnit(221), 0)).setRotationBetween(
                new Vector3(0, UIUtils.toSceneUnit(221), 1), Vector3.AXIS_Z);
        parent1.addChild(child1);

        
		//补充权限项目列表
		UINode parent2 = rootNode;
		// A missing `auth_option_list` is tolerated by the loop condition and simply leaves
		// `optionKeys` empty.
		JSONArray authOptionList = params.getJSONArray("auth_option_list");
        for (int i = 0; authOptionList != null && i < authOptionList.size(); i++) {
            JSONObject option = authOptionList.getJSONObject(i);
            optionKeys.add(option.getString("optionKey"));
        }
		View layout1 = inflate(ResUtils.getLayoutId("vr_auth"));
		
		TextView tv1 = (TextView) layout1.findViewById(ResUtils.getId("vt_tv_title"));
        // Strips the masked login id out of the title text; `String.replace` throws if either
        // `logo_title` or `hidden_logon_id` is missing.
        final String title =params.getString("logo_title").replace(request.getString("hidden_logon_id"), "");
        tv1.setText(title);
		
		TextView tv2 = (TextView) layout1.findViewById(ResUtils.getId("vr_tv_details"));
		tv2.setText(params.getString("auth_option_title"));
		
		PayTextNode child2 = new PayTextNode(this, layout1, ResUtils.getId("vt_tv_product"), ResUtils.getId("vr_iv_icon"));
		child2.setAccount(params.getString("auth_title"),params.getString("logo_url"));
		child2.getTransformation().setTranslation(Vector3.ZERO).setRotationBetween(Vector3.AXIS_Z, Vector3.AXIS_Z);
		// The product panel becomes the parent that `refreshPages` adds page entries to and
		// removes them from.
		productNode = (PayTextNode) child2;
		UINode parent3 = productNode;
		
		prevButton = new PayBaseButton(getContext(),getUIManager());
		int buttonId1 = ResUtils.getLayoutId("vr_paging_pre_normal"); 
		View layout3 = inflate(buttonId1);
		prevButton.setNormalView(layout3);
		
		layout3 = inflate(ResUtils.getLayoutId("vr_paging_pre_disable"));
		prevButton.setDisabledView(layout3);
		// The button's hit bounds are measured from the disabled layout.
		prevButton.setGeometry(UIUtils.getBounds(layout3));
		prevButton.getTransformation().setTranslationXY(UIUtils.toSceneUnit(-37), UIUtils.toSceneUnit(-149)).setRotationBetween(new Vector3(UIUtils.toSceneUnit(-37), UIUtils.toSceneUnit(-149), 1), Vector3.AXIS_Z);
		prevButton.setGazeDuration(800);
		prevButton.setOnClickListener(new PrevPageClickListener(this));
		// Starts disabled because the first page has nothing before it; `refreshPages` recomputes
		// this state.
		prevButton.setEnabled(false);
		parent3.addChild(prevButton);
		
		nextButton = new PayBaseButton(getContext(),getUIManager());
		int buttonId2 = ResUtils.getLayoutId("vr_paging_next_normal"); 
		View layout4 = inflate(buttonId2); 
		nextButton.setNormalView(layout4);
		
		layout4 = inflate(ResUtils.getLayoutId("vr_paging_next_disable"));
		nextButton.setDisabledView(layout4);
		nextButton.setGeometry(UIUtils.getBounds(layout4));
		nextButton.getTransformation().setTranslationXY(UIUtils.toSceneUnit(37), UIUtils.toSceneUnit(-149)).setRotationBetween(new Vector3(UIUtils.toSceneUnit(37), UIUtils.toSceneUnit(-149), 1), Vector3.AXIS_Z);
		nextButton.setGazeDuration(800);
		nextButton.setOnClickListener(new NextPageClickListener(this));
		parent3.addChild(nextButton);
		
		// Runs after both paging buttons exist, since it dereferences them, and before the panel
		// is attached to the root.
		refreshPages();
		parent2.addChild(productNode);
		
		//确认按钮
		UINode parent4 = rootNode;
		View layout5 = inflate(ResUtils.getLayoutId("vr_auth_submit"));
        PayBaseButton child5 = new PayBaseButton(context,getUIManager());
        child5.setNormalView(layout5);
        child5.setGeometry(UIUtils.getBounds(layout5));
        
        child5.setOnClickListener(new SubmitClickListener(this));
        child5.getTransformation().setTranslation(new Vector3(0, UIUtils.toSceneUnit(-211), 0)).setRotationBetween(
                new Vector3(0, UIUtils.toSceneUnit(-211), 1), Vector3.AXIS_Z);
        child5.setGeometry(UIUtils.getBounds(layout5));
        parent4.addChild(child5);
		
		//取消按钮
		UINode parent6 = rootNode;
		View layout6 = inflate(ResUtils.getLayoutId("vr_pay_cancel"));
		PayBaseButton child6 = new PayBaseButton(context,getUIManager());
		child6.setNormalView(layout6);
		child6.setGeometry(UIUtils.getBounds(layout6));
		
		child6.setOnClickListener(new CancelClickListener(this));
		child6.getTransformation().setTranslation(new Vector3(UIUtils.toSceneUnit(250), UIUtils.toSceneUnit(-211), 0)).setRotationBetween(
                new Vector3(UIUtils.toSceneUnit(250), UIUtils.toSceneUnit(-211), 1), Vector3.AXIS_Z);
		child6.setGeometry(UIUtils.getBounds(layout6));
        parent6.addChild(child6);

		// Positions the whole tree at the scene's inherited `position`, then hangs it under the
		// main node so it becomes visible.
		rootNode.getTransformation().setTranslation(position).setRotationBetween(Vector3.ZERO, Vector3.AXIS_Z);
		getMainNode().addChild(rootNode);
	}

}

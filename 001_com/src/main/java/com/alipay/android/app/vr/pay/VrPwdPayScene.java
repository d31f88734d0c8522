/*
 * Draws the password-entry payment screen in a VR scene and handles its six-digit input. onStart
 * builds a root node with an order info column on the left. On the right it adds a panel holding
 * six password boxes, a delete button, ten number keys on a circle and a cancel button. inputNum
 * and inputDel keep pwdIndex, the count of filled boxes, in step with pwdBoxes. When the sixth
 * digit is entered the scene shows loading and submits the password through msgHandler. The
 * PayUIController callbacks then swap the loading node for a success, failure or error node.
 */
package com.alipay.android.app.vr.pay;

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
import com.alipay.android.app.vr.base.node.PayNumButton;
import com.alipay.android.app.vr.base.node.PayPwdBox;
import com.alipay.android.app.vr.base.node.PayTextNode;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

import java.util.ArrayList;
import java.util.List;

public class VrPwdPayScene extends VRBaseScene implements PayUIController {
    private UINode rootNode;
    private UINode infoNode;
    private UINode panelNode;
    private UINode pwdPadWrapper;
    /**
     * A single listener instance, created with this scene, is shared by all ten number keys.
     */
    private final PayNumButton.NumSelectedListener numListener = new PwdNumSelectedListener(this);
    /**
     * Package-private so the static helpers can reach it: inputNum enables it once a digit exists,
     * and inputDel disables it when box 0 is cleared.
     */
    PayBaseButton deleteButton;
    private LoadingNode loadingNode;

    JSONObject params;
    VrPayMsgHandler msgHandler;
    /**
     * Index of the next box to fill, which also equals the number of filled boxes. inputNum keeps
     * it within 0..6 and inputDel within 0..5.
     */
    int pwdIndex = 0;
    /**
     * onStart fills this with exactly six boxes in left-to-right order. The digits are read back
     * in this same order when the password is submitted.
     */
    final List<PayPwdBox> pwdBoxes = new ArrayList<>();

    public VrPwdPayScene(JSONObject params, VrPayMsgHandler msgHandler) {
        this.params = params;
        this.msgHandler = msgHandler;
    }

    /**
     * Clears the last filled box and moves pwdIndex back to it. The target is pwdIndex - 1,
     * clamped to 0..5. With pwdIndex 3, box 2 is cleared and pwdIndex becomes 2. With pwdIndex 0,
     * box 0 is cleared again and pwdIndex stays 0. With pwdIndex 6, after a submission, box 5 is
     * cleared.
     */
    static void inputDel(VrPwdPayScene scene) {
        int index = 5;
        StatisticManager.addEvent("vr", "VrPwdPayScene::inputDel", DateUtil.getCurrentTime());
        int previous = scene.pwdIndex - 1;
        if (previous < 0) {
            index = 0;
        } else if (previous <= 5) {
            index = previous;
        }
        // Clearing box 0 leaves every box empty, so delete is disabled. For example, pwdIndex 1
        // clears box 0 and greys the button out.
        if (index == 0) {
            scene.deleteButton.setEnabled(false);
        }
        scene.pwdBoxes.get(index).clear();
        scene.pwdIndex = index;
    }

    /**
     * Writes number into the next free box and advances pwdIndex. The delete button is enabled
     * first, because at least one box will hold a digit. A negative pwdIndex is treated as 0. Once
     * pwdIndex is 6, further digits are ignored until inputDel or showErrorMsg frees a box.
     */
    static void inputNum(VrPwdPayScene scene, int number) {
        if (scene.pwdIndex < 0) {
            scene.pwdIndex = 0;
        }
        scene.deleteButton.setEnabled(true);
        if (scene.pwdIndex < 6) {
            scene.pwdBoxes.get(scene.pwdIndex).setNumber(number);
            scene.pwdIndex++;
            // The sixth digit triggers submission at once. Loading is shown first; then the six
            // digits are joined in box order and sent to msgHandler together with params'
            // nextAction.
            if (scene.pwdIndex == 6) {
                StatisticManager.addEvent("vr", "VrPwdPayScene::submitPwd", DateUtil.getCurrentTime());
                scene.showLoading(null);
                // The leading empty string makes each + a string concatenation, so boxes holding
                // 1,2,3,4,5,6 give "123456".
                String pwd = "";
                for (PayPwdBox box : scene.pwdBoxes) {
                    pwd = pwd + box.getNumber();
                }
                scene.msgHandler.submitPassword(pwd, scene.params.getString("nextAction"));
            }
        }
    }

    /**
     * Builds the whole node tree under rootNode from params (hidden_logon_id, userImg,
     * orderAmount, orderTitle and payDetails), then attaches it to the main node.
     */
    @Override
    protected final void onStart() {
        StatisticManager.addEvent("vr", "VrPwdPayScene", DateUtil.getCurrentTime());
        rootNode = new UINode(context);
        infoNode = new UINode(context);
        UINode infoNodeCopy = infoNode;
        PayTextNode textNode = new PayTextNode(this, ResUtils.getLayoutId("vr_account_info"),
                ResUtils.getId("vr_tv_account"), ResUtils.getId("vr_iv_avatar"));


        textNode.setAccount(params.getString("hidden_logon_id"), params.getString("userImg"));
        textNode.getTransformation().setTranslation(new Vector3(0, UIUtils.toSceneUnit(209), 0))
                .setRotationBetween(new Vector3(0, UIUtils.toSceneUnit(209), 1), Vector3.AXIS_Z);
        infoNodeCopy.addChild(textNode);

        UINode infoLeftOrigin = infoNodeCopy;
        View infoLeftView = inflate(ResUtils.getLayoutId("vr_pay_left"));
        ((TextView) infoLeftView.findViewById(ResUtils.getId("vt_tv_amount")))
                .setText(params.getString("orderAmount"));
        ((TextView) infoLeftView.findViewById(ResUtils.getId("vt_tv_product")))
                .setText(params.getString("orderTitle"));
        UINodeWrapper infoLeft = new UINodeWrapper(infoLeftView);
        // Detail rows stack downward from y -10 in steps of gap, in units passed to toSceneUnit.
        // The first row sits at -10, the second at -50 and the third at -90.
        float startY = -10;
        float gap = 40;
        JSONArray details = params.getJSONArray("payDetails");
        // A missing payDetails array gives no rows rather than an error, because the null check
        // guards the loop.
        for (int i = 0; details != null && i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            View detailView = inflate(ResUtils.getLayoutId("vr_pay_detail_item"));
            ((TextView) detailView.findViewById(ResUtils.getId("vr_tv_detail_label")))
                    .setText(detail.getString("info"));
            ((TextView) detailView.findViewById(ResUtils.getId("vr_tv_detail_info")))
                    .setText(detail.getString("price"));
            UINodeWrapper detailNode = new UINodeWrapper(detailView);
            detailNode.getTransformation().setTranslationXY(0.0f, UIUtils.toSceneUnit(startY))
                    .setRotationBetween(new Vector3(0.0f, UIUtils.toSceneUnit(startY), 1), Vector3.AXIS_Z);
            detailNode.setGeometry(UIUtils.getBounds(detailView));
            infoLeft.addChild(detailNode);
            startY -= gap;
        }

        infoLeft.getTransformation().setTranslation(Vector3.ZERO).setRotationBetween(Vector3.AXIS_Z, Vector3.AXIS_Z);
        infoLeft.setGeometry(UIUtils.getBounds(infoLeftView));
        infoLeftOrigin.addChild(infoLeft);

        // Moves the whole info column to the left. The panel built below is moved right by 105.
        this.infoNode.getTransformation().setTranslation(new Vector3(UIUtils.toSceneUnit(0 - 265), 0, 0))
                .setRotationBetween(new Vector3(UIUtils.toSceneUnit(0 - 245), 0, 1), Vector3.AXIS_Z);
        rootNode.addChild(this.infoNode);

        panelNode = new UINode(context);
        UINode panelOrigin = panelNode;
        // The pad is built only once per scene. If onStart runs again, the existing pad is
        // reattached to the new panelNode with its boxes and pwdIndex left as they are.
        if (pwdPadWrapper == null) {
            View pwdView = inflate(ResUtils.getLayoutId("vr_pay_pwd"));
            UINodeWrapper pwdInputWrapperCopy = new UINodeWrapper(pwdView);
            pwdIndex = 0;
            pwdBoxes.clear();
            // The step is added before each box is placed. So box i sits at toSceneUnit(-168) + (i
            // + 1) * toSceneUnit(38), and the first box is one step right of the start value.
            float xdelta = UIUtils.toSceneUnit(-168);
            float ydelta = UIUtils.toSceneUnit(38);
            for (int i = 0; i < 6; i++) {
                PayPwdBox pwdBox = new PayPwdBox(this);
                xdelta = xdelta + ydelta;
                pwdBox.getTransformation().setTranslation(new Vector3(xdelta, UIUtils.toSceneUnit(50), 0))
                        .setRotationBetween(new Vector3(xdelta, UIUtils.toSceneUnit(50), 1), Vector3.AXIS_Z);
                pwdInputWrapperCopy.addChild(pwdBox);
                pwdBoxes.add(pwdBox);
            }
            deleteButton = new PayBaseButton(getContext(), getUIManager());
            View delView = inflate(ResUtils.getLayoutId("vr_pay_del"));
            deleteButton.setNormalView(delView);
            View delDisableView = inflate(ResUtils.getLayoutId("vr_pay_del"));
            ((TextView) delDisableView.findViewById(ResUtils.getId("vr_tv_del")))
                    .setBackgroundResource(ResUtils.getDrawableId("vr_pwd_del_disable_bg"));
            deleteButton.setDisabledView(delDisableView);
            deleteButton.setClickDelay(800);
            deleteButton.setOnClickListener(new PwdDeleteClickListener(this));
            deleteButton.setGeometry(UIUtils.getBounds(delDisableView));
            // xdelta still holds the sixth box's x here. The delete button goes one more step plus
            // toSceneUnit(18) to the right of it.
            xdelta = xdelta + ydelta + UIUtils.toSceneUnit(18);
            deleteButton.getTransformation().setTranslation(new Vector3(xdelta, UIUtils.toSceneUnit(50), 0))
                    .setRotationBetween(new Vector3(xdelta, UIUtils.toSceneUnit(50), 1), Vector3.AXIS_Z);
            // The button starts disabled because every box is empty at this point.
            deleteButton.setEnabled(false);
            deleteButton.updateView();
            pwdInputWrapperCopy.addChild(deleteButton);
            // Key i shows sequence[i]. Key 0 takes the first slot on the circle, and keys 9 down
            // to 1 follow in order.
            int[] sequence = {0, 9 , 8, 7, 6, 5, 4, 3, 2, 1};
            final double RADIUS = 56.0;
            // number keys sit on a circle, 36 degrees apart, starting at 108 degrees
            for (int i = 0; i < 10; i++) {
                PayNumButton numButton = new PayNumButton(this, sequence[i]);
                numButton.setNumSelectedListener(this.numListener);
                // Inside this loop, xdelta and ydelta are reused as raw layout coordinates and are
                // converted only in the call below. The circle has centre (0, -60) and radius 56,
                // so key 0 lands near (-17.3, -6.7).
                xdelta = (float) (RADIUS * Math.cos(1.8849555921538759 + i * 0.6283185307179586));
                ydelta = (float) (-60.0 + RADIUS * Math.sin(1.8849555921538759 + i * 0.6283185307179586));
                numButton.getTransformation().setTranslationXY(UIUtils.toSceneUnit(xdelta), UIUtils.toSceneUnit(ydelta))
                        .setRotationBetween(new Vector3(UIUtils.toSceneUnit(xdelta), UIUtils.toSceneUnit(ydelta), 1), Vector3.AXIS_Z);
                pwdInputWrapperCopy.addChild(numButton);
            }
            pwdInputWrapperCopy.getTransformation().setTranslation(Vector3.ZERO).setRotationBetween(Vector3.AXIS_Z, Vector3.AXIS_Z);
            pwdInputWrapperCopy.setGeometry(UIUtils.getBounds(pwdView));
            pwdPadWrapper = pwdInputWrapperCopy;
        }
        panelOrigin.addChild(pwdPadWrapper);

        UINode pwdBottomWrapper = panelNode;
        View cancelView = inflate(ResUtils.getLayoutId("vr_pay_cancel"));
        PayBaseButton cancelButton = new PayBaseButton(context, getUIManager());
        cancelButton.setNormalView(cancelView);
        cancelButton.setGeometry(UIUtils.getBounds(cancelView));
        cancelButton.setOnClickListener(new PwdCancelClickListener(this));
        // The cancel button sits at the panel's lower right, at (250, -130) before conversion.
        cancelButton.getTransformation().setTranslation(new Vector3(UIUtils.toSceneUnit(250), UIUtils.toSceneUnit(0 - 130), 0))
                .setRotationBetween(new Vector3(UIUtils.toSceneUnit(250), UIUtils.toSceneUnit(0 - 130), 1), Vector3.AXIS_Z);
        cancelButton.setGeometry(UIUtils.getBounds(cancelView));
        pwdBottomWrapper.addChild(cancelButton);
        panelNode.getTransformation().setTranslation(new Vector3(UIUtils.toSceneUnit(105), 0, 0))
                .setRotationBetween(new Vector3(UIUtils.toSceneUnit(85), 0, 1), Vector3.AXIS_Z);
        rootNode.addChild(panelNode);

        // The tree is placed at the base scene's position and attached to the main node last,
        // after every child has been added.
        rootNode.getTransformation().setTranslation(position).setRotationBetween(Vector3.ZERO, Vector3.AXIS_Z);
        getMainNode().addChild(rootNode);
    }

    @Override
    public final UINode getRootNode() {
        return rootNode;
    }

    /**
     * Only dismisses the node. loadingNode is kept, which is why showLoading checks isShowing
     * before deciding whether to reuse it.
     */
    private void hideLoading() {
        if (loadingNode != null) {
            loadingNode.dismiss();
        }
    }

    /**
     * Replaces the loading indicator with a success node whose callback is bound to this scene.
     */
    @Override
    public final void onPaySuccess(JSONObject result) {
        StatisticManager.addEvent("vr",
                "VrPwdPayScene::onSuccess", DateUtil.getCurrentTime());
        hideLoading();
        PaySuccessNode node = new PaySuccessNode(this, result);
        node.setCallback(new PwdPaySuccessCallback(this));
        node.show();
    }

    @Override
    public final void onPayFailure(JSONObject result) {
        StatisticManager.addEvent("vr",
                "VrPwdPayScene::onFailure", DateUtil.getCurrentTime());
        hideLoading();
        PayFailureNode node = new PayFailureNode(this, result);
        node.setCallback(new PwdPayFailureCallback(this));
        node.show();
    }

    /**
     * A null or empty msg falls back to the vr_pay_loading string. A loading node that is still
     * showing is reused and just given the new text; otherwise a new LoadingNode replaces the
     * tracked one.
     */
    @Override
    public final void showLoading(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getContext().getString(ResUtils.getStringId("vr_pay_loading"));
        }

        if (loadingNode != null && loadingNode.isShowing()) {
            loadingNode.show(msg);
        } else {
            loadingNode = new LoadingNode(this);
            loadingNode.show(msg);
        }
    }

    /**
     * Logs msg as the event detail, hides loading and shows a failure alert. With needRetry, the
     * alert gets a retry callback and the typed digits stay. Without it, every box is cleared and
     * pwdIndex returns to 0 so entry starts over.
     */
    @Override
    public final void showErrorMsg(String msg, boolean needRetry) {
        StatisticManager.addEvent("vr",
                "VrPwdPayScene::showErrorMsg", msg);
        hideLoading();
        AlertNode node = new AlertNode(this);
        node.setMessage(msg, AlertNode.IconType.Failure);
        if (needRetry) {
            node.setCallback(new PwdAlertRetryAction(this));
        } else {
            pwdIndex = 0;
            for (PayPwdBox box : pwdBoxes) {
                box.clear();
            }
        }
        node.show();
    }
}

/*
 * Draws the sign-and-pay screen in a VR scene. onStart builds an order info column on the left. On
 * the right it builds a sign panel with title and prompt text, a protocol link, a confirm button
 * and a cancel button. A six-digit password pad with a circle of number keys is built on demand by
 * getPwdInputNode and cached in pwdPadWrapper; onStart does not add it. inputNum and inputDel keep
 * pwdIndex, the count of filled boxes, in step with pwdBoxes. The sixth digit submits the password
 * through msgHandler, and the PayUIController callbacks swap the loading node for a success,
 * failure or error node.
 */
package com.alipay.android.app.vr.pay;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.geometry.Rectangle;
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

public class VrSignPayScene extends VRBaseScene implements PayUIController {
    /**
     * Parent of the sign panel, protocol link, confirm button and cancel button. It is shifted to
     * the right of the info column.
     */
    UINode panelNode;
    /**
     * Cached password pad. It stays null until getPwdInputNode first runs and is never rebuilt
     * afterwards.
     */
    UINode pwdPadWrapper;
    /**
     * Wraps the inflated sign layout that shows the openVRPay title and the noPwdPrompt text.
     */
    UINode signPanelNode;

    private UINode rootNode;
    private UINode infoNode;

    JSONObject params;
    VrPayMsgHandler msgHandler;
    private LoadingNode loadingNode;
    PayBaseButton deleteButton;
    /**
     * Index of the next box to fill, which also equals the number of filled boxes. inputNum keeps
     * it within 0..6 and inputDel within 0..5.
     */
    int pwdIndex = 0;
    /**
     * Empty until getPwdInputNode runs, then six boxes in left-to-right order. inputNum and
     * inputDel index into this list and use deleteButton, so the pad must exist before either is
     * called.
     */
    final List<PayPwdBox> pwdBoxes = new ArrayList<PayPwdBox>();
    /**
     * A single listener, created with this scene, is handed to every number key the pad creates.
     */
    final PayNumButton.NumSelectedListener numListener = new SignNumSelectedListener(this);
    /**
     * Holds the protocol link built in onStart. It is rebuilt on each onStart.
     */
    PayBaseButton protocolButton;

    public VrSignPayScene(JSONObject params, VrPayMsgHandler msgHandler) {
        this.params = params;
        this.msgHandler = msgHandler;
    }

    /**
     * Puts number into the next free box and advances pwdIndex. The delete button is enabled
     * first, because at least one box will hold a digit. A negative pwdIndex is reset to 0. At
     * pwdIndex 6 the digit is dropped, so extra presses after submission change no box.
     */
    static void inputNum(VrSignPayScene scene, int number) {
        if (scene.pwdIndex < 0) {
            scene.pwdIndex = 0;
        }
        scene.deleteButton.setEnabled(true);
        if (scene.pwdIndex < 6) {
            scene.pwdBoxes.get(scene.pwdIndex).setNumber(number);
            scene.pwdIndex++;
            // The sixth digit submits immediately. Loading is shown, then the boxes' numbers are
            // joined in order and passed to msgHandler with params' nextAction.
            if (scene.pwdIndex == 6) {
                StatisticManager.addEvent("vr", "VrSignPayScene::submitPwd", DateUtil.getCurrentTime());
                scene.showLoading(null);
                // The leading empty string makes each + a string concatenation rather than an
                // addition.
                String pwd = "";
                for (PayPwdBox box : scene.pwdBoxes) {
                    pwd = pwd + box.getNumber();
                }
                scene.msgHandler.submitPassword(pwd, scene.params.getString("nextAction"));
            }
        }
    }

    /**
     * Builds the pad on the first call and returns the same node on every later call. pwdIndex and
     * pwdBoxes are reset only during that first build, so a cached pad keeps whatever digits were
     * typed.
     */
    static AbstractNode getPwdInputNode(VrSignPayScene scene) {
        if (scene.pwdPadWrapper == null) {
            View pwdView = scene.inflate(ResUtils.getLayoutId("vr_pay_pwd"));
            UINodeWrapper pwdInputWrapper = new UINodeWrapper(pwdView);
            scene.pwdIndex = 0;
            scene.pwdBoxes.clear();
            // The step is added before each box is placed. So box i sits at toSceneUnit(-168) + (i
            // + 1) * toSceneUnit(38).
            float xdelta = UIUtils.toSceneUnit(-168);
            float ydelta = UIUtils.toSceneUnit(38);
            for (int i = 0; i < 6; i++) {
                PayPwdBox pwdBox = new PayPwdBox(scene);
                xdelta = xdelta + ydelta;
                pwdBox.getTransformation().setTranslation(new Vector3(xdelta, UIUtils.toSceneUnit(50), 0))
                        .setRotationBetween(new Vector3(xdelta, UIUtils.toSceneUnit(50), 1), Vector3.AXIS_Z);
                pwdInputWrapper.addChild(pwdBox);
                scene.pwdBoxes.add(pwdBox);
            }
            // Stored on the scene so inputNum and inputDel can switch it on and off.
            scene.deleteButton = new PayBaseButton(scene.getContext(), scene.getUIManager());
            View delView = scene.inflate(ResUtils.getLayoutId("vr_pay_del"));
            scene.deleteButton.setNormalView(delView);
            View delDisableView = scene.inflate(ResUtils.getLayoutId("vr_pay_del"));
            ((TextView) delDisableView.findViewById(ResUtils.getId("vr_tv_del")))
                    .setBackgroundResource(ResUtils.getDrawableId("vr_pwd_del_disable_bg"));
            scene.deleteButton.setDisabledView(delDisableView);
            scene.deleteButton.setClickDelay(800);
            scene.deleteButton.setOnClickListener(new SignDeleteClickListener(scene));
            scene.deleteButton.setGeometry(UIUtils.getBounds(delDisableView));
            // xdelta holds the sixth box's x here. The delete button sits one more step plus
            // toSceneUnit(18) to the right of it.
            float deleteX = xdelta + ydelta + UIUtils.toSceneUnit(18);
            scene.deleteButton.getTransformation().setTranslation(new Vector3(deleteX, UIUtils.toSceneUnit(50), 0))
                    .setRotationBetween(new Vector3(deleteX, UIUtils.toSceneUnit(50), 1), Vector3.AXIS_Z);
            // The button starts disabled because every box is still empty.
            scene.deleteButton.setEnabled(false);
            scene.deleteButton.updateView();
            pwdInputWrapper.addChild(scene.deleteButton);
            // Key i shows sequence[i], so 0 takes the first slot on the circle and 9 down to 1
            // follow.
            int[] sequence = {0, 9, 8, 7, 6, 5, 4, 3, 2, 1};
            final double RADIUS = 56.0;
            // number keys sit on a circle, 36 degrees apart, starting at 108 degrees
            for (int i = 0; i < 10; i++) {
                PayNumButton numButton = new PayNumButton(scene, sequence[i]);
                numButton.setNumSelectedListener(scene.numListener);
                // x and y are raw layout coordinates, converted only when applied. The circle has
                // centre (0, -60) and radius 56. For example, i = 5 falls at 288 degrees, so key 5
                // lands near (17.3, -113.3).
                float x = (float) (RADIUS * Math.cos(1.8849555921538759 + i * 0.6283185307179586));
                float y = (float) (-60.0 + RADIUS * Math.sin(1.8849555921538759 + i * 0.6283185307179586));
                numButton.getTransformation().setTranslationXY(UIUtils.toSceneUnit(x), UIUtils.toSceneUnit(y))
                        .setRotationBetween(new Vector3(UIUtils.toSceneUnit(x), UIUtils.toSceneUnit(y), 1), Vector3.AXIS_Z);
                pwdInputWrapper.addChild(numButton);
            }
            pwdInputWrapper.getTransformation().setTranslation(Vector3.ZERO).setRotationBetween(Vector3.AXIS_Z, Vector3.AXIS_Z);
            pwdInputWrapper.setGeometry(UIUtils.getBounds(pwdView));
            scene.pwdPadWrapper = pwdInputWrapper;
        }
        return scene.pwdPadWrapper;
    }

    /**
     * Clears the last filled box and moves pwdIndex back to it. The target is pwdIndex - 1,
     * clamped to 0..5. With pwdIndex 4, box 3 is cleared and pwdIndex becomes 3. With pwdIndex 0,
     * box 0 is cleared and pwdIndex stays 0. Any pwdIndex of 6 or more clears box 5.
     */
    static void inputDel(VrSignPayScene scene) {
        int index = 5;
        StatisticManager.addEvent("vr", "VrSignPayScene::inputDel", DateUtil.getCurrentTime());
        int previous = scene.pwdIndex - 1;
        if (previous < 0) {
            index = 0;
        } else if (previous <= 5) {
            index = previous;
        }
        // Once box 0 is the one cleared, no digits remain, so delete is disabled. For example,
        // pwdIndex 1 leads here.
        if (index == 0) {
            scene.deleteButton.setEnabled(false);
        }
        scene.pwdBoxes.get(index).clear();
        scene.pwdIndex = index;
    }

    /**
     * Builds the scene tree from params: hidden_logon_id, userImg, orderAmount, orderTitle,
     * payDetails, openVRPay, noPwdPrompt, protocols and btnText.
     */
    @Override
    protected final void onStart() {
        StatisticManager.addEvent("vr", "VrSignPayScene", DateUtil.getCurrentTime());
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
        View left = inflate(ResUtils.getLayoutId("vr_pay_left"));
        ((TextView) left.findViewById(ResUtils.getId("vt_tv_amount")))
                .setText(params.getString("orderAmount"));
        ((TextView) left.findViewById(ResUtils.getId("vt_tv_product")))
                .setText(params.getString("orderTitle"));
        UINodeWrapper infoLeft = new UINodeWrapper(left);
        // Detail rows stack downward from y -10 by gap each, giving -10, -50, -90 before
        // conversion.
        float startY = -10;
        float gap = 40;
        JSONArray details = params.getJSONArray("payDetails");
        // When payDetails is missing, the null check skips the loop and no rows are added.
        for (int i = 0; details != null && i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            View detail_item = inflate(ResUtils.getLayoutId("vr_pay_detail_item"));
            ((TextView) detail_item.findViewById(ResUtils.getId("vr_tv_detail_label")))
                    .setText(detail.getString("info"));
            ((TextView) detail_item.findViewById(ResUtils.getId("vr_tv_detail_info")))
                    .setText(detail.getString("price"));

            UINodeWrapper detailNode = new UINodeWrapper(detail_item);
            detailNode.getTransformation().setTranslationXY(0.0f, UIUtils.toSceneUnit(startY))
                    .setRotationBetween(new Vector3(0.0f, UIUtils.toSceneUnit(startY), 1), Vector3.AXIS_Z);
            detailNode.setGeometry(UIUtils.getBounds(detail_item));

            infoLeft.addChild(detailNode);
            startY = startY - gap;
        }

        infoLeft.getTransformation().setTranslation(Vector3.ZERO).setRotationBetween(Vector3.AXIS_Z, Vector3.AXIS_Z);
        infoLeft.setGeometry(UIUtils.getBounds(left));
        infoLeftOrigin.addChild(infoLeft);

        // Moves the info column left. The panel built below is moved right by 105.
        this.infoNode.getTransformation().setTranslation(new Vector3(UIUtils.toSceneUnit(0 - 265), 0, 0))
                .setRotationBetween(new Vector3(UIUtils.toSceneUnit(0 - 245), 0, 1), Vector3.AXIS_Z);
        rootNode.addChild(this.infoNode);


        panelNode = new UINode(context);
        UINode panelOrigin = panelNode;
        View right = inflate(ResUtils.getLayoutId("vr_pay_right"));
        ((TextView) right.findViewById(ResUtils.getId("vr_tv_sign_title")))
                .setText(params.getString("openVRPay"));
        ((TextView) right.findViewById(ResUtils.getId("vt_tv_sign_detail")))
                .setText(params.getString("noPwdPrompt"));
        signPanelNode = new UINodeWrapper(right);
        signPanelNode.getTransformation().setTranslation(Vector3.ZERO).setRotationBetween(Vector3.AXIS_Z, Vector3.AXIS_Z);
        signPanelNode.setGeometry(UIUtils.getBounds(right));
        panelOrigin.addChild(signPanelNode);

        UINode protocolOrigin = panelNode;
        View protocol = inflate(ResUtils.getLayoutId("vr_pay_protocol"));
        // Only the first protocol is shown. params must carry a non-empty protocols array; if the
        // array is absent or empty, this line throws and the scene is not built.
        JSONObject protocolJson = params.getJSONArray("protocols").getJSONObject(0);
        String agree = getContext().getString(ResUtils.getStringId("vr_agree"));
        int agreeLength = agree.length();
        String text = protocolJson.getString("text");
        // The shown text is the localized agree prefix followed by the protocol text. The span
        // colours only the protocol part: with a 2-char prefix and a 10-char text it covers
        // indices 2 to 12. Exclusive-exclusive flags keep text inserted at either edge uncoloured.
        String content = agree + text;
        SpannableString protocolText = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0, 153, 255));
        protocolText.setSpan(span, agreeLength, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) protocol.findViewById(ResUtils.getId("vr_tv_protocol")))
                .setText(protocolText);

        protocolButton = new PayBaseButton(context, getUIManager());
        protocolButton.setClickDelay(800);
        protocolButton.setNormalView(protocol);
        String url = protocolJson.getString("url");
        Rectangle rect = UIUtils.getBounds(protocol);
        protocolButton.setGeometry(rect);
        // The protocol text and its url are given to the click listener, which receives them at
        // construction.
        protocolButton.setOnClickListener(new SignProtocolClickListener(this, text, url));
        // Adds half the measured width to the -123 offset, so a wider link moves further right.
        // For example, a width of 2 puts it at toSceneUnit(-123) + 1.
        float protocolX = UIUtils.toSceneUnit(0 - 123) + rect.width / 2.0f;
        protocolButton.getTransformation().setTranslation(new Vector3(protocolX, UIUtils.toSceneUnit(0 - 106), 0))
                .setRotationBetween(new Vector3(protocolX, UIUtils.toSceneUnit(0 - 106), 1), Vector3.AXIS_Z);
        protocolButton.setGeometry(UIUtils.getBounds(protocol));
        protocolOrigin.addChild(protocolButton);


        UINode signBtnWrapper = panelNode;
        View sign = inflate(ResUtils.getLayoutId("vr_pay_sign"));
        ((TextView) sign.findViewById(ResUtils.getId("vr_tv_confirm"))).setText(params.getString("btnText"));
        PayBaseButton signButton = new PayBaseButton(context, getUIManager());
        signButton.setClickDelay(800);
        signButton.setNormalView(sign);
        // The disabled look uses a second copy of the same layout with the same btnText and a grey
        // background. onStart itself never disables the button.
        View disableBtn = inflate(ResUtils.getLayoutId("vr_pay_sign"));
        TextView disableBtnText = (TextView) (disableBtn
                .findViewById(ResUtils.getId("vr_tv_confirm")));
        disableBtnText.setText(params.getString("btnText"));
        disableBtnText.setBackgroundResource(ResUtils.getDrawableId("vr_pay_btn_gray"));
        signButton.setDisabledView(disableBtn);
        signButton.setOnClickListener(new SignConfirmClickListener(this));
        signButton.setGeometry(UIUtils.getBounds(disableBtn));
        // The confirm button is centred at y -199, and the cancel button shares that row at x 250.
        signButton.getTransformation().setTranslation(new Vector3(0, UIUtils.toSceneUnit(0 - 199), 0))
                .setRotationBetween(new Vector3(0, UIUtils.toSceneUnit(0 - 199), 1), Vector3.AXIS_Z);
        signBtnWrapper.addChild(signButton);

        UINode signBottomWrapper = panelNode;
        View cancelView = inflate(ResUtils.getLayoutId("vr_pay_cancel"));
        PayBaseButton cancelButton = new PayBaseButton(context, getUIManager());
        cancelButton.setNormalView(cancelView);
        cancelButton.setGeometry(UIUtils.getBounds(cancelView));
        cancelButton.setOnClickListener(new SignCancelClickListener(this));
        cancelButton.getTransformation().setTranslation(new Vector3(UIUtils.toSceneUnit(250), UIUtils.toSceneUnit(0 - 199), 0))
                .setRotationBetween(new Vector3(UIUtils.toSceneUnit(250), UIUtils.toSceneUnit(0 - 199), 1), Vector3.AXIS_Z);
        cancelButton.setGeometry(UIUtils.getBounds(cancelView));
        signBottomWrapper.addChild(cancelButton);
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
     * Only dismisses the node. loadingNode is kept, so showLoading checks isShowing to decide
     * whether to reuse it.
     */
    private void hideLoading() {
        if (loadingNode != null) {
            loadingNode.dismiss();
        }
    }

    /**
     * Hides loading and shows the sign success node. Its callback is a new
     * SignCancelClickListener, the same listener type the cancel button uses.
     */
    @Override
    public final void onPaySuccess(JSONObject result) {
        StatisticManager.addEvent("vr",
                "VrSignPayScene::onSuccess", DateUtil.getCurrentTime());
        hideLoading();
        SignPaySuccessNode node = new SignPaySuccessNode(this, result);
        node.setCallback(new SignCancelClickListener(this));
        node.show();
    }

    /**
     * Failure also uses a SignCancelClickListener as its callback, matching the success path.
     */
    @Override
    public final void onPayFailure(JSONObject result) {
        StatisticManager.addEvent("vr",
                "VrSignPayScene::onFailure", DateUtil.getCurrentTime());
        hideLoading();
        PayFailureNode node = new PayFailureNode(this, result);
        node.setCallback(new SignCancelClickListener(this));
        node.show();
    }

    /**
     * A null or empty msg falls back to the vr_pay_loading string. A loading node that is still
     * showing just receives the new text; otherwise a fresh LoadingNode replaces the tracked one.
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
     * alert gets a retry callback and the boxes keep their digits. Without it, all boxes are
     * cleared and pwdIndex is reset to 0.
     */
    @Override
    public final void showErrorMsg(String msg, boolean needRetry) {
        StatisticManager.addEvent("vr",
                "VrSignPayScene::showErrorMsg", msg);
        hideLoading();
        AlertNode node = new AlertNode(this);
        node.setMessage(msg, AlertNode.IconType.Failure);
        if (needRetry) {
            node.setCallback(new SignAlertRetryAction(this));
        } else {
            pwdIndex = 0;
            for (PayPwdBox box : pwdBoxes) {
                box.clear();
            }
        }
        node.show();
    }
}

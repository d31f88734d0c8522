/*
 * Caps the height of the common dialog's message area when the message runs long. Before a draw
 * pass it checks the message view's line count. Above five lines it gives the container a fixed
 * 95dp height with its own margins; otherwise the inflated layout is left alone.
 */
package com.alipay.mobile.about.widget;

import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.LinearLayout;

import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.APLinearLayout;
import com.alipay.mobile.commonui.widget.APTextView;

/**
 * 内容预显示监听器
 * 
 */
final class MessagePreDrawListener implements OnPreDrawListener {
    final APTextView messageView;
    final APLinearLayout messageContainer;
    final UpdateCommonDialog.Builder builder;

    MessagePreDrawListener(UpdateCommonDialog.Builder builder, final APTextView update_msg_tv,
                           final APLinearLayout layout_new_feature_layout) {
        this.builder = builder;
        this.messageView = update_msg_tv;
        this.messageContainer = layout_new_feature_layout;
    }

    /**
     * 当内容预显示的时候，调用这个回调
     */
    @Override
    public final boolean onPreDraw() {
        // A seven-line message is over 5, so its container is fixed at 95dp; a five-line message
        // keeps its inflated height.
        if (messageView.getLineCount() > 5) {
            LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                    builder.context, 95f));
            // Margins in dp, converted with the builder's context: left 20, top 10, right 12,
            // bottom 20.
            linearLp.setMargins(DensityUtil.dip2px(builder.context, 20f),
                    DensityUtil.dip2px(builder.context, 10f),
                    DensityUtil.dip2px(builder.context, 12f),
                    DensityUtil.dip2px(builder.context, 20f));
            messageContainer.setLayoutParams(linearLp);
        }

        // Returning true lets the pending draw go ahead.
        return true;
    }
}

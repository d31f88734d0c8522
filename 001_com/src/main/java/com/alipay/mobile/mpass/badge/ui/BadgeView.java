/*
 * Default badge view that turns widget info into a visible badge: a red-point image or a text
 * bubble with a count or a single character. Info from the controller passes through
 * onWidgetInfoUpdate, which resolves count and style (through an optional ResolveDelegate or
 * built-in priority rules). setStyleAndMsgCount then stores the result, notifies a listener and
 * renders it on the main thread through applyStyle. Child views and a per-style size table are
 * created lazily, once, by initViews. When center location is on, the measured badge size and the
 * center margins from setCenterMargin place the badge so its center sits on a given point of the
 * parent's top-right area.
 */
package com.alipay.mobile.mpass.badge.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.phone.mobilecommon.badge.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.mpass.badge.model.BadgeStyle;
import com.alipay.mobile.mpass.badge.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 	默认角标view实现
 */
public class BadgeView extends AbsBadgeView {
    /**
     * Style keys shared by resolveStyle, the styleSizes table and StyleDelegate.getBgDrawable.
     * STYLE_MORE is only a size key for counts of 100 or more.
     */
    public static String STYLE_HONGBAO = "hongbao";
    public static String STYLE_HUI = "hui";
    public static String STYLE_MORE = "more";
    public static String STYLE_NEW = "new";
    public static String STYLE_NUM = "num";
    public static String STYLE_POINT = "point";
    public static String STYLE_RE = "re";
    public static String STYLE_WUFU = "wufu";
    public static String STYLE_XIN = "xin";

    /**
     * Converts dp to pixels with the screen density and truncates the float result; for example 10
     * dp at density 2.75 gives 27.5, stored as 27.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    private BadgeStyle badgeStyle = BadgeStyle.NONE;
    /**
     * Center margins in pixels; -1 means unset, and both applyStyle and locate refuse to position
     * the badge while either is still -1.
     */
    private int centerLocateTop;
    private int centerLocateRight;
    private Context context;
    private int msgCount = 0;
    protected ImageView pointImageView;

    private OnBadgeChangeListener onBadgeChangeListener;
    private ResolveDelegate resolveDelegate;
    private StyleDelegate styleDelegate;
    private Map<String, BadgeStyleSize> styleSizes = new HashMap<>();
    protected TextView txtTextView;

    /**
     * Pixel size of the shown badge, filled by measureRedPoint only when center location is on,
     * and halved by locate to find the center offset.
     */
    private int redWidth = 0;
    private int redHeight = 0;

    /**
     * Guards the one-time inflation in initViews; volatile so a value set by one thread is seen by
     * others.
     */
    private volatile boolean initialized = false;
    private boolean centerLocate = false;

    public BadgeView(Context context) {
        this(context, null);
        this.context = context;
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BadgeView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        this.centerLocateTop = -1;
        this.centerLocateRight = -1;
        // The widget id is read from index 0 of the badgeView styleable attributes. At this point
        // no controller is attached yet, so setWidgetId only stores it.
        TypedArray tal = context.obtainStyledAttributes(attrs, R.styleable.badgeView);
        String widgetId = tal.getString(0);
        setWidgetId(widgetId);
        tal.recycle();
        this.context = context;
    }

    /**
     * 点的时候正中心只是在红点上，并没有在红点的View上
     */
    private void measureRedPoint(Drawable drawable) {
        // Sizes matter only for center location, so nothing is measured otherwise. A null drawable
        // falls back to a fixed 35x35 pixels.
        if (!centerLocate) return;
        if (drawable == null) {
            redWidth = 35;
            redHeight = 35;
            return;
        }
        redWidth = drawable.getIntrinsicWidth();
        redHeight = drawable.getIntrinsicHeight();
        LoggerFactory.getTraceLogger().info(TAG, "measureRedPoint redWidth = " + redWidth + " redHeight" + redHeight + " x = " + getX());
    }

    /**
     * Renders the given style and count into the child views, then repositions the badge. It must
     * run on the main thread, which setStyleAndMsgCount arranges.
     */
    final void applyStyle(BadgeStyle style, int msgCount) {
        initViews();
        if (txtTextView == null || pointImageView == null) return;
        // With center location on but margins missing, the method returns before touching
        // visibility, text size or backgrounds.
        if (centerLocate && (centerLocateRight == -1 || centerLocateTop == -1) ) {
            LoggerFactory.getTraceLogger().warn(TAG, "isCenterLocate and not set x,ymLocateX = " + centerLocateRight + "  mLocateY =" + centerLocateTop);
            return;
        }
        // A delegate text size above zero is taken as dp; zero or below falls back to the
        // badgeTextSize dimension, which is already in pixels.
        float textSize = -1;
        if (styleDelegate != null) {
            textSize = styleDelegate.getTextDpSize();
        }
        if (textSize > 0) {
            txtTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } else {
            Resources res = getResources();
            if (res != null) {
                float f = res.getDimension(R.dimen.badgeTextSize);
                txtTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
            }
        }
        // A count of zero or less hides both views whatever the style, and skips locate.
        if (msgCount <= 0) {
            pointImageView.setVisibility(View.GONE);
            txtTextView.setVisibility(View.GONE);
            return;
        }
        if (BadgeStyle.POINT == style) {
            pointImageView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            if (styleDelegate != null) {
                drawable = styleDelegate.getRedPointDrawable();
            }
            if (drawable != null) {
                pointImageView.setImageDrawable(drawable);
                measureRedPoint(drawable);
            } else {
                pointImageView.setImageResource(R.drawable.msg_redpoint);
                measureRedPoint(STYLE_POINT);
            }
            txtTextView.setVisibility(View.GONE);
        } else if (BadgeStyle.NUM == style) {
            if (msgCount > 0 && msgCount < 100) {
                pointImageView.setVisibility(View.GONE);
                txtTextView.setVisibility(View.VISIBLE);
                txtTextView.setText(Integer.toString(msgCount));
                Drawable drawable = null;
                if (styleDelegate != null) {
                    drawable = styleDelegate.getBgDrawable(STYLE_NUM, msgCount);
                }
                if (drawable != null) {
                    txtTextView.setBackgroundDrawable(drawable);
                    measureRedPoint(drawable);
                } else {
                    txtTextView.setBackgroundResource(R.drawable.msg_txt_bg);
                    measureRedPoint(STYLE_NUM);
                }
            } else {
                pointImageView.setVisibility(View.GONE);
                txtTextView.setVisibility(View.VISIBLE);
                txtTextView.setText(null);
                Drawable drawable = null;
                if (styleDelegate != null) {
                    drawable = styleDelegate.getBgDrawable(STYLE_NUM, msgCount);
                }
                if (drawable != null) {
                    txtTextView.setBackgroundDrawable(drawable);
                    measureRedPoint(drawable);
                } else {
                    txtTextView.setBackgroundResource(R.drawable.msg_more_bg);
                    measureRedPoint(STYLE_MORE);
                }
            }
        } else if (BadgeStyle.NEW == style) {
            pointImageView.setVisibility(View.GONE);
            txtTextView.setVisibility(View.VISIBLE);
            txtTextView.setText(null);
            Drawable drawable = null;
            if (styleDelegate != null) {
                drawable = styleDelegate.getBgDrawable(STYLE_NEW, msgCount);
            }
            if (drawable != null) {
                txtTextView.setBackgroundDrawable(drawable);
                measureRedPoint(drawable);
            } else {
                txtTextView.setBackgroundResource(R.drawable.msg_new_bg);
                measureRedPoint(STYLE_NEW);
            }
        } else if (BadgeStyle.HUI == style) {
            pointImageView.setVisibility(View.GONE);
            txtTextView.setVisibility(View.VISIBLE);
            txtTextView.setText("惠");
            Drawable drawable = null;
            if (styleDelegate != null) {
                drawable = styleDelegate.getBgDrawable(STYLE_HUI, msgCount);
            }
            if (drawable != null) {
                txtTextView.setBackgroundDrawable(drawable);
                measureRedPoint(drawable);
            } else {
                txtTextView.setBackgroundResource(R.drawable.msg_txt_bg);
                measureRedPoint(STYLE_HUI);
            }
        } else if (BadgeStyle.XIN == style) {
            pointImageView.setVisibility(View.GONE);
            txtTextView.setVisibility(View.VISIBLE);
            txtTextView.setText("新");
            Drawable drawable = null;
            if (styleDelegate != null) {
                drawable = styleDelegate.getBgDrawable(STYLE_XIN, msgCount);
            }
            if (drawable != null) {
                txtTextView.setBackgroundDrawable(drawable);
                measureRedPoint(drawable);
            } else {
                txtTextView.setBackgroundResource(R.drawable.msg_txt_bg);
                measureRedPoint(STYLE_XIN);
            }
        } else if (BadgeStyle.RE == style) {
            pointImageView.setVisibility(View.GONE);
            txtTextView.setVisibility(View.VISIBLE);
            txtTextView.setText("热");
            Drawable drawable = null;
            if (styleDelegate != null) {
                drawable = styleDelegate.getBgDrawable(STYLE_RE, msgCount);
            }
            if (drawable != null) {
                txtTextView.setBackgroundDrawable(drawable);
                measureRedPoint(drawable);
            } else {
                txtTextView.setBackgroundResource(R.drawable.msg_txt_bg);
                measureRedPoint(STYLE_RE);
            }
        } else if (BadgeStyle.HONGBAO == style) {
            pointImageView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            if (styleDelegate != null) {
                drawable = styleDelegate.getRedPointDrawable();
            }
            if (drawable != null) {
                pointImageView.setImageDrawable(drawable);
                measureRedPoint(drawable);
            } else {
                pointImageView.setImageResource(R.drawable.msg_hongbao_bg);
                measureRedPoint(STYLE_HONGBAO);
            }
            txtTextView.setVisibility(View.GONE);
        } else if (BadgeStyle.WUFU == style) {
            pointImageView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            if (styleDelegate != null) {
                drawable = styleDelegate.getRedPointDrawable();
            }
            if (drawable != null) {
                pointImageView.setImageDrawable(drawable);
                measureRedPoint(drawable);
            } else {
                pointImageView.setImageResource(R.drawable.msg_wufu_bg);
                measureRedPoint(STYLE_WUFU);
            }
            txtTextView.setVisibility(View.GONE);
        }
        locate();
    }

    /**
     * Looks up the preset size for a style key in styleSizes. A key missing from the table, for
     * example if building it failed in initViews, gives 35x35 pixels.
     */
    private void measureRedPoint(String style) {
        if (!centerLocate) return;

        BadgeStyleSize styleSize = styleSizes.get(style);
        if (styleSize == null) {
            redWidth = 35;
            redHeight = 35;
            return;
        }

        redWidth = styleSize.getWidth();
        redHeight = styleSize.getHeight();
        LoggerFactory.getTraceLogger().info(TAG, "measureRedPoint redWidth = " + redWidth + " redHeight" + redHeight + " x = " + getX());
    }

    @Override
    public BadgeStyle getBadgeStyle() {
        return badgeStyle;
    }

    @Override
    public int getMsgCount() {
        return msgCount;
    }

    public ResolveDelegate getResolveDelegate() {
        return resolveDelegate;
    }

    public StyleDelegate getStyleDelegate() {
        return styleDelegate;
    }

    /**
     * Inflates the views first, so callers get the text view even before any style was applied.
     */
    public TextView getTextView() {
        initViews();
        return txtTextView;
    }

    public boolean isCenterLocate() {
        return centerLocate;
    }


    /**
     * Inflates the layout into this view once and builds the style size table in pixels.
     * Synchronizing lets concurrent first calls inflate only one copy.
     */
    private void initViews() {
        synchronized (this) {
            if (initialized == false) {
                LayoutInflater.from(getContext()).inflate(R.layout.default_badge_layout, this, true);
                pointImageView = (ImageView) findViewById(R.id.redPoint);
                txtTextView = (TextView) findViewById(R.id.msgText);

                // A failure while building sizes is only logged; initialized is still set, so
                // missing entries later fall back to 35x35.
                try {
                    BadgeStyleSize styleSize = new BadgeStyleSize();
                    styleSize.setHeight(dp2px(context, 10));
                    styleSize.setWidth(dp2px(context, 10));
                    styleSizes.put(STYLE_POINT, styleSize);

                    styleSize = new BadgeStyleSize();
                    styleSize.setHeight(dp2px(context, 16));
                    styleSize.setWidth(dp2px(context, 24));
                    styleSizes.put(STYLE_NEW, styleSize);

                    styleSize = new BadgeStyleSize();
                    styleSize.setHeight(dp2px(context, 16));
                    styleSize.setWidth(dp2px(context, 16));
                    styleSizes.put(STYLE_NUM, styleSize);

                    // HUI, XIN and RE share one size object, so changing it changes all three.
                    styleSize = new BadgeStyleSize();
                    styleSize.setHeight(dp2px(context, 16));
                    styleSize.setWidth(dp2px(context, 16));
                    styleSizes.put(STYLE_HUI, styleSize);
                    styleSizes.put(STYLE_XIN, styleSize);
                    styleSizes.put(STYLE_RE, styleSize);

                    styleSize = new BadgeStyleSize();
                    styleSize.setHeight(dp2px(context, 16));
                    styleSize.setWidth(dp2px(context, 27));
                    styleSizes.put(STYLE_WUFU, styleSize);

                    styleSize = new BadgeStyleSize();
                    styleSize.setHeight(dp2px(context, 16));
                    styleSize.setWidth(dp2px(context, 27));
                    styleSizes.put(STYLE_HONGBAO, styleSize);

                    styleSize = new BadgeStyleSize();
                    styleSize.setHeight(dp2px(context, 16));
                    styleSize.setWidth(dp2px(context, 24));
                    styleSizes.put(STYLE_MORE, styleSize);
                } catch (Throwable thr) {
                    LoggerFactory.getTraceLogger().error(TAG, thr);
                }
                initialized = true;
            }
        }
    }

    /**
     * 对于使用角标作为控件或屏幕的中心点需要更新位置
     */
    public void locate() {
        // Needs center location on, both margins set and a parent; otherwise the layout params are
        // left untouched.
        if (!centerLocate || centerLocateRight == -1 || centerLocateTop == -1) return;
        ViewParent parent = getParent();
        if (parent == null) return;

        // The badge's top-right corner is offset by half its size so its center lands on the given
        // point; for example top 40 and redHeight 30 give a top margin of 25. Negative results are
        // clamped to 0.
        int top = centerLocateTop - redHeight / 2;
        int right = centerLocateRight - redWidth / 2;
        LoggerFactory.getTraceLogger().info(TAG, "locate right = " + right + " top = " + top + " redWidth = " + redWidth);
        if (top < 0) top = 0;
        if (right < 0) right = 0;
        // Only RelativeLayout and FrameLayout parents are handled, and the casts expect this
        // view's layout params to belong to that parent type. Other parents get no repositioning.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(0, top, right, 0);
            setLayoutParams(layoutParams);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.setMargins(0, top, right, 0);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected boolean onWidgetInfoUpdate(WidgetInfo widgetInfo) {
        int msgCount = resolveMsgCount(widgetInfo);
        String style = resolveStyle(widgetInfo);
        boolean msgCountChange = resolveMsgCount(getWidgetInfo()) != msgCount;
        boolean styleChange = !CommonUtil.compareString(resolveStyle(getWidgetInfo()), style);
        if ((msgCountChange || styleChange || styleDelegate != null)) {
            // The style here is a string, so this goes through the String overload and
            // BadgeStyle.fromString.
            setStyleAndMsgCount(style, msgCount);
            return true;
        }
        return false;
    }

    protected int resolveMsgCount(WidgetInfo widgetInfo) {
        // A resolve delegate takes precedence; without one the info's own count is used, and null
        // info gives 0.
        return (resolveDelegate != null) ? resolveDelegate.resolveMsgCount(widgetInfo) : (widgetInfo != null) ? widgetInfo.getMsgCount() : 0;
    }

    protected String resolveStyle(WidgetInfo widgetInfo) {
        if (resolveDelegate != null) return resolveDelegate.resolveStyle(widgetInfo);
        String style = null;
        // Without a delegate, the first style with a positive count wins, in the order new, num,
        // point, hui, xin, re, wufu, hongbao; info with both num and point counts resolves to
        // "num". No positive count, or null info, gives null.
        if (widgetInfo != null) {
            if (widgetInfo.getMsgCountByStyle(STYLE_NEW) > 0) {
                style = STYLE_NEW;
            } else if (widgetInfo.getMsgCountByStyle(STYLE_NUM) > 0) {
                style = STYLE_NUM;
            } else if (widgetInfo.getMsgCountByStyle(STYLE_POINT) > 0) {
                style = STYLE_POINT;
            } else if (widgetInfo.getMsgCountByStyle(STYLE_HUI) > 0) {
                style = STYLE_HUI;
            } else if (widgetInfo.getMsgCountByStyle(STYLE_XIN) > 0) {
                style = STYLE_XIN;
            } else if (widgetInfo.getMsgCountByStyle(STYLE_RE) > 0) {
                style = STYLE_RE;
            } else if (widgetInfo.getMsgCountByStyle(STYLE_WUFU) > 0) {
                style = STYLE_WUFU;
            } else if (widgetInfo.getMsgCountByStyle(STYLE_HONGBAO) > 0) {
                style = STYLE_HONGBAO;
            }
        }
        return style;
    }

    public void setCenterLocate(boolean centerLocate) {
        this.centerLocate = centerLocate;
    }

    /**
     * 设置角标的中心点距离
     */
    public void setCenterMargin(int top, int right) {
        // Repositions immediately with the last measured badge size; applyStyle updates that size
        // and calls locate again on the next render.
        centerLocateRight = right;
        centerLocateTop = top;
        LoggerFactory.getTraceLogger().warn(TAG, "setCenterMargin set top,right top = " + top + "  right =" + right);
        locate();
    }

    public void setOnBadgeChangeListener(OnBadgeChangeListener onBadgeChangeListener) {
        this.onBadgeChangeListener = onBadgeChangeListener;
    }

    public void setResolveDelegate(ResolveDelegate resolveDelegate) {
        // Changes are detected by reference, so passing the same delegate again requests no
        // update.
        boolean changed = (this.resolveDelegate != resolveDelegate);
        this.resolveDelegate = resolveDelegate;
        if (changed && getBadgeController() != null) {
            getBadgeController().requestWidgetInfoUpdate(this);
        }
    }

    public void setStyleAndMsgCount(BadgeStyle style, int msgCount) {
        // The log line and the listener fire only on a real change, but the views are re-rendered
        // on every call.
        boolean changed = (badgeStyle != style || this.msgCount != msgCount);
        if (changed) {
            CommonUtil.v(TAG, "setStyleAndMsgCount:style=" + style + ",msgCount=" + msgCount + "@" + getWidgetId());
        }
        this.badgeStyle = style;
        this.msgCount = msgCount;
        if (changed && onBadgeChangeListener != null) {
            // The listener is called on the caller's thread, before rendering, which may be
            // deferred.
            onBadgeChangeListener.onBadgeChange(this, style, msgCount);
        }
        // Off the main thread, rendering is posted to this view's queue with the values captured
        // now, so a later call may overtake it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyStyle(style, msgCount);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    applyStyle(style, msgCount);
                }
            });
        }
    }

    /**
     * 设置角标的样式，提供给外部设置
     */
    @Deprecated
    public void setStyleAndMsgCount(String style, int msgCount) {
        setStyleAndMsgCount(BadgeStyle.fromString(style), msgCount);
    }

    /**
     *  外部需要设置角标的背景
     */
    public void setStyleDelegate(StyleDelegate styleDelegate) {
        // A new delegate asks the controller for an update, which reaches onWidgetInfoUpdate;
        // there a non-null style delegate always forces a redraw.
        boolean changed = (this.styleDelegate != styleDelegate);
        this.styleDelegate = styleDelegate;
        if (changed && getBadgeController() != null) {
            getBadgeController().requestWidgetInfoUpdate(this);
        }
    }

    /**
     * 	角标样式变化监听器
     */
    public interface OnBadgeChangeListener {
        /**
         * 当角标变化时调用
         *
         * @param view 发生变化的角标view
         * @param style 角标样式
         * @param msgCount 消息数量
         */
        public void onBadgeChange(BadgeView view, BadgeStyle style, int msgCount);
    }

    /**
     * 角标的委托类，用于customer实现如何显示
     */
    public interface ResolveDelegate {
        /**
         * Replaces the default count and style rules; the style returned must be one of the string
         * keys that BadgeStyle.fromString maps.
         */
        public int resolveMsgCount(WidgetInfo widgetInfo);

        public String resolveStyle(WidgetInfo widgetInfo);
    }

    /**
     * 角标的委托类，用于customer实现如何显示
     */
    public interface StyleDelegate {
        /**
         * Background for text styles, called with the style key and the count; returning null
         * keeps the built-in resource for that style.
         */
        public Drawable getBgDrawable(String style, int msgCount);

        /**
         * Image used for POINT, HONGBAO and WUFU; null keeps the built-in image of each style.
         */
        public Drawable getRedPointDrawable();

        /**
         * Text size in dp; values of zero or below keep the default dimension.
         */
        public int getTextDpSize();
    }
}

/*
 * Base frame layout for badge views that links a widget id to a badge controller and keeps the
 * last widget info its subclass accepted. Changing the id asks the attached controller for fresh
 * info, which comes back through updateWidgetInfo. The abstract hook onWidgetInfoUpdate then
 * decides whether that info is kept. Style and count default to NONE and zero until a subclass
 * overrides them.
 */
package com.alipay.mobile.mpass.badge.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alipay.mobile.mpass.badge.BadgeManager;
import com.alipay.mobile.mpass.badge.IBadgeController;
import com.alipay.mobile.mpass.badge.model.BadgeStyle;
import com.alipay.mobile.mpass.badge.util.CommonUtil;

/**
 * 	角标view基类
 */
public abstract class AbsBadgeView extends FrameLayout {
    /**
     * Last info the subclass accepted. While onWidgetInfoUpdate runs it still holds the previous
     * value, so subclasses can compare the new info against it.
     */
    private WidgetInfo widgetInfo;
    protected static String TAG = "BadgeView";
    private String widgetId;
    private IBadgeController badgeController;

    public AbsBadgeView(Context context) {
        this(context, null);
    }

    public AbsBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IBadgeController getBadgeController() {
        return badgeController;
    }

    public BadgeStyle getBadgeStyle() {
        return BadgeStyle.NONE;
    }

    public int getMsgCount() {
        return 0;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    protected abstract boolean onWidgetInfoUpdate(WidgetInfo widgetInfo);

    /**
     * Only null or a BadgeManager instance is accepted; any other implementation throws before the
     * field changes.
     */
    public void setBadgeController(IBadgeController badgeController) {
        if (badgeController != null) {
            if (!(badgeController instanceof BadgeManager)) {
                throw new IllegalArgumentException("badgeController must be the BadgeManager");
            }
        }
        this.badgeController = badgeController;
    }

    public void setWidgetId(String widgetId) {
        // An unchanged id triggers no update request, and no request is made while no controller
        // is attached.
        if (!CommonUtil.compareString(this.widgetId, widgetId)) {
            this.widgetId = widgetId;
            if (badgeController != null) {
                badgeController.requestWidgetInfoUpdate(this);
            }
        }
    }

    @Override
    public String toString() {
        return widgetInfo + "@" + widgetId;
    }

    public void updateWidgetInfo(WidgetInfo widgetInfo) {
        // The hook runs before the field is replaced, so getWidgetInfo() inside it returns the old
        // info. A false result drops the new info.
        boolean updated = onWidgetInfoUpdate(widgetInfo);
        if (updated) {
            this.widgetInfo = widgetInfo;
        }
    }
}

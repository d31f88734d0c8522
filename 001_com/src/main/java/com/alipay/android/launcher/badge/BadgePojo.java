package com.alipay.android.launcher.badge;

/**
 * One badge of a sync message: the badge path, its count and its style name.
 */
public class BadgePojo {
    private String badgePath;
    private int count;
    private String style;

    public String getBadgePath() {
        return badgePath;
    }

    public void setBadgePath(String badgePath) {
        this.badgePath = badgePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}

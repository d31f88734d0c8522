/*
 * Mutable holder for one badge style's width and height, plus a style name. BadgeView fills it
 * with pixel values converted from dp.
 */
package com.alipay.mobile.mpass.badge.ui;

public class BadgeStyleSize {
    private int width;
    private int height;
    private String style;

    public int getHeight() {
        return height;
    }

    public String getStyle() {
        return style;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

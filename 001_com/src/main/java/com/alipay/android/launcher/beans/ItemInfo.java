package com.alipay.android.launcher.beans;

import java.util.List;

/**
 * The title bar of title_config.json: its left and right views.
 */
public class ItemInfo {
    private List<Left> left;
    private List<Right> right;

    public List<Left> getLeft() {
        return left;
    }

    public void setLeft(List<Left> left) {
        this.left = left;
    }

    public List<Right> getRight() {
        return right;
    }

    public void setRight(List<Right> right) {
        this.right = right;
    }
}

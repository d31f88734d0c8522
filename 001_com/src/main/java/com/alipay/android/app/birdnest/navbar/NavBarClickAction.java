package com.alipay.android.app.birdnest.navbar;

/**
 * What a template's navigation-bar button does when clicked.
 */
public interface NavBarClickAction {
    void onClick();
}

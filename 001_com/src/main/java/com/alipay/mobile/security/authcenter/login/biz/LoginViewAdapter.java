package com.alipay.mobile.security.authcenter.login.biz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a single row. Items carry no data, so getItem is always null and getItemId is always
 * 0.
 */
final class LoginViewAdapter extends BaseAdapter {

    final LoginBiz loginBiz;

    LoginViewAdapter(LoginBiz loginBiz) {
        this.loginBiz = loginBiz;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return 1;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     * Only position 0 yields the language view; it is the single row requested.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only position 0 returns a view. For any other position this method returns
        // null.
        if (position == 0) {
            return loginBiz.createLanguageView(parent);
        } else {
            return null;
        }
    }

}

package com.alipay.mobile.framework.service.textsize.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alipay.mobile.framework.service.textsize.TextSizeService;

/**
 * The TextSizeService, kept in SharedPreferences "text_size".
 */
public class TextSizeServiceImpl extends TextSizeService {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle params) {
        prefs = getMicroApplicationContext().getApplicationContext().getSharedPreferences("text_size", Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public int getSizeGear() {
        return prefs.getInt("sizeGear", 1);
    }

    @Override
    public void setSizeGear(int gear) {
        prefs.edit().putInt("sizeGear", gear).apply();
    }
}

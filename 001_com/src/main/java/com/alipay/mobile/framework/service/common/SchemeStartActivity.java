package com.alipay.mobile.framework.service.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Opens the link a home-screen shortcut or another app hands in (its intent data) through the
 * SchemeService, and closes.
 */
public class SchemeStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent() == null ? null : getIntent().getData();
        if (data != null) {
            SchemeService schemeService = (SchemeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(SchemeService.class.getName());
            if (schemeService != null) {
                schemeService.setExternData(getIntent().getExtras());
                schemeService.process(data);
            }
        }
        finish();
    }
}

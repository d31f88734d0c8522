/*
 * Read-only display screen that puts the showString extra in the show_text view.
 * OpenplatformToolActivity fills that extra with an app record, a JSON app list or JSON refresh
 * times.
 */
package com.alipay.mobile.appstoreapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.openplatform.R;

public class OpenplatformShowActivity extends BaseFragmentActivity {
    public OpenplatformShowActivity() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.openplatform_show);
        Intent intent = this.getIntent();
        String sho = null;
        // Any failure while reading the intent or finding the view, such as a null intent, is
        // logged and leaves the text unchanged.
        try{
            sho = intent.getStringExtra("showString");
            TextView textView = (TextView) this.findViewById(R.id.show_text);
            textView.setText(sho);
        }catch(Exception e){
            LoggerFactory.getTraceLogger().error("OpenplatformShowActivity", "get showString error");
        }
    }
}

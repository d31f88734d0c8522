package com.alipay.mobile.rome.pushservice.integration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A push notice shown as a dialog: its title and text (extras push_show_title / push_show_text)
 * with two buttons. Confirm opens the notice as a click on its notification would (the intent's
 * extras go to PushDistributerService as a click); the other button only closes the dialog.
 */
public class PushDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("push_show_title"));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("push_show_text"));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new ConfirmClickListener(this));
        Button finish = new Button(this);
        finish.setText(android.R.string.cancel);
        finish.setOnClickListener(new FinishClickListener(this));
        layout.addView(title);
        layout.addView(text);
        layout.addView(confirm);
        layout.addView(finish);
        setContentView(layout);
    }

    /** Hands the notice to PushDistributerService as a click. */
    void confirm() {
        Intent click = new Intent(getIntent());
        click.setClass(this, PushDistributerService.class);
        click.setAction("alipay.pushservice.action.CLICK" + click.getStringExtra("push_key"));
        startService(click);
    }
}

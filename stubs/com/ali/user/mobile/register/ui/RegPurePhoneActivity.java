// Stands in for the login SDK's registration screen (a sign-in service, not rebuilt): a plain page with
// the phone number field; registering needs the SDK's own server, which is not here.
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RegPurePhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Register");
        page.addView(title);
        EditText phone = new EditText(this);
        phone.setTag("phone");
        phone.setHint("Phone number");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        page.addView(phone);
        setContentView(page);
    }
}

package com.alipay.android.app.ui.quickpay.window;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.window.MiniWebActivityAdapter;

/**
 * Hosts the in-cashier web page (extras: url, title, method, cookie, backisexit, web:receiver).
 */
public class MiniWebActivity extends AbsActivity {
    @Override
    protected IActivityAdapter createAdapter() {
        return new MiniWebActivityAdapter();
    }

    @Override
    public void finish() {
        super.finish();
        if (adapter != null)
            adapter.finish();
    }
}

package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.base.pay.IActivityAdapter;

/**
 * Hosts a trade's local pay-settings pages (extra "CallingPid": the trade's biz id).
 */
public class FlybirdLocalViewActivity extends AbsActivity {
    @Override
    protected IActivityAdapter createAdapter() {
        return new FlybirdLocalViewActivityAdapter();
    }
}

/*
 * Gives the SDK its network client on demand. Each getMtop call first looks up the Mtop service
 * through the micro application context, then returns the Mtop instance for the application
 * context.
 */
package com.alipay.mobile.security.thirdparty;

import com.ali.money.shield.mssdk.api.IMtopGetter;
import com.alipay.android.phone.mobilesdk.mtop.MtopService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import mtopsdk.mtop.intf.Mtop;

final class MtopGetterImpl implements IMtopGetter {
    
    final SecurityInitTask task;

    MtopGetterImpl(SecurityInitTask task) {
        this.task = task;
    }

    public final Mtop getMtop() {
        MicroApplicationContext cxt = LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext();
        cxt.findServiceByInterface(MtopService.class.getName());
        return Mtop.instance(LauncherApplicationAgent.getInstance().getApplicationContext());
    }
}

/*
 * When run, installs gear getters on APTextView and APEditText, so those widgets ask this object
 * for the current text-size gear. Each query goes through getGear. getGear looks up
 * TextSizeService once and caches it in a static field shared by every instance. If the service is
 * unavailable it returns gear 1.
 */
package com.alipay.android.phone.businesscommon.font;

import com.alipay.android.phone.businesscommon.utils.LocaleSeedUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APEditText;
import com.alipay.mobile.commonui.widget.APTextView;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.textsize.TextSizeService;

public class FontSizeValve implements Runnable {
    private static final String Tag = "FontSizeValve";
    private static TextSizeService textSizeService = null;

    final int getGear() {
        if (textSizeService != null) {
            return textSizeService.getSizeGear();
        }
        // A null lookup is not cached, so the next call tries the lookup again.
        textSizeService = (TextSizeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(TextSizeService.class.getName());
        if (textSizeService != null) {
            return textSizeService.getSizeGear();
        }
        LoggerFactory.getTraceLogger().warn("FontSizeValve", "textSizeService is null");
        return 1;
    }

    @Override
    public void run() {
        LoggerFactory.getTraceLogger().warn("FontSizeValve", "FontSizeValve init");
        APTextView.setTextSizeGearGetter(new TextSizeGetterForTextView(this));
        APEditText.setTextSizeGearGetter(new TextSizeGetterForEditText(this));
        // run does not look the service up itself. The boot gear is logged only if an earlier
        // getGear call has already cached the service.
        if (textSizeService != null) {
            LocaleSeedUtils.logBehavior("UC-fontzise-20150314", "fontzise-boot", textSizeService.getSizeGear() + "");
        }
    }
}

package com.alipay.mobile.framework.service.ext;

import android.content.Intent;

/**
 * Guides the user to the system screen that grants a permission (auto start, keep alive ...),
 * as the config of the guide type describes for this device.
 */
public abstract class PermissionGuideService extends ExternalService {

    /** One guide of the config: the ROM it matches, the screen to open and its texts. */
    public static class GuideCfgInfo {
        public String rom;
        public String cmp;
        public String act;
        public String label;
        public String title;
        public String msg;
    }

    /** Hears whether the guide's screen opened. */
    public interface LaunchCallback {

        void onLaunchFinish(String guideType);

        void onLaunchFail(String guideType, Throwable error);
    }

    public abstract GuideCfgInfo findGuideCfgInfo(String guideType);

    public abstract Intent generateTargetIntent(GuideCfgInfo info);

    public abstract boolean isPermissionGuideValid(String guideType);

    public abstract void launchGuide(String guideType, GuideCfgInfo info, LaunchCallback callback);

    public abstract boolean startPermissionGuide(String guideType);

    public abstract boolean startPermissionGuide(String guideType, LaunchCallback launchCallback, String source);
}

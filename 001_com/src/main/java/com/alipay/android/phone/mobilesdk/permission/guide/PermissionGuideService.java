package com.alipay.android.phone.mobilesdk.permission.guide;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Checks and opens the guides that lead the user to grant system permissions, per business scene.
 */
public abstract class PermissionGuideService extends ExternalService {

    /**
     * Whether a guide can be shown for each permission of the scene; the result follows the order of permissions.
     */
    public abstract boolean[] isPermissionGuideValid(String bizType, PermissionType[] permissions);

    /** Opens the guide for the given permissions of the scene; false when none could be opened. */
    public abstract boolean startPermissionGuide(String bizType, PermissionType[] permissions, Bundle extras);
}

package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DynamicReleaseLauncher;

import java.util.Map;

class DynamicReleaseRequestService$DynamicReleaseRequestServiceImpl extends IDynamicRequestProcessor.Stub {
    final DynamicReleaseRequestService service;

    DynamicReleaseRequestService$DynamicReleaseRequestServiceImpl(DynamicReleaseRequestService dynamicreleaserequestservice) {
        super();
        this.service = dynamicreleaserequestservice;
    }

    @Override
    public void trigDynamicRelease(boolean isForce, boolean delay, int when, Map map) {
        Context context = this.service.getApplicationContext();
        DynamicReleaseLauncher.getInstance(context).start(context, isForce, delay, when, map);
    }
}

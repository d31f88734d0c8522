/*
 * Declares a remote-call facade with a single operation that uploads location data in a
 * GisUploadReq and returns a PublicResult, bound by its annotation to the named operation type.
 */
package com.alipay.publiccore.client.result;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.publiccore.client.req.GisUploadReq;
import com.alipay.publiccore.common.service.facade.model.result.PublicResult;

/**
 * GIS服务
 */
public interface GisFacade {
    Class sInjector = begin$sInjector();

    /**
     * Boolean.TRUE unboxes to true, so this always returns String.class and the ClassVerifier
     * branch is never taken.
     */
    static Class begin$sInjector() {
        Class c;
        if (Boolean.TRUE) {
            c = String.class;
        } else {
            c = ClassVerifier.class;
        }
        return c;
    }

    /**
	 * 上传地址信息
	 * @param req 参考模型对象
	 * @return PublicResult 响应对象
	 */
	@OperationType("alipay.publicplatform.gis.updateLocation")
	PublicResult updateLocation(GisUploadReq req);

}

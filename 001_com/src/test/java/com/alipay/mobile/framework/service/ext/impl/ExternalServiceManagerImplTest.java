package com.alipay.mobile.framework.service.ext.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.ExternalServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalServiceManagerImplTest {

    /** An extension service a part registers at run time. */
    public static class RuntimeService extends ExternalService {
    }

    @Test
    public void aServiceRegisteredAtRunTimeIsCreatedOnceOnLookupThroughTheFramework() throws Exception {
        MicroApplicationContext context = ServiceFixture.framework();
        ExternalServiceManager manager = context.findServiceByInterface(ExternalServiceManager.class.getName());
        assertNull(context.getExtServiceByInterface("runtime.Service"));

        ServiceDescription description = new ServiceDescription();
        description.setInterfaceClass("runtime.Service");
        description.setClassName(RuntimeService.class.getName());
        manager.registerExternalServiceOnly(description);

        ExternalService service = context.getExtServiceByInterface("runtime.Service");
        assertTrue(service instanceof RuntimeService);
        assertTrue(service.isActivated());
        assertSame(service, context.getExtServiceByInterface("runtime.Service"));
    }
}

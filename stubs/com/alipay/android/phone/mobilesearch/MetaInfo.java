// Stands in for the search bundles (not in this source): registers their stand-in services, the
// local search (indexed tables) and the global search over them.
package com.alipay.android.phone.mobilesearch;

import com.alipay.android.phone.globalsearch.api.GlobalSearchService;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;

public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        for (Class<?> c : new Class<?>[] { LocalSearchService.class, GlobalSearchService.class }) {
            ServiceDescription service = new ServiceDescription();
            service.setInterfaceClass(c.getName());
            service.setClassName(c.getName());
            addService(service);
        }
    }
}

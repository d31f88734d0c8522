package com.alipay.mobile.quinox.resources;

import android.content.res.Resources;

import com.alipay.mobile.quinox.bundle.Bundle2;

public interface BundleResourceProvider {

  Resources getResources(Bundle2 extras, String... bundles);

  Resources getResources(BundleResources extra, String... bundles);

  Resources getResources();

  void clearCachedBundleResources();

}

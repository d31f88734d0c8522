/*
 * Defines the contract for getting Resources: built from named bundles, extended with extra
 * BundleResources, for the application itself, and for clearing cached bundle Resources.
 */
package com.alipay.mobile.quinox.resources;

import android.content.res.Resources;

import com.alipay.mobile.quinox.bundle.Bundle2;

public interface BundleResourceProvider {

  Resources getResources2(Bundle2 extras, String... bundles);

  Resources appendResources(BundleResources extra, String... bundles);

  Resources getApplicationResources();

  void clearCachedBundleResources();

}

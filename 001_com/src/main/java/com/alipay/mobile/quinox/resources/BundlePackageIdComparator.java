/*
 * Orders Bundle2 objects by ascending package id, so that createResources adds asset paths in id
 * order.
 */
package com.alipay.mobile.quinox.resources;

import com.alipay.mobile.quinox.bundle.Bundle2;

import java.util.Comparator;

public final class BundlePackageIdComparator
  implements Comparator
{
  @Override
  public final int compare(Object first, Object second)
  {
    Bundle2 firstBundle = (Bundle2)first;
    Bundle2 secondBundle = (Bundle2)second;
    int firstId = firstBundle.getPackageId().intValue();
    int secondId = secondBundle.getPackageId().intValue();
    // Example: ids 27 and 127 give -100, so 27 sorts first.
    return firstId - secondId;
  }
}

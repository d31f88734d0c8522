// Stands in for the global search SDK (a bundle not in this source): a business's hook, told the
// signed-in user when search starts and when it quits.
package com.alipay.android.phone.globalsearch.api;

public interface SearchInitialization {
    void init(String userId);

    void quit();
}

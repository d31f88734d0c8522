/*
 * Maps class names to the bundles that declare their packages. The constructor resolves each
 * component name through the BundleManager, skips names it cannot resolve, and files each bundle
 * under "package." for every package it lists. It then sorts those prefixes. getBundlesByPrefix
 * searches the sorted list for a prefix the class name starts with and collects the bundles of
 * neighbouring matching prefixes too. It returns null when nothing matches or the index is empty.
 */
package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BundlePackageIndex {
    private static Comparator prefixComparator = new StringComparator();
    /**
     * Keys of bundlesByPrefix in String order. This field and bundlesByPrefix stay null when the
     * constructor gets no names.
     */
    private ArrayList sortedPrefixes;
    /**
     * Maps a prefix to a List of Bundle2; one prefix can hold several bundles, and a bundle
     * appears under each package it declares.
     */
    private HashMap bundlesByPrefix;

    public BundlePackageIndex(BundleManager bundleManager, Set componentsNames) {
        if (componentsNames != null && !componentsNames.isEmpty()) {
            HashMap allComponentsByPrefix = new HashMap();
            Iterator bundleIterator = componentsNames.iterator();

            // The inner do-while skips names the manager cannot resolve; running out of names is
            // the only way out, and it builds the sorted prefix list.
            while (true) {
                while (true) {
                    Bundle2 component;
                    do {
                        if (!bundleIterator.hasNext()) {
                            this.bundlesByPrefix = allComponentsByPrefix;
                            this.sortedPrefixes = new ArrayList(
                                    this.bundlesByPrefix.keySet());
                            Collections.sort(this.sortedPrefixes, prefixComparator);
                            return;
                        }

                        String componentName = (String) bundleIterator.next();
                        component = bundleManager.getBundleByName(componentName);
                    } while (component == null);

                    List packages = component.getPackageNames();
                    if (packages != null && !packages.isEmpty()) {
                        Iterator packageIterator = packages.iterator();

                        while (packageIterator.hasNext()) {
                            String packageName = (String) packageIterator.next();
                            // The trailing dot keeps "com.a." from matching class "com.ab.X",
                            // since that name does not start with "com.a.".
                            String prefix = packageName + ".";
                            List packageComponents = (List) allComponentsByPrefix.get(prefix);
                            if (packageComponents == null) {
                                packageComponents = new ArrayList();
                                allComponentsByPrefix.put(prefix, packageComponents);
                            }

                            packageComponents.add(component);
                        }
                    }
                }
            }
        }
    }

    public final ArrayList getBundlesByPrefix(String className) {
        if (this.sortedPrefixes != null && !this.sortedPrefixes.isEmpty()) {
            int position = -1;
            int methodSize = this.sortedPrefixes.size();
            int i = 0;
            boolean stop = false;

            // Binary search over the range from i up to methodSize, which serves as the exclusive
            // upper bound. It stops at the first prefix the class name starts with.
            while ((i < methodSize) && (!stop)) {
                int j = (i + methodSize) / 2;
                String oneCmd = (String) this.sortedPrefixes.get(j);
                if (className.compareTo(oneCmd) < 0) {
                    methodSize = j;
                } else if (className.startsWith(oneCmd)) {
                    position = j;
                    stop = true;
                } else {
                    i = j + 1;
                }
            }

            // The search can step past a shorter matching prefix, so try each package prefix of
            // the class name in turn.
            for (int dot = className.lastIndexOf('.'); (position < 0) && (dot > 0);
                    dot = className.lastIndexOf('.', dot - 1)) {
                // Tries the class name's package prefixes from longest to shortest; for example
                // "com.a.b.C" tries "com.a.b." and then "com.a.". A miss gives a negative result,
                // so the loop goes on.
                position = Collections.binarySearch(this.sortedPrefixes,
                        className.substring(0, dot + 1), prefixComparator);
            }

            // Example: with prefixes "com.a." holding B1 and "com.a.b." holding B2, "com.a.b.C"
            // hits index 1 first. The downward scan then adds B1, giving [B2, B1].
            if (position >= 0) {
                ArrayList bundles = new ArrayList();
                String thePrefix = (String) this.sortedPrefixes.get(position);
                bundles.addAll((Collection) this.bundlesByPrefix.get(thePrefix));

                int size = this.sortedPrefixes.size();

                // Each scan stops at the first neighbouring prefix the class name does not start
                // with.
                for (i = position + 1; i < size; ++i) {
                    String anotherPrefix = (String) this.sortedPrefixes.get(i);
                    if (!className.startsWith(anotherPrefix)) {
                        break;
                    }

                    bundles.addAll((Collection) this.bundlesByPrefix.get(anotherPrefix));
                }

                for (i = position - 1; i >= 0; --i) {
                    String anotherPrefix = (String) this.sortedPrefixes.get(i);
                    if (!className.startsWith(anotherPrefix)) {
                        break;
                    }

                    bundles.addAll((Collection) this.bundlesByPrefix.get(anotherPrefix));
                }

                return bundles;
            }
        }

        return null;
    }
}

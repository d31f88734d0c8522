/*
 * Declares the readable and writable properties of one bundle entry, from its identity and
 * location to its flags and its lists of contained items; size and hash have getters only. Every
 * setter returns a BundleRecord, so setter calls can be chained.
 */
package com.alipay.mobile.quinox.bundle;

import java.util.List;

public interface BundleRecord {
    String getName();

    String getVersion();

    BundleRecord setType(int i);

    BundleRecord setLazy(boolean z);

    String getLocation();

    int getType();

    BundleRecord setLevel(int i);

    BundleRecord setName(String str);

    BundleRecord setEnabled(boolean z);

    BundleRecord setVersion(String str);

    List getPackages();

    BundleRecord setLocation(String str);

    BundleRecord setPackages(List list);

    List getDependencies();

    BundleRecord setDependencies(List list);

    List getComponents();

    int getLevel();

    BundleRecord setComponents(List list);

    BundleRecord setLibraries(List list);

    boolean isLazy();

    BundleRecord setClasses(List list);

    boolean isEnabled();

    List getLibraries();

    List getClasses();

    long getSize();

    String getHash();
}

package com.alipay.mobile.quinox.bundle;

import android.content.res.Resources;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.bytedata.BundleData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A bundle of the host: one part of the program, named in bundles.cfg with its version, its
 * packages, the bundles it depends on and its native libs. A "pure" bundle has no file of its
 * own: its classes are in the host's dex and its resources in the host's resources.
 */
public class Bundle2 implements Comparable<Bundle2> {

    /** type bit: the bundle has its own file (dex and/or resources) to extract and load. */
    public static final int TYPE_FILE = 0x1;
    /** type bit: the bundle file has its own resources (packageId). */
    public static final int TYPE_RESOURCES = 0x2;
    /** type bit: the optimised dex of the bundle is not kept. */
    public static final int TYPE_NO_CACHE = 0x4;

    /** The record as read from the config. */
    public final BundleRecord bundleRecord;
    /** Same record, for log lines. */
    public final BundleRecord bundleInfo;

    public Bundle2(BundleRecord record) {
        this.bundleRecord = record;
        this.bundleInfo = record;
    }

    public static Resources createResources(Bundle2 bundle) {
        return LauncherApplication.getInstance().getResourcesManager().getResources2(bundle);
    }

    public String getName() {
        return bundleRecord.getName();
    }

    public String getVersion() {
        return bundleRecord.getVersion();
    }

    public String getLocation() {
        return bundleRecord.getLocation();
    }

    public void setLocation(String location) {
        bundleRecord.setLocation(location);
    }

    public int getType() {
        return bundleRecord.getType();
    }

    public int getInitLevel() {
        return bundleRecord.getLevel();
    }

    public long getSize() {
        return bundleRecord.getSize();
    }

    public String getMd5() {
        return bundleRecord.getHash();
    }

    public String getMD5() {
        return getMd5();
    }

    public Integer getPackageId() {
        return Integer.valueOf(bundleRecord instanceof BundleData ? ((BundleData) bundleRecord).packageId : 0);
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(List list) {
        return list == null ? new ArrayList<String>() : (List<String>) list;
    }

    public List<String> getPackageNames() {
        return strings(bundleRecord.getPackages());
    }

    public List<String> getNativeLibs() {
        return strings(bundleRecord.getLibraries());
    }

    public List<String> getDependNames() {
        return strings(bundleRecord.getDependencies());
    }

    public Set<String> getDependencies() {
        return getHostDepends();
    }

    /** The bundles this one needs, as a set of names. */
    public Set<String> getHostDepends() {
        return new HashSet<String>(getDependNames());
    }

    public List<String> getComponents() {
        return strings(bundleRecord.getComponents());
    }

    public boolean isPure() {
        return (getType() & TYPE_FILE) == 0;
    }

    /** Only a bundle with its own file gets a class loader of its own. */
    public boolean isLoadable() {
        return !isPure() && bundleRecord.isEnabled();
    }

    public boolean isCacheDisabled() {
        return (getType() & TYPE_NO_CACHE) != 0;
    }

    public boolean containsResources() {
        return (getType() & TYPE_RESOURCES) != 0 && getPackageId().intValue() > 0;
    }

    /** A bundle file from outside the APK is only taken after its signature is checked. */
    public boolean needsSignatureCheck() {
        return !isPure();
    }

    public boolean isLazy() {
        return bundleRecord.isLazy();
    }

    @Override
    public int compareTo(Bundle2 other) {
        return getName().compareTo(other.getName());
    }

    @Override
    public String toString() {
        return "Bundle2{" + getName() + "@" + getVersion() + ", location=" + getLocation() + ", type=" + getType() + "}";
    }
}

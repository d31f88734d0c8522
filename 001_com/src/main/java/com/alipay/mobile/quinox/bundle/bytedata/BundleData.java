package com.alipay.mobile.quinox.bundle.bytedata;

import com.alipay.mobile.quinox.bundle.BundleRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One bundle record of bundles.cfg (byte-data format).
 */
public class BundleData implements BundleRecord {

    public String name;
    public String version;
    public String location;
    public int type;
    public int level;
    public boolean lazy;
    public boolean enabled = true;
    public long size;
    public String hash;
    public int packageId;
    public List<String> packages = new ArrayList<String>();
    public List<String> dependencies = new ArrayList<String>();
    public List<String> components = new ArrayList<String>();
    public List<String> libraries = new ArrayList<String>();
    public List<String> classes = new ArrayList<String>();

    @Override public String getName() { return name; }
    @Override public String getVersion() { return version; }
    @Override public String getLocation() { return location; }
    @Override public int getType() { return type; }
    @Override public int getLevel() { return level; }
    @Override public boolean isLazy() { return lazy; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public long getSize() { return size; }
    @Override public String getHash() { return hash; }
    @Override public List getPackages() { return packages; }
    @Override public List getDependencies() { return dependencies; }
    @Override public List getComponents() { return components; }
    @Override public List getLibraries() { return libraries; }
    @Override public List getClasses() { return classes; }
    @Override public BundleRecord setType(int i) { type = i; return this; }
    @Override public BundleRecord setLazy(boolean z) { lazy = z; return this; }
    @Override public BundleRecord setLevel(int i) { level = i; return this; }
    @Override public BundleRecord setName(String s) { name = s; return this; }
    @Override public BundleRecord setEnabled(boolean z) { enabled = z; return this; }
    @Override public BundleRecord setVersion(String s) { version = s; return this; }
    @Override public BundleRecord setLocation(String s) { location = s; return this; }
    @Override public BundleRecord setPackages(List list) { packages = list; return this; }
    @Override public BundleRecord setDependencies(List list) { dependencies = list; return this; }
    @Override public BundleRecord setComponents(List list) { components = list; return this; }
    @Override public BundleRecord setLibraries(List list) { libraries = list; return this; }
    @Override public BundleRecord setClasses(List list) { classes = list; return this; }

    @Override
    public String toString() {
        return "BundleData{" + name + "@" + version + ", location=" + location + ", type=" + type + ", level=" + level
                + ", packageId=" + packageId + ", packages=" + packages + ", dependencies=" + dependencies + "}";
    }
}

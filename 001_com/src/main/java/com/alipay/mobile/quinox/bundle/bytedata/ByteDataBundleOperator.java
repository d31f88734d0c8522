package com.alipay.mobile.quinox.bundle.bytedata;

import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleOperator;
import com.alipay.mobile.quinox.bundle.BundleRecord;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * bundles.cfg in byte-data form (big-endian, strings as ByteOrderDataUtil writes them):
 * the names of the host's own bundles (string array), the record count (int), then per record:
 * name, version, location, type (int), level (int), lazy, enabled (byte each), size (long),
 * hash, packageId (int), then the string arrays packages, dependencies, components, libraries
 * and classes.
 */
public class ByteDataBundleOperator implements BundleOperator {

    public static final String BUNDLES_CFG = "bundles.cfg";

    private final File mDir;

    public ByteDataBundleOperator(File dir) {
        mDir = dir;
    }

    private static String[] array(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[list.size()]);
    }

    private static List<String> list(String[] array) {
        return new ArrayList<String>(Arrays.asList(array));
    }

    static BundleData readRecord(DataInputStream in) throws IOException {
        BundleData d = new BundleData();
        d.name = ByteOrderDataUtil.readString(in);
        d.version = ByteOrderDataUtil.readString(in);
        d.location = ByteOrderDataUtil.readString(in);
        d.type = in.readInt();
        d.level = in.readInt();
        d.lazy = in.readByte() != 0;
        d.enabled = in.readByte() != 0;
        d.size = in.readLong();
        d.hash = ByteOrderDataUtil.readString(in);
        d.packageId = in.readInt();
        d.packages = list(ByteOrderDataUtil.readStringArray(in));
        d.dependencies = list(ByteOrderDataUtil.readStringArray(in));
        d.components = list(ByteOrderDataUtil.readStringArray(in));
        d.libraries = list(ByteOrderDataUtil.readStringArray(in));
        d.classes = list(ByteOrderDataUtil.readStringArray(in));
        return d;
    }

    static void writeRecord(DataOutputStream out, BundleRecord r) throws IOException {
        ByteOrderDataUtil.writeString(out, r.getName());
        ByteOrderDataUtil.writeString(out, r.getVersion());
        ByteOrderDataUtil.writeString(out, r.getLocation());
        out.writeInt(r.getType());
        out.writeInt(r.getLevel());
        out.writeByte(r.isLazy() ? 1 : 0);
        out.writeByte(r.isEnabled() ? 1 : 0);
        out.writeLong(r.getSize());
        ByteOrderDataUtil.writeString(out, r.getHash());
        out.writeInt(r instanceof BundleData ? ((BundleData) r).packageId : 0);
        ByteOrderDataUtil.writeStringArray(out, array(r.getPackages()));
        ByteOrderDataUtil.writeStringArray(out, array(r.getDependencies()));
        ByteOrderDataUtil.writeStringArray(out, array(r.getComponents()));
        ByteOrderDataUtil.writeStringArray(out, array(r.getLibraries()));
        ByteOrderDataUtil.writeStringArray(out, array(r.getClasses()));
    }

    @Override
    public void readBundlesFromInputStream(InputStream inputStream, List list, Map map) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(inputStream));
        String[] hostNames = ByteOrderDataUtil.readStringArray(in);
        if (list != null) {
            list.addAll(Arrays.asList(hostNames));
        }
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            BundleData d = readRecord(in);
            if (map != null) {
                map.put(d.name, d);
            }
        }
    }

    @Override
    public void readBundlesFromCfg(List list, Map map) throws IOException {
        InputStream in = new FileInputStream(new File(mDir, BUNDLES_CFG));
        try {
            readBundlesFromInputStream(in, list, map);
        } finally {
            StreamUtil.closeSafely(in);
        }
    }

    @Override
    public void writeBundlesToCfg(List list, List list2) throws IOException {
        File tmp = new File(mDir, BUNDLES_CFG + ".tmp");
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
        try {
            ByteOrderDataUtil.writeStringArray(out, list == null ? new String[0] : (String[]) list.toArray(new String[list.size()]));
            out.writeInt(list2 == null ? 0 : list2.size());
            if (list2 != null) {
                for (Object r : list2) {
                    writeRecord(out, (BundleRecord) r);
                }
            }
            out.flush();
        } finally {
            StreamUtil.closeSafely(out);
        }
        File cfg = new File(mDir, BUNDLES_CFG);
        if (!tmp.renameTo(cfg)) {
            throw new IOException("can't rename " + tmp + " to " + cfg);
        }
    }

    @Override
    public String getBundleLocationFromCfg(String cfg, String bundleName) throws IOException {
        InputStream in = new FileInputStream(cfg);
        try {
            java.util.HashMap<String, BundleRecord> map = new java.util.HashMap<String, BundleRecord>();
            readBundlesFromInputStream(in, null, map);
            BundleRecord r = map.get(bundleName);
            return r == null ? null : r.getLocation();
        } finally {
            StreamUtil.closeSafely(in);
        }
    }

    /**
     * A bundle file (zip) carries its record as the entry "bundle.cfg" in the same format, with
     * no host-name list.
     */
    @Override
    public Bundle2 createBundleFromZipFile(String path) throws IOException {
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(path);
        try {
            java.util.zip.ZipEntry entry = zip.getEntry("bundle.cfg");
            if (entry == null) {
                throw new IOException("no bundle.cfg in " + path);
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(zip.getInputStream(entry)));
            BundleData d = readRecord(in);
            d.location = path;
            d.size = new File(path).length();
            return new Bundle2(d);
        } finally {
            zip.close();
        }
    }
}

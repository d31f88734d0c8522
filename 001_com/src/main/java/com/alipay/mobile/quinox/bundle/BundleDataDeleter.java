/*
 * Keeps a two-phase delete queue for bundle files: one call records paths in a cfg file under
 * tempBaseDir, and a later call with null bundles deletes them. Jar and dex paths go to delete.cfg
 * and native library paths go to delete_so.cfg. Both methods share the same steps: read the whole
 * cfg as a string array, then either drain it or merge it with new paths, and rewrite it through
 * writeBackCfg. Both hold the BundleManagerImpl class monitor, so runs within one process are
 * serialized. The so path also takes a file-based ProcessLock, which extends that across
 * processes.
 */
package com.alipay.mobile.quinox.bundle;

import android.text.TextUtils;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.utils.DexFileUtil;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The bundle data deleter class
 * 
 */
public final class BundleDataDeleter {

    /**
     * Footprint key under which each call logs its bundle arguments to MonitorLogger.
     */
    private static final String FP_DYNAMIC_LOAD_TO_CHECK = "dynamicLoadToCheck";
    private static final String TAG_BUNDLE_DELETE = "BundleDelete";
    /**
     * Queue file for jar and dex paths, kept in tempBaseDir and rewritten whole by writeBackCfg.
     */
    private static final String DELETE_CFG_NAME = "delete.cfg";
    /**
     * Separate queue for native library paths, also kept in tempBaseDir, so draining one queue
     * leaves the other untouched.
     */
    private static final String DELETE_SO_CFG_NAME = "delete_so.cfg";
    
    /**
     * delete bundle data (jar/dex).
     * With bundles given, their files are queued in the delete cfg;
     * without bundles, the queued files are deleted.
     * 
     * @param tempBaseDir   the temp base dir
     * @param dexOutDir     the dex output dir
     * @param installedBundles the bundles whose files are queued for deletion
     */
    static void deleteBundleData(String tempBaseDir, String dexOutDir, Bundle2... installedBundles) {
        MonitorLogger.footprint(FP_DYNAMIC_LOAD_TO_CHECK, "deleteBundleData:" + StringUtil.array2String(installedBundles));
        // The read, modify and rewrite of the cfg below must not interleave with another run, or
        // one run's rewrite could discard the other's entries.
        synchronized (BundleManagerImpl.class) {
            File cfg = new File(tempBaseDir, DELETE_CFG_NAME); // the delete cfg file
            String[] fps = null; // records
            
            if (cfg.exists()) {
                BufferedInputStream bin = null;
                try {
                    bin = new BufferedInputStream(new FileInputStream(cfg));
                    // A read error is only logged and fps stays null. Draining then does nothing,
                    // and queueing starts from an empty set, so any rewritten cfg holds only the
                    // new paths.
                    fps = ByteOrderDataUtil.readStringArray(bin);
                } catch (Exception ex) {
                    TraceLogger.w(TAG_BUNDLE_DELETE, "read " + cfg.getAbsolutePath() + " failed", ex);
                } finally {
                    StreamUtil.closeSafely(bin);
                }
            }
            
            // Only an explicit null selects draining. A call with no bundle arguments passes an
            // empty array and takes the queueing branch, which adds nothing new.
            if (installedBundles == null) {
                if (fps == null || fps.length <= 0) {
                    return;
                }
                //从bundle删除队列中移除
                List<String> fpl = new ArrayList<String>(fps.length);
                // Empty records are dropped here, so they are neither deleted nor written back.
                for (String fp : fps) {
                    if (!TextUtils.isEmpty(fp)) {
                        fpl.add(fp);
                    }
                }
                
                boolean success = true;
                // Iterator.remove drops each deleted path during the loop, leaving fpl with only
                // the failures. Removing through the list itself would throw
                // ConcurrentModificationException.
                for (Iterator<String> ite = fpl.iterator(); ite.hasNext();) {
                    String fp = ite.next();
                    
                    boolean okay = true;
                    // A path that is already gone counts as deleted: okay stays true and the entry
                    // leaves the queue.
                    if (new File(fp).exists()) {
                        okay = FileUtil.deleteSingleFileImmediately(fp);
                    }
                    
                    TraceLogger.d(TAG_BUNDLE_DELETE, "Delete bundle/so file (" + okay + ") : " + fp);
                    if (okay) {
                        ite.remove();
                    }
                    // Example: for the queue [a.jar, b.dex] where only b.dex fails, success ends
                    // false and fpl holds [b.dex].
                    success &= okay;
                }
                
                // When everything is gone the cfg itself is removed; otherwise it is overwritten
                // with just the failed paths, which the next drain retries.
                if (success) {
                    if (!cfg.delete()) { // all deleted
                        TraceLogger.i(TAG_BUNDLE_DELETE, "delete " + cfg.getAbsolutePath() + " failed.");
                    }
                } else {
                    writeBackCfg(cfg, fpl);
                }
                return;
            }
            
            // A set, so a path queued twice or already present in the cfg is stored once.
            Set<String> bundleFileSet = new HashSet<String>();
            if (fps != null && fps.length > 0) {
                for (String fp : fps) {
                    // Old entries survive only if they are non-empty, under tempBaseDir and still
                    // on disk; any other entry is dropped from the queue.
                    if (!TextUtils.isEmpty(fp) && fp.startsWith(tempBaseDir)) {
                        File f = new File(fp);
                        if (f.exists()) {
                            bundleFileSet.add(fp);
                        }
                    }
                }
            }
            
            for (Bundle2 b : installedBundles) {
                
                String jf = b.getLocation();
                // The jar itself is queued only when it lies under tempBaseDir; its dex output
                // name is queued in every case.
                if (jf.startsWith(tempBaseDir)) {
                    bundleFileSet.add(jf); // 删除安装jar
                }
                bundleFileSet.add(DexFileUtil.generateOutputName(jf, dexOutDir)); // 删除安装jar的dex
            }
            
            // Nothing is written when the set is empty, so an existing cfg is then left unchanged.
            writeBackCfg(cfg, bundleFileSet);
        }
    }
    
    /**
     * Wraps deleteSoData in a ProcessLock on a file in the app cache dir, which serializes callers
     * across processes as well as threads. unlock runs in finally, so an exception inside still
     * releases the lock.
     */
    public static void deleteSoDataWithLock(String tempBaseDir, String dexOutDir, Bundle2... installedBundles) {
        ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/.deleteSoData.lock");
        try {
            lock.lock();
            deleteSoData(tempBaseDir, dexOutDir, installedBundles);
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * delete bundle data (.so).
     * With bundles given, their so files are queued in the delete cfg;
     * without bundles, the queued files are deleted.
     * 
     * @param tempBaseDir   the dir holding the delete cfg
     * @param dexOutDir     the dir holding the so files
     * @param installedBundles the bundles whose so files are queued for deletion
     */
    private static void deleteSoData(String tempBaseDir, String dexOutDir, Bundle2... installedBundles) {
        MonitorLogger.footprint(FP_DYNAMIC_LOAD_TO_CHECK, "deleteSoData:" + StringUtil.array2String(installedBundles));
        synchronized (BundleManagerImpl.class) {
            File cfg = new File(tempBaseDir, DELETE_SO_CFG_NAME); // the delete cfg file
            String[] fps = null; // records
            
            if (cfg.exists()) {
                BufferedInputStream bin = null;
                try {
                    bin = new BufferedInputStream(new FileInputStream(cfg));
                    fps = ByteOrderDataUtil.readStringArray(bin);
                } catch (Exception ex) {
                    TraceLogger.w(TAG_BUNDLE_DELETE, "read " + cfg.getAbsolutePath() + " failed", ex);
                } finally {
                    StreamUtil.closeSafely(bin);
                }
            }
            
            // Same split as deleteBundleData: only an explicit null drains the so queue, and an
            // empty array goes to the merge branch.
            if (installedBundles == null) {
                if (fps == null || fps.length <= 0) {
                    return;
                }
                List<String> fpl = new ArrayList<String>(fps.length);
                for (String fp : fps) {
                    if (!TextUtils.isEmpty(fp)) {
                        fpl.add(fp);
                    }
                }
                
                boolean success = true;
                for (Iterator<String> ite = fpl.iterator(); ite.hasNext();) {
                    String fp = ite.next();
                    
                    boolean okay = true;
                    if (new File(fp).exists()) {
                        okay = FileUtil.deleteSingleFileImmediately(fp);
                    }
                    
                    TraceLogger.d(TAG_BUNDLE_DELETE, "Delete so file (" + okay + ") : " + fp);
                    if (okay) {
                        ite.remove();
                    }
                    success &= okay;
                }
                
                if (success) {
                    if (!cfg.delete()) { // all deleted
                        TraceLogger.i(TAG_BUNDLE_DELETE, "delete " + cfg.getAbsolutePath() + " failed.");
                    }
                } else {
                    writeBackCfg(cfg, fpl);
                }
                return;
            }
            
            Set<String> bundleFileSet = new HashSet<String>();
            if (fps != null && fps.length > 0) {
                for (String fp : fps) {
                    // Here old entries must lie under dexOutDir, where the so paths are built,
                    // rather than under tempBaseDir.
                    if (!TextUtils.isEmpty(fp) && fp.startsWith(dexOutDir)) {
                        File f = new File(fp);
                        if (f.exists()) {
                            bundleFileSet.add(fp);
                        }
                    }
                }
            }
            
            for (Bundle2 b : installedBundles) {
                // Bundles whose native library list is null or empty add nothing.
                List<String> soList = b.getNativeLibs();
                if(soList!=null && !soList.isEmpty()){
                    for(String soName: soList){
                        // Example: dexOutDir /d with soName libx.so queues /d/libx.so.
                        bundleFileSet.add(dexOutDir+ File.separator+soName);
                    }
                }
            }
            
            writeBackCfg(cfg, bundleFileSet);
        }
    }
    
    /**
     * Overwrites cfg with the collection as a string array, the form the read path decodes with
     * readStringArray. An empty collection writes nothing, and a write failure is only logged, so
     * callers never see it.
     */
    private static void writeBackCfg(File cfg, Collection<String> fpl) {
        if (!fpl.isEmpty()) {
            TraceLogger.d(TAG_BUNDLE_DELETE, "writeBack: " + StringUtil.collection2String(fpl));
            BufferedOutputStream bos = null;
            try {
                String[] fps = fpl.toArray(new String[fpl.size()]);
                bos = new BufferedOutputStream(new FileOutputStream(cfg));
                ByteOrderDataUtil.writeStringArray(bos, fps);
            } catch (Exception ex) {
                TraceLogger.i(TAG_BUNDLE_DELETE, "write " + cfg.getAbsolutePath() + " failed", ex);
            } finally {
                StreamUtil.closeSafely(bos);
            }
        }
    }
}

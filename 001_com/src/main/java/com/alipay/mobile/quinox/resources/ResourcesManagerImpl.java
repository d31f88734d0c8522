/*
 * Builds, caches and hands out Resources for bundles. Each build creates a fresh AssetManager,
 * adds the host APK path and then each dependency bundle's path in package id order, and wraps the
 * result in a BundleResources. Which object a caller gets depends on the process and on
 * packageIdsUnique. A lite process, and a host whose resource bundles all have distinct package
 * ids, share one "application_resources" object. Otherwise each bundle gets its own object,
 * rebuilt when its requested dependency names change. Builds run while holding the lock on this,
 * after bundleManager.awaitInit.
 */
package com.alipay.mobile.quinox.resources;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.bytedata.BundleData;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.LiteProcessInfo;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ResourcesManagerImpl
  implements BundleResourceProvider
{
  private LauncherApplication launcherApplication;
  /**
   * Keyed by bundle name, plus "application_resources" for the shared object. Values are
   * BundleResources, or the base context's Resources when no bundle has resources.
   */
  private final Map cacheResources = new ConcurrentHashMap();
  /**
   * The last dependency-name set requested for each bundle name; getResources2 compares against it
   * to detect a stale cache entry, and appendResources reads it.
   */
  private final Map bundleDepends = new ConcurrentHashMap();
  private final BundleManager bundleManager;
  /**
   * Maps a bundle name to the locations already checked on disk; a location recorded here is not
   * checked again by createResources.
   */
  private final HashMap bundlePaths = new HashMap();
  private ChromeResourceManager resourceTracker = ChromeResourceManager.getInstance();
  /**
   * Fixed at construction; when true, every non-lite request gets the application resources.
   */
  private final boolean packageIdsUnique;

  public ResourcesManagerImpl(LauncherApplication launcherApplication, BundleManager bundleManager)
  {
    this.launcherApplication = launcherApplication;
    this.bundleManager = bundleManager;
    Iterator iterator = bundleManager.bundleIterator();
    HashSet seenPackageIds = new HashSet();
    boolean unique;
    // Package ids are unique when no two resource bundles (other than the host, 127) share one
    while (true)
    {
      if (!iterator.hasNext())
      {
        unique = true;
        break;
      }
      Bundle2 bundle = (Bundle2)iterator.next();
      if (!bundle.containsResources())
        continue;
      Integer packageId = bundle.getPackageId();
      if (127 == packageId.intValue())
        continue;
      // Example: resource bundles with ids 27, 28 and 28 give false; ids 27, 127 and 127 give true
      // because 127 is skipped.
      if (seenPackageIds.contains(packageId))
      {
        unique = false;
        break;
      }
      seenPackageIds.add(packageId);
    }
    this.packageIdsUnique = unique;
  }

  private Resources createResources(Bundle2 bundle, Collection depends)
  {
    try
    {
      String bundleName = bundle.getName();
      boolean isApplication = TextUtils.equals("application_resources", bundleName);
      // The AssetManager is created empty and filled through addAssetPath, called by reflection,
      // which returns an Integer cookie that is 0 on failure.
      AssetManager assetManager = (AssetManager)AssetManager.class.newInstance();
      Method addAssetPath = ReflectUtil.getMethod(AssetManager.class, "addAssetPath", new Class[] { String.class });
      // The host APK goes in first, before any bundle path.
      addAssetPath.invoke(assetManager, this.launcherApplication.getApplicationInfo().sourceDir);
      this.resourceTracker.addChromeResourcesIfNeeded(this.launcherApplication, "BundleResources(" + bundle.getName() + ")", assetManager, addAssetPath);
      List packageIds = new ArrayList();
      List badCookies = new ArrayList();
      String description;
      if ((depends != null) && (!depends.isEmpty()))
      {
        List sortedDepends = new ArrayList(depends.size());
        sortedDepends.addAll(depends);
        // Sorting a copy leaves the caller's collection untouched and adds paths in ascending
        // package id order.
        Collections.sort(sortedDepends, new BundlePackageIdComparator());
        boolean extracted = false;
        for (Object item : sortedDepends)
        {
          Bundle2 depend = (Bundle2)item;
          if (!depend.containsResources())
            continue;
          int packageId = depend.getPackageId();
          // 127 is the host id, whose APK path is already added.
          if (127 == packageId)
            continue;
          // The application object skips bundles with id 27.
          if (isApplication && (27 == packageId))
            continue;
          String dependName = depend.getName();
          HashSet paths = (HashSet)this.bundlePaths.get(dependName);
          if (paths == null)
          {
            paths = new HashSet();
            this.bundlePaths.put(dependName, paths);
          }
          String location = depend.getLocation();
          boolean exists = true;
          // Only check the file system the first time a location is seen
          if (!paths.contains(location))
          {
            exists = new File(location).exists();
            paths.add(location);
          }
          // A location seen before is taken as present; a 0 or non-Integer cookie falls through to
          // extraction below.
          if (exists)
          {
            Object cookie = addAssetPath.invoke(assetManager, getBundleResourceLocation(dependName, location));
            if ((cookie instanceof Integer) && (((Integer)cookie).intValue() != 0))
            {
              packageIds.add(Integer.valueOf(packageId));
              continue;
            }
          }
          try
          {
            // Re-extracts the bundle when its file is missing or its path could not be added; if
            // extraction throws, the bundle is left out entirely.
            this.bundleManager.extractBundle(depend, null, false);
          }
          catch (Throwable e)
          {
            TraceLogger.w("BundleResources", e);
            continue;
          }
          try
          {
            // The location is read again after extraction and recorded as checked.
            String extractedLocation = depend.getLocation();
            paths.add(extractedLocation);
            Object cookie = addAssetPath.invoke(assetManager, getBundleResourceLocation(dependName, extractedLocation));
            // After extraction the id is recorded whatever cookie came back; the cookie itself is
            // kept in badCookies for the description.
            packageIds.add(Integer.valueOf(packageId));
            badCookies.add(packageId + "->extractBundle->" + cookie);
            extracted = true;
          }
          catch (Throwable e)
          {
            // extracted is set here too, because the extraction itself completed before adding the
            // path threw.
            extracted = true;
            TraceLogger.w("BundleResources", e);
          }
        }
        if (extracted)
          this.bundleManager.writeCfg2(false, null, this.bundleManager.getBundles().values(), true);
        // Counts every depend passed in, including the skipped ones.
        description = "_depends.size=" + depends.size();
      }
      else
      {
        Log.d("BundleResources", "Host Bundle Self=[" + bundleName + "], has no depended Bundle.");
        // With no depends, packageIds stays empty and the BundleResources constructor throws.
        description = "_depends.size=0";
      }
      String fullDescription = description + ", bad cookies:" + StringUtil.collection2String(badCookies);
      Resources baseResources = this.launcherApplication.getBaseContext().getResources();
      BundleResources bundleResources;
      // Without base resources, default display metrics and an empty Configuration are used.
      if (baseResources != null)
      {
        bundleResources = new BundleResources(assetManager, baseResources.getDisplayMetrics(), baseResources.getConfiguration(), this.bundleManager, bundle, packageIds, fullDescription);
      }
      else
      {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.setToDefaults();
        bundleResources = new BundleResources(assetManager, displayMetrics, new Configuration(), this.bundleManager, bundle, packageIds, fullDescription);
      }
      // Cached under the bundle's own name, replacing any earlier entry.
      this.cacheResources.put(bundleName, bundleResources);
      return bundleResources;
    }
    catch (Throwable e)
    {
      // Checked reflection exceptions propagate unchanged, without a wrapper.
      throw rethrow(e);
    }
  }

  private void collectBundles(Set result, Bundle2 bundle, Set dependNames)
  {
    // Recurses depth-first through each named dependency's own declared dependencies; the contains
    // check stops cycles and repeats.
    result.add(bundle);
    if ((dependNames == null) || (dependNames.isEmpty()))
      return;
    Iterator iterator = dependNames.iterator();
    while (iterator.hasNext())
    {
      String name = (String)iterator.next();
      // Null, empty and "-quinox" names are skipped, as are names with no known bundle.
      if ((name == null) || (name.length() == 0) || (name.contains("-quinox")))
        continue;
      Bundle2 depend = this.bundleManager.getBundleByName(name);
      if ((depend == null) || (result.contains(depend)))
        continue;
      collectBundles(result, depend, depend.getDependencies());
    }
  }

  private Resources createApplicationResources()
  {
    Resources resources;
    synchronized (this)
    {
      // Lite-process variant: built once, then served from the cache.
      Resources cached = (Resources)this.cacheResources.get("application_resources");
      resources = cached;
      if (cached == null)
      {
        this.bundleManager.awaitInit();
        try
        {
          String sourceDir = this.launcherApplication.getApplicationInfo().sourceDir;
          BundleData bundleData = new BundleData();
          bundleData.name = "application_resources";
          bundleData.version = "1.0.0.0";
          bundleData.location = sourceDir;
          // Pseudo bundle standing for the host APK, with the host package id.
          bundleData.packageId = 127;
          TraceLogger.d("BundleResources", "apkSourceDir: " + sourceDir);
          ArrayList depends = new ArrayList();
          Set bundleSet = new HashSet();
          // Only the lite bundles and their direct dependencies are gathered, not dependencies of
          // dependencies; unknown lite bundle names are skipped.
          for (int i = 0; i < LiteProcessInfo.liteBundles.length; i++)
          {
            Bundle2 liteBundle = this.bundleManager.getBundleByName(LiteProcessInfo.liteBundles[i]);
            if (liteBundle == null)
            {
              new StringBuilder("error bundle: ").append(LiteProcessInfo.liteBundles[i]);
            }
            else
            {
              bundleSet.add(liteBundle);
              for (Object dependName : liteBundle.getDependencies())
              {
                Bundle2 depend = this.bundleManager.getBundleByName((String)dependName);
                if (depend != null)
                  bundleSet.add(depend);
              }
            }
          }
          new StringBuilder("bundleSet: ").append(bundleSet.size());
          for (Object item : bundleSet)
            depends.add(item);
          resources = createResources(new Bundle2(bundleData), depends);
        }
        catch (Throwable e)
        {
          TraceLogger.w("BundleResources", e);
          // Any failure, including BundleResources refusing an empty id list, surfaces as a
          // RuntimeException.
          throw new RuntimeException(e);
        }
      }
    }
    return resources;
  }

  private Set getShallowDepends(Bundle2 bundle, String... extraNames)
  {
    if (bundle == null)
    {
      Log.w("BundleResources", "getShallowDepends: (bundle==null)");
      return null;
    }
    Set depends = bundle.getDependencies();
    Set dependNames = null;
    // Merges the declared dependency names with the extra names into a new set, so the bundle's
    // own set is not modified.
    if ((depends != null) && (!depends.isEmpty()))
    {
      if ((extraNames != null) && (extraNames.length > 0))
      {
        dependNames = new HashSet(depends.size() + extraNames.length);
        dependNames.addAll(depends);
        for (String name : extraNames)
          dependNames.add(name);
      }
      else
      {
        dependNames = new HashSet(depends.size());
        dependNames.addAll(depends);
      }
    }
    else if ((extraNames != null) && (extraNames.length > 0))
    {
      dependNames = new HashSet(extraNames.length);
      for (String name : extraNames)
        dependNames.add(name);
    }
    HashSet result = new HashSet();
    // Example: if A declares {B} with extra name C, and B declares {D}, the result holds A, B, C,
    // D and anything C declares. The bundle itself is always included, so its own path is added
    // too.
    collectBundles(result, bundle, dependNames);
    return result;
  }

  private boolean anyBundleContainsResources()
  {
    // Returns true as soon as one bundle has resources, and false for an empty collection.
    for (Object o : this.bundleManager.getBundleCollection())
    {
      if (((Bundle2)o).containsResources())
        return true;
    }
    return false;
  }

  @Override
  public final Resources getApplicationResources()
  {
    Resources resources;
    synchronized (this)
    {
      // A lite process always goes through createApplicationResources, which keeps its own cache
      // entry under the same key.
      if (LiteProcessInfo.getInstance(this.launcherApplication).isCurrentProcessALiteProcess())
      {
        resources = createApplicationResources();
      }
      else
      {
        Resources cached = (Resources)this.cacheResources.get("application_resources");
        resources = cached;
        if (cached == null)
        {
          this.bundleManager.awaitInit();
          // A host whose bundles bring no resources of their own: the host resources are the
          // APK's own, as the base context already has them.
          if (!anyBundleContainsResources())
          {
            resources = this.launcherApplication.getBaseContext().getResources();
            // Cached so later calls skip the scan; this entry is a plain Resources, not a
            // BundleResources.
            this.cacheResources.put("application_resources", resources);
            return resources;
          }
          try
          {
            String sourceDir = this.launcherApplication.getApplicationInfo().sourceDir;
            BundleData bundleData = new BundleData();
            bundleData.name = "application_resources";
            bundleData.version = UpgradeHelper.getInstance(this.launcherApplication).getProductVersion();
            bundleData.location = sourceDir;
            bundleData.packageId = 127;
            TraceLogger.d("BundleResources", "apkSourceDir: " + sourceDir);
            // Every bundle is passed as a dependency; createResources skips those without
            // resources and those with id 127.
            resources = createResources(new Bundle2(bundleData), this.bundleManager.getBundleCollection());
          }
          catch (Throwable e)
          {
            TraceLogger.w("BundleResources", e);
            throw new RuntimeException(e);
          }
        }
      }
    }
    return resources;
  }

  @Override
  public final Resources getResources2(Bundle2 bundle, String... dependNames)
  {
    Resources resources;
    synchronized (this)
    {
      // In a lite process, or with unique package ids, dependNames are ignored and the shared
      // object is returned.
      if (LiteProcessInfo.getInstance(this.launcherApplication).isCurrentProcessALiteProcess())
      {
        resources = getApplicationResources();
      }
      else if (this.packageIdsUnique)
      {
        resources = getApplicationResources();
      }
      else
      {
        String bundleName = bundle.getName();
        // Without dependNames, the recorded set is left alone and any cached object is reused.
        if ((dependNames != null) && (dependNames.length > 0))
        {
          // Example: recorded {B, C} and requested {C, B} keep the cache, while requested {B}
          // differs in size and forces a rebuild. Duplicates in dependNames collapse in the set.
          Set requested = new HashSet(Arrays.asList(dependNames));
          if (this.cacheResources.containsKey(bundleName))
          {
            Set recorded = (Set)this.bundleDepends.get(bundleName);
            // Drop the cached resources when the requested depends changed
            if ((recorded == null) || (recorded.size() != requested.size()) || (!recorded.containsAll(requested)))
            {
              this.bundleDepends.put(bundleName, requested);
              this.cacheResources.remove(bundleName);
            }
          }
          else
          {
            this.bundleDepends.put(bundleName, requested);
          }
        }
        Resources cached = (Resources)this.cacheResources.get(bundleName);
        if (cached == null)
        {
          this.bundleManager.awaitInit();
          resources = createResources(bundle, getShallowDepends(bundle, dependNames));
          // The locale is applied only to a newly built object; a cached one is returned as it
          // was.
          LauncherApplication.getInstance().setLocaleToResources(resources);
        }
        else
        {
          Log.d("BundleResources", "Cached resource: bundle=[" + bundleName + "], cache it. [0]");
          resources = cached;
        }
      }
    }
    return resources;
  }

  @Override
  public final Resources appendResources(BundleResources bundleResources, String... bundleNames)
  {
    // Every name must belong to a known bundle, since getBundleByName's result is dereferenced;
    // when two names share a package id, only the later one is kept.
    HashMap namesByPackageId = new HashMap(bundleNames.length);
    for (String name : bundleNames)
      namesByPackageId.put(this.bundleManager.getBundleByName(name).getPackageId(), name);
    new StringBuilder("appendResourcesByBundleName: integers").append(StringUtil.map2String(namesByPackageId));
    List packageIds = bundleResources.packageIds;
    new StringBuilder("appendResourcesByBundleName: packageIDs").append(StringUtil.collection2String(packageIds));
    // keySet is a view, so removing through its iterator also drops those entries from the map;
    // the remaining keys still map to their names.
    Set missingIds = namesByPackageId.keySet();
    Iterator iterator = missingIds.iterator();
    while (iterator.hasNext())
    {
      // The int is boxed again for contains, matching the Integer elements of packageIds.
      if (packageIds.contains(((Integer)iterator.next()).intValue()))
        iterator.remove();
    }
    if (missingIds.isEmpty())
    {
      TraceLogger.i("BundleResources", "Not need to appendResourcesByBundleName(bundleResources=" + bundleResources + ", bundleNames=" + StringUtil.array2String(bundleNames) + ")");
      return bundleResources;
    }
    Set recorded = (Set)this.bundleDepends.get(bundleResources.bundle.getName());
    // Copying leaves the recorded set in bundleDepends unchanged here; getResources2 records the
    // new set.
    Set depends = (recorded == null) ? new HashSet() : new HashSet(recorded);
    for (Object packageId : missingIds)
      depends.add(namesByPackageId.get(packageId));
    // Example: packageIds [27, 30], names X (30) and Y (31), recorded {A}. Only 31 is missing, so
    // the request becomes {A, Y}, which differs from {A} and causes a rebuild. With unique ids or
    // in a lite process, the shared application object comes back instead.
    return getResources2(bundleResources.bundle, (String[])depends.toArray(new String[depends.size()]));
  }

  @Override
  public void clearCachedBundleResources()
  {
    try
    {
      // Only the cache is cleared. bundleDepends and bundlePaths keep their entries, so later
      // builds still compare against the old depends and skip disk checks for known locations.
      this.cacheResources.clear();
      // The exception is only handed to the log, to record the caller's stack.
      TraceLogger.i("BundleResources", "clearCachedBundleResources success.", new RuntimeException("stack"));
      return;
    }
    catch (Exception e)
    {
      TraceLogger.w("BundleResources", "clearCachedBundleResources", e);
      return;
    }
  }

  public String getBundleResourceLocation(String bundleName, String location)
  {
    // Returns the location unchanged; createResources passes every dependency path through here,
    // so a subclass override changes which path is added.
    return location;
  }

  public Map getCacheResources()
  {
    // Returns the live cache map itself, so changes the caller makes affect later lookups.
    return this.cacheResources;
  }

  // Rethrows checked reflection exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // T is erased, so the cast does nothing at run time and the original throwable is thrown
    // whether checked or not; the method never returns normally.
    throw (T)thrown;
  }
}

/*
 * A Resources object for one bundle, whose asset manager holds the host APK plus the dependency
 * bundles listed by package id. Each lookup override calls the framework method. On
 * NotFoundException, it throws a new exception from createNotFoundException. That message uses the
 * resource id's package byte to tell whether the package was loaded, whether its bundle file may
 * be gone, or whether the id came from elsewhere. ResourcesManagerImpl.appendResources reads the
 * sorted packageIds list to see which packages are already present.
 */
package com.alipay.mobile.quinox.resources;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.error.BundleResourceException;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BundleResources extends Resources
{
  public final Bundle2 bundle;
  private final String description;
  private final BundleManager bundleManager;
  /**
   * Sorted ascending Integer package ids whose asset paths were added; the caller's list itself is
   * sorted in place and kept, not copied.
   */
  final List packageIds;

  public BundleResources(AssetManager assetManager, DisplayMetrics displayMetrics, Configuration configuration, BundleManager bundleManager, Bundle2 bundle, List packageIds, String description)
  {
    super(assetManager, displayMetrics, configuration);
    // An empty list is refused, so every instance has at least one package id; createResources
    // produces an empty list when no dependency was added.
    if (packageIds.isEmpty())
    {
      throw new BundleResourceException("new BundleResources(bundle=" + bundle + "), ids[] is empty, description:" + description);
    }
    this.bundleManager = bundleManager;
    this.bundle = bundle;
    // Natural ordering requires every element to be a non-null Integer.
    Collections.sort(packageIds);
    this.packageIds = packageIds;
    this.description = description;
    Log.w("BundleResources", "new BundleResources() " + bundle + ", packageId=" + bundle.getPackageId() + ", depends:" + StringUtil.collection2String(this.packageIds) + ", description:" + this.description);
  }

  private Resources.NotFoundException createNotFoundException(int resourceId, Resources.NotFoundException cause)
  {
    // The arithmetic shift keeps the top byte: 0x7f010001 gives 127 and 0x1b020003 gives 27.
    int packageId = resourceId >> 24;
    String details = "resourceId=[0x" + Integer.toHexString(resourceId) + "][" + resourceId + "], packageId=[" + packageId + "], mPackageIDs=" + StringUtil.collection2String(this.packageIds) + ", bundle=" + this.bundle + ", size=" + this.bundle.getSize() + ", md5=" + this.bundle.getMD5() + ", mDescription={" + this.description + "}";
    String message = details;
    if (Build.VERSION.SDK_INT >= 21)
    {
      try
      {
        AssetManager assets = getAssets();
        // Called through reflection; any failure, including the method being absent, only drops
        // this extra detail from the message.
        Object identifiers = ReflectUtil.invokeMethod(((Object)assets).getClass(), assets, "getAssignedPackageIdentifiers", null, null);
        if (identifiers instanceof SparseArray)
        {
          SparseArray assigned = (SparseArray)identifiers;
          // List the assigned package ids when the requested one is missing
          if (assigned.get(packageId, null) == null)
          {
            int size = assigned.size();
            ArrayList assignedIds = new ArrayList(size);
            for (int index = 0; index < size; index++)
              assignedIds.add(Integer.valueOf(assigned.keyAt(index)));
            message = details + ", assignedPackageIDs=";
            message = message + StringUtil.collection2String(assignedIds);
          }
        }
      }
      catch (Throwable e)
      {
        TraceLogger.w("BundleResources", e);
      }
    }
    Resources.NotFoundException exception;
    // If the id's package is among those loaded, the cause is sought in its bundle; otherwise the
    // id came from a package this object never loaded.
    if (this.packageIds.contains(packageId))
    {
      Bundle2 owner;
      if (27 == resourceId)
        owner = this.bundle;
      else
        owner = this.bundleManager.getBundleByPackageId(packageId);
      // A bundle whose file no longer exists at its location is reported separately from a plain
      // miss.
      if (owner == null)
        exception = new Resources.NotFoundException(message + " >>> null==bundle");
      else if (!new File(owner.getLocation()).exists())
        exception = new Resources.NotFoundException(message + " >>> Bundle's file is deleted?");
      else
        exception = new Resources.NotFoundException(message + " >>> Nothing found.");
    }
    else
    {
      exception = new Resources.NotFoundException(message + " >>> are you using correct Context?");
    }
    // Keeps the framework's exception as the cause, so its message and stack stay available.
    exception.initCause(cause);
    return exception;
  }

  @Override
  public final int getColor(int id)
  {
    // Only this one-argument overload is overridden. A found value passes through unchanged, and a
    // miss is rethrown with the diagnostic message.
    try
    {
      int color = super.getColor(id);
      return color;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final ColorStateList getColorStateList(int id)
  {
    try
    {
      ColorStateList colorStateList = super.getColorStateList(id);
      return colorStateList;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final float getDimension(int id)
  {
    // A miss is replaced in the same way as in getColor; a successful lookup is not altered.
    try
    {
      float dimension = super.getDimension(id);
      return dimension;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final int getDimensionPixelOffset(int id)
  {
    try
    {
      int offset = super.getDimensionPixelOffset(id);
      return offset;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final int getDimensionPixelSize(int id)
  {
    try
    {
      int size = super.getDimensionPixelSize(id);
      return size;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final Drawable getDrawable(int id)
  {
    // The drawable from super is returned as is; only a NotFoundException is replaced.
    try
    {
      Drawable drawable = super.getDrawable(id);
      return drawable;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final XmlResourceParser getLayout(int id)
  {
    // The parser from super is returned unchanged; only a miss gains the diagnostic message.
    try
    {
      XmlResourceParser parser = super.getLayout(id);
      return parser;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final String getResourcePackageName(int id)
  {
    try
    {
      String packageName = super.getResourcePackageName(id);
      return packageName;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final String getString(int id)
  {
    // As with the other getters, only a NotFoundException is intercepted; other exceptions
    // propagate untouched.
    try
    {
      String string = super.getString(id);
      return string;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final CharSequence getText(int id)
  {
    try
    {
      CharSequence text = super.getText(id);
      return text;
    }
    catch (Resources.NotFoundException e)
    {
      throw createNotFoundException(id, e);
    }
  }

  @Override
  public final String toString()
  {
    // Leaves out size, md5 and description, which only the not-found message includes.
    return "BundleResources{mBundle=" + this.bundle + ", mPackageIDs=" + StringUtil.collection2String(this.packageIds) + '}';
  }
}

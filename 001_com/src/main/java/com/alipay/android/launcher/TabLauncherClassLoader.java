/*
 * Class loader that first delegates to its parent and, on failure, tries each class loader the
 * widget factory reports, in list order. During that search it skips the loader passed as
 * pathClassLoader, null entries and loaders that throw. When nothing resolves the name, the miss
 * is logged and a ClassNotFoundException is thrown.
 */
package com.alipay.android.launcher;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Iterator;

class TabLauncherClassLoader extends ClassLoader {
   final TabLauncherFragment fragment;
   final ClassLoader pathClassLoader;

   TabLauncherClassLoader(TabLauncherFragment fragment, ClassLoader parent, ClassLoader pathClassLoader) {
      super(parent);
      this.fragment = fragment;
      this.pathClassLoader = pathClassLoader;
   }

   public Class<?> loadClass(String name) throws ClassNotFoundException {
      Class found = null;

      try {
         // A miss in the parent is swallowed so that the factory loaders still get a chance.
         found = super.loadClass(name);
      } catch (ClassNotFoundException e) {
      }

      // fall back to the widget factory's class loaders, skipping the path class loader
      if(found == null) {
         Iterator iterator = this.fragment.mXmlWidgetFactory.getClassloaders().iterator();

         while(iterator.hasNext()) {
            ClassLoader loader = (ClassLoader)iterator.next();
            if(loader != null) {
               Class loaded;
               try {
                  if(loader == this.pathClassLoader) {
                     continue;
                  }

                  loaded = loader.loadClass(name);
               } catch (Exception e) {
                  continue;
               }

               if(loaded != null) {
                  found = loaded;
                  // The first loader that returns a class wins, and later loaders are not
                  // consulted.
                  break;
               }
            }
         }
      }

      if(found == null) {
         ClassNotFoundException notFound = new ClassNotFoundException("TabLauncher ClassLoader class Not Found: " + name);
         LoggerFactory.getTraceLogger().error("TabLauncher", notFound);
         throw notFound;
      } else {
         return found;
      }
   }
}

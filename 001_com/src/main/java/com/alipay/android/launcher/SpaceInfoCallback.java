/*
 * Receives the results of the batch space-info request and only logs them. Entries for
 * searchbar_friend and searchbar_wealth get their own debug lines, and other space codes are
 * ignored.
 */
package com.alipay.android.launcher;

import android.text.TextUtils;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Iterator;
import java.util.List;

class SpaceInfoCallback implements AdvertisementService.IAdGetSpaceInfoCallBack {
   final TabLauncherFragment fragment;

   SpaceInfoCallback(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Delegates to Object.clone and passes any failure through sneakyThrow, so the original
    * throwable is rethrown without wrapping.
    */
   protected Object clone() {
      try {
         return super.clone();
      } catch (Throwable e) {
         throw SpaceInfoCallback.<RuntimeException>sneakyThrow(e);
      }
   }

   // rethrows the original throwable without wrapping it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast to T lets a checked throwable leave without a declaration, and the
      // declared RuntimeException return is never reached.
      throw (T)thrown;
   }

   public void onFail(List<String> spaceCodes) {
      // spaceCodes must be non-null because size() is read before any check; an empty list logs
      // the count and stops.
      LoggerFactory.getTraceLogger().debug("TabLauncherFragment", "spaceInfo collection-onfail-" + spaceCodes.size());
      if(spaceCodes.size() > 0) {
         Iterator iterator = spaceCodes.iterator();

         while(iterator.hasNext()) {
            String spaceCode = (String)iterator.next();
            // A code matches only when it is non-empty and equal to one of the two search-bar
            // codes, and failures for both codes share one message.
            if(!TextUtils.isEmpty(spaceCode) && (TextUtils.equals(spaceCode, "searchbar_friend") || TextUtils.equals(spaceCode, "searchbar_wealth"))) {
               LoggerFactory.getTraceLogger().debug("TabLauncherFragment", "tablauncher getSpaceInfo fail");
            }
         }
      }

   }

   public void onSuccess(List<SpaceInfo> spaceInfos) {
      LoggerFactory.getTraceLogger().debug("TabLauncherFragment", "spaceInfo collection-onsuccess-" + spaceInfos.size());
      if(spaceInfos.size() > 0) {
         Iterator iterator = spaceInfos.iterator();

         while(iterator.hasNext()) {
            SpaceInfo info = (SpaceInfo)iterator.next();
            // Null entries are skipped, and each matching SpaceInfo is logged through its string
            // form.
            if(info != null) {
               if(TextUtils.equals(info.spaceCode, "searchbar_friend")) {
                  LoggerFactory.getTraceLogger().debug("TabLauncherFragment", "searchbar_friend getSpaceInfo:" + info);
               } else if(TextUtils.equals(info.spaceCode, "searchbar_wealth")) {
                  LoggerFactory.getTraceLogger().debug("TabLauncherFragment", "searchbar_wealth getSpaceInfo:" + info);
               }
            }
         }
      }

   }
}

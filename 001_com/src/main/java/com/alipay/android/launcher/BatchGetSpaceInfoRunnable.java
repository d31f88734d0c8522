/*
 * Requests ad space info for the two search-bar space codes through the fragment's ads service and
 * hands the results to the fragment's adsCallBack.
 */
package com.alipay.android.launcher;

import java.util.ArrayList;

class BatchGetSpaceInfoRunnable implements Runnable {
   final TabLauncherFragment fragment;

   BatchGetSpaceInfoRunnable(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      ArrayList spaceCodes = new ArrayList();
      spaceCodes.add("searchbar_friend");
      spaceCodes.add("searchbar_wealth");
      this.fragment.mAdsService.batchGetSpaceInfoByCode(spaceCodes, null, false, this.fragment.adsCallBack);
   }
}

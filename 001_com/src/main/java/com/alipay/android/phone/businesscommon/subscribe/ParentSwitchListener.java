/*
 * Turns a switch toggle on a top-level subscription row into a change request: the row's
 * SwitchModel fields plus the new checked state are serialized to JSON and passed to the owning
 * activity, keyed by the row's index as a string.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.commonui.widget.APAbsTableView.OnSwitchListener;

final class ParentSwitchListener implements OnSwitchListener {
   final SwitchModel model;
   final SubScribeSettingActivity activity;

   ParentSwitchListener(SubScribeSettingActivity activity, SwitchModel model) {
      this.activity = activity;
      this.model = model;
      // never runs; only keeps a reference to ClassVerifier
      if (Boolean.FALSE) {
         ClassVerifier.class.toString();
      }
   }

   public final void onSwitchListener(boolean isChecked, View view) {
      JSONObject json = new JSONObject();
      json.put("bizId", this.model.bizId);
      json.put("bizName", this.model.bizName);
      json.put("memo", this.model.memo);
      // Only the subscribe value comes from the toggle; every other field is copied from the model
      // as loaded, and the model itself is not updated here.
      json.put("subscribe", isChecked);
      json.put("index", this.model.index);
      json.put("hasSubItem", this.model.hasSubItem);
      json.put("hasParent", this.model.hasParent);
      this.activity.sendSwitchChange(String.valueOf(this.model.index), json.toJSONString());
   }
}

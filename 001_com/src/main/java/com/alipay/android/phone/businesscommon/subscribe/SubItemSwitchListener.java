/*
 * Handles a switch toggle on a child subscription row the same way as on parent rows: the model
 * fields and the new checked state become one JSON string, which the activity receives with the
 * row index as its key.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.commonui.widget.APAbsTableView.OnSwitchListener;

final class SubItemSwitchListener implements OnSwitchListener {
   final SwitchModel model;
   final SubScribeSettingActivity activity;

   SubItemSwitchListener(SubScribeSettingActivity activity, SwitchModel model) {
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
      json.put("subscribe", isChecked);
      json.put("index", this.model.index);
      json.put("hasSubItem", this.model.hasSubItem);
      json.put("hasParent", this.model.hasParent);
      // The key is the flat index given to this row when the list was built, the same string the
      // query task used as this row's key in the map it passed to saveData.
      this.activity.sendSwitchChange(String.valueOf(this.model.index), json.toJSONString());
   }
}

/*
 * Runnable that sets up the navigation bar buttons from two JSON strings, but only when the
 * flybird layout exists. The left JSON makes either a text button that calls leftAction or, when
 * it has a type, a speaker button; the right JSON always makes a text button that calls
 * rightAction. The adapter's show flags are only logged here, and WindowShowTask makes the buttons
 * visible.
 */
package com.alipay.android.app.flybird.ui.window;

import android.text.TextUtils;
import android.widget.TextView;

import com.alipay.android.app.birdnest.navbar.NavBarClickAction;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class NavButtonShowTask implements Runnable {
   final String leftJson;
   final String rightJson;
   /**
    * These actions are fired by NavLeftClickListener and NavRightClickListener; either may be
    * null, and then taps do nothing.
    */
   final NavBarClickAction leftAction;
   final NavBarClickAction rightAction;
   final FlyBirdWindowActivityAdapter adapter; 
	   
   NavButtonShowTask(FlyBirdWindowActivityAdapter window, String str1, String str2,
		   NavBarClickAction action1, NavBarClickAction action2) {
      this.adapter = window;
      this.leftJson = str1;	//左侧按钮JSON
      this.rightJson = str2;	//右侧按钮JSON
      this.leftAction = action1;	//监听
      this.rightAction = action2;	//监听
   }

   public final void run() {
      if (this.adapter.activity.findViewById(ResUtils.getId("flybird_layout")) == null) {
         LogUtils.record(4, "NavBarPlugin showNavButton:", "NULL");
      } else {
         LogUtils.record(4, "leftLabel rightLabel:", this.leftJson + " " + this.rightJson);

         try {
            String left_txt;
            // A null or empty JSON string leaves that side of the bar untouched.
            if (!TextUtils.isEmpty(this.leftJson)) {
               JSONObject jsonObj = new JSONObject(this.leftJson);
               if (!jsonObj.has("type")) {//无type时为文字按钮
                  FlyBirdWindowActivityAdapter.clearLeftNav(this.adapter);
                  left_txt = jsonObj.optString("text");
                  TextView leftText = (TextView)this.adapter.activity.findViewById(ResUtils.getId("nav_left_textview"));
                  leftText.setText(left_txt);
                  leftText.setOnClickListener(new NavLeftClickListener(this));
               } else {
            	  // Any type value clears the speaker nav first, but only "speaker" sets it up
            	  // again, e.g. {"type":"speaker","amount":"5","on":"1"}; any other type leaves it
            	  // cleared.
            	  FlyBirdWindowActivityAdapter.clearSpeakerNav(this.adapter);
                  if (jsonObj.optString("type").equals("speaker")) {//{"type":"speaker"} 
                     // amount、on：语音提示开关
                     String amount = jsonObj.optString("amount");
                     String status = jsonObj.optString("on");
                     // 显示语音提示按钮
                     FlyBirdWindowActivityAdapter.setupSpeakerNav(adapter, amount, status);
                  }
               }
            }

            if (!TextUtils.isEmpty(this.rightJson)) {
               JSONObject rightObj = new JSONObject(this.rightJson);
               // Only the text key is read for the right button; a missing key gives an empty
               // label, because optString returns "".
               left_txt = rightObj.optString("text");
               FlyBirdWindowActivityAdapter.clearRightNav(this.adapter);
               TextView rightText = (TextView)this.adapter.activity.findViewById(ResUtils.getId("nav_right_textview"));
               rightText.setText(left_txt);
               rightText.setOnClickListener(new NavRightClickListener(this));
            }
         } catch (JSONException e) {
            // Malformed JSON stops processing at that point, so a bad left string also skips the
            // right button, and the error is only printed.
            e.printStackTrace();
         }

         if (this.adapter.showLeftImgButton) {
            LogUtils.record(4, "needShowNavLeftImgButton:", this.adapter.showLeftImgButton + "");
         }

         if (this.adapter.showLeftTextButton) {
            LogUtils.record(4, "needShowNavLeftTextButton:", this.adapter.showLeftTextButton + "");
         }

         if (this.adapter.showRightButton) {
            LogUtils.record(4, "needShowNavRightButton:", this.adapter.showRightButton + "");
         }
      }

   }
}

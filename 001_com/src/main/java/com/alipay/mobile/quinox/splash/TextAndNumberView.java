/*
 * Shows a horizontal row of NumberView digits followed by a bold white caption, resized to match a
 * count string. setNumber either takes a JSON string directly or, for the input "n", reads the one
 * stored under key "num" in the "hongbao_welcome" preferences. It reads the "hongbaonum" field,
 * grows or trims viewList from the end so there is one view per character, and gives each view one
 * character. viewList mirrors the NumberView children, and textView is kept as the last child.
 */
package com.alipay.mobile.quinox.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextAndNumberView extends LinearLayout {
    private Context context;

    private List<NumberView> viewList = new ArrayList<NumberView>();
    private TextView textView;
    LinearLayout.LayoutParams params;

   
    public TextAndNumberView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    
    private void init() {
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addNumberView(2);
        addTextView();
    }
    

    private void addNumberView(int addNum) {
        for (int i = 1; i <= addNum; i++) {

            // The third argument drops by 10 per view within a call, so the two views from init
            // get 40 and 30.
            NumberView v = new NumberView(this.context, "0123456789", 50 - (i * 10));
            v.setLayoutParams(params);

            v.setId(i);

            viewList.add(v);

            addView(v);
        }
        // Newly appended digits would land after the caption, so the caption is removed and
        // re-added to stay last.
        if(textView!=null){
        	removeView(textView);
        	addView(textView);
        }
        
    }

    private void addTextView() {
        LinearLayout.LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The caption is only built when at least one digit view exists.
        if (viewList.size() <= 0) {
            return;
        }

        textView = new TextView(context);

        textView.setText("个好友正在发红包");

        textView.setTextColor(Color.WHITE);
        textView.getPaint().setFakeBoldText(true);
        // setTextSize already treats its argument as sp, so the value is passed unconverted.
        textView.setTextSize(15);

        textView.setLayoutParams(params);

        addView(textView);
    }

    /**
     * 根据手机的分辨率从 sp(缩放独立像素) 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 rounds to nearest; with scaledDensity 2, 15sp gives 30.5, truncated to 30.
        return (int) (spValue * fontScale + 0.5f);
    }

    public void setNumber(String params) {
    		 
    	
    	if(params.equals("n")){
    		SharedPreferences sp = context.getSharedPreferences("hongbao_welcome", Context.MODE_PRIVATE);
	        if(TextUtils.isEmpty(sp.getString("num", ""))){
	        		// With no stored count, every child is removed, so only the caption is shown
	        		// again.
	        		removeAllViews();
	        		if(viewList.isEmpty()){
	        			addView(textView);
	        			return;
	        		}
	                // This builds a fresh caption before viewList is cleared, and the caption
	                // gains an "N" prefix.
	                addTextView();
	        		viewList.clear();
	        		textView.setText("N"+textView.getText());
	        		return;
	        }else{
	        	params=sp.getString("num", "");
	        }
    	}
    	
        String num="";
		try {
			JSONObject obj = new JSONObject(params);
			num = obj.getString("hongbaonum");
		} catch (JSONException e) {
			e.printStackTrace();
			 
		}
    
       if(!num.equals("")){
    	   int realNumCount = num.length(); 
    	   
           // For "123" with two views, one view is appended and the caption is moved back to the
           // end.
           if (realNumCount > viewList.size()) {//增加numberView
               int addNum = realNumCount - viewList.size();
               addNumberView(addNum);
           } else if (realNumCount < viewList.size()) {//减少numberView
               // Extra views are dropped from the tail, which keeps viewList and the child views
               // in step.
               int removeCount = viewList.size() - realNumCount;
               for (int i = 0; i < removeCount; i++) {
                   removeView(viewList.get(viewList.size() - 1));
                   viewList.remove(viewList.size() - 1);
               }
           }
    	   
           for (int i = 0; i < viewList.size(); i++) {
               NumberView v = viewList.get(i);

               v.setNum(num.substring(i, i + 1));
           }
       }
 
    }


	
}

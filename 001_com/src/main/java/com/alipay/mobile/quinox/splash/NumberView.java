/*
 * Draws a single character column in white text at 30sp: either a scrolling strip of characters or
 * one fixed string. While no fixed string is set, onDraw draws every character of str stacked
 * vertically. Each frame then moves the strip by speed and calls invalidate, so it keeps scrolling
 * until setNum supplies a non-empty value. The static helpers convert between dp, sp and pixels
 * using the display metrics.
 */
package com.alipay.mobile.quinox.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class NumberView extends TextView {

    String str;
    float x;
    float y;
    /**
     * Pixels the strip moves per frame; zero leaves it still and schedules no redraws.
     */
    float speed;
    Paint paint;
    String n;

    public NumberView(Context context) {
        super(context);
        this.str = "0123456789";
        this.x = 0;
        this.y = 0;
        this.speed = 0;
        this.n = "";
        
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The view is sized to one character cell: the width of "0" and one line height from the
        // font metrics.
        paint.setTextSize(sp2px(context,30));
        setWidth((int) paint.measureText("0"));
        setHeight((int) measureTextHeight(paint));
        
    }

    /**
     * Characters of str are drawn top to bottom, so its order sets the scroll order.
     */
    public NumberView(Context context, String str, float speed) {
    	this(context);
        this.str = str;
        this.speed = speed;
    }

    private double measureTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Rounds the ascent-to-descent span up to whole pixels; this value is both the view height
        // and the row pitch in onDraw.
        return Math.ceil(metrics.descent - metrics.ascent);
    }
  
  /** 
   *        dp转px 
   * @param context 
   * @param dpValue 
   * @return 
   */  
  public static int dp2px(Context context, float dpValue) {  
      final float scale = context.getResources().getDisplayMetrics().density;  
      // Adding 0.5 before the int cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 +
      // 0.5 = 28px.
      return (int) (dpValue * scale + 0.5f);  
  }  
    
  /** 
   *        px转dp 
   * @param context 
   * @param pxValue 
   * @return 
   */  
  public static int px2dp(Context context, float pxValue) {  
      final float scale = context.getResources().getDisplayMetrics().density;  
      return (int) (pxValue / scale + 0.5f);  
  }  
    
  /** 
   *        sp转px 
   * @param context 
   * @param spValue 
   * @return 
   */  
  public static int sp2px(Context context, float spValue) {  
      final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
      return (int) (spValue * fontScale + 0.5f);  
  }
    
    @Override  
    public boolean isFocused() {  
        return true;  
    }  

    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);
        // An empty n selects the rolling strip; any other value is drawn alone.
        if (n.equals("")){
	        for (int i=0;i < str.length(); i++){
	        	
	        	String s = str.substring(i,  i + 1);
	            // Row i sits at baseline (i + 1) * lineHeight - textSize / 4, shifted up by y, so
	            // only the row at the current offset falls inside the one-cell view.
	            canvas.drawText(s, x, (float) ((i + 1) * measureTextHeight(paint)) - paint.getTextSize() / 4 - y, paint);
	        }
	        if (speed!=0){
	            y += speed;
	            // Offset wraps after ten line heights, matching the ten characters of the default
	            // string.
	            if (y >= 10 * measureTextHeight(paint)){
	                y = 0;
	            }
	            invalidate();
	        }
        }else{
        	// The fixed value uses the same baseline as row 0 with no offset, so it sits where the
        	// strip's first character would.
        	canvas.drawText(n + "", x, (float) measureTextHeight(paint) - paint.getTextSize() / 4, paint);
        }
    }

    /**
     * No redraw is requested here; the new value shows on the next draw.
     */
    public void setNum(String n){
        this.n = n;
    }
}

/*
 * Rounds the corners of a decoded bitmap as an image-loading plugin step. process paints the
 * source bitmap onto a same-sized ARGB_8888 bitmap as a rounded rectangle, leaving the corners
 * transparent. The roundWidth and roundHeight fields hold the corner radii and also form the
 * plugin key; quality is only stored and returned.
 */
package com.alipay.mobile.commonbiz.image.plugin;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;

public class RoundImagePlugin implements ImageWorkerPlugin {
    private int quality = 100;

	//RoundCorner
	private int roundWidth = 5;
	private int roundHeight = 5;
    
    /**
     * Builds the key from both radii, so each radius pair gets its own key; with the defaults it
     * is "RoundImagePlugin.round5_5".
     */
    public String getPluginKey() {
    	return "RoundImagePlugin.round"+roundWidth+"_"+roundHeight;
    }
    
	public int getQuality() {
		return quality;
	}
	
	public int getRoundHeight() {
		return roundHeight;
	}

	public int getRoundWidth() {
		return roundWidth;
	}
	
	@Override
	public Bitmap process(APMultimediaTaskModel task, Bitmap ret) {
		if (ret == null)
			return null;
		
		int w = ret.getWidth(), h = ret.getHeight();
   	 	// ARGB_8888 keeps an alpha channel, which the transparent corners outside the rounded
   	 	// rectangle need.
   	 	Bitmap output = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
        // The shader fills the shape with the source pixels at the same coordinates; the rect
        // matches the bitmap size, so CLAMP never extends past the edge.
        final BitmapShader shader = new BitmapShader(ret, TileMode.CLAMP, TileMode.CLAMP); 
        final RectF rect = new RectF(0, 0, w, h);  
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);   
       	canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG  
                | Paint.FILTER_BITMAP_FLAG)); 
        
        // roundWidth and roundHeight are the x and y corner radii in pixels.
        canvas.drawRoundRect(rect, roundWidth, roundHeight, paint);
        return output;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setRoundHeight(int roundHeight) {
		this.roundHeight = roundHeight;
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
	}

	
}

/*
 * Plays a frame-by-frame bitmap animation once and then keeps showing its last frame. onMeasure
 * records the view size and asks for a redraw. The first draw with a non-zero width decodes every
 * resource in framesId and builds a destination rectangle that scales frames to the view height.
 * Each later draw paints the next frame and schedules another draw 80 ms later, until currentFrame
 * reaches the list size. releaseBitmaps recycles the decoded frames, after which they can no
 * longer be drawn.
 */
package com.alipay.android.launcher.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class AniView extends View{
	
	/**
	 * Size of the first decoded frame, 0 until getBitmap reads it; its ratio sets the destination
	 * rectangle used for every frame.
	 */
	int sourceWidth;
	int sourceHeight;
	private int[] framesId = new int[]{};
	private Paint mPaint = new Paint();
	private int vWidth;
	private int vHeight;
	/**
	 * Index of the next frame to draw; once it equals the list size the animation has ended and
	 * draw only repeats the last frame.
	 */
	int currentFrame = 0;
	/**
	 * Set after the first load attempt, so frames are decoded once even when that load gives an
	 * empty list.
	 */
	boolean isCreated = false;
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	RectF dst = null;
	/**
	 * Left offset that would centre the most recently decoded frame; a 1080-wide view and a
	 * 540-wide frame give 270.
	 */
	int start = 0;
	
	public AniView(Context context) {
		super(context);
	}
	
	public AniView(Context context,List<Bitmap> bitmapList) {
		this(context);
	}

	public AniView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AniView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private Bitmap getBitmap(Resources resources, int resourceId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // source size is known before the full decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, opts);
        if (sourceWidth == 0) {
            sourceWidth = opts.outWidth;
            sourceHeight = opts.outHeight;
        }
        opts.inJustDecodeBounds = false;
        try {
        	Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, opts);
        	start = (vWidth - bitmap.getWidth())/2;
        	return bitmap;
        } catch (OutOfMemoryError e) {
        	return null;
        }
	}

	private List<Bitmap> getBitmaps(Resources resources) {
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (int i=0; i<framesId.length; i++) {
			list.add(getBitmap(resources, framesId[i]));
		}
		return list;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		LoggerFactory.getTraceLogger().debug("qqq", "draw1 sourceWidth = "+sourceWidth + " sourceHeight = "+sourceHeight);
		
		if (bitmapList != null && bitmapList.size() != 0 && currentFrame == bitmapList.size()) {
			LoggerFactory.getTraceLogger().debug("qqq", "draw2 bitmapList.size() = "+bitmapList.size());
			
			LoggerFactory.getTraceLogger().debug("qqq", "draw2.1 dst = "+dst.width() + "  " + dst.height());
			
			canvas.drawBitmap(bitmapList.get(bitmapList.size()-1), null, dst, mPaint);
			return;
		}

		LoggerFactory.getTraceLogger().debug("qqq", "draw3 isCreated = " + isCreated);
		if (vWidth > 0 && !isCreated) {
			bitmapList = getBitmaps(getResources());
			LoggerFactory.getTraceLogger().debug("qqq", "draw3.1 vWidth = " + vWidth + " vHeight = "+vHeight);
			// Scales the frame to the full view height and centres it horizontally; for example,
			// with a 1080x1920 view and 540x960 frames the width is 1080, giving left 0 and right
			// 1080. This divides by sourceHeight, so it is only done once frame bounds were read.
			if (sourceHeight > 0) {
				dst = new RectF((vWidth - vHeight * sourceWidth / sourceHeight) / 2, 0, (vWidth + vHeight * sourceWidth / sourceHeight) / 2, vHeight);
			}
			isCreated = true;
		}
		if (bitmapList != null && bitmapList.size() != 0) {
			// The post-increment advances to the next frame, and the 80 ms delayed redraw gives
			// about 12.5 frames per second until the first branch takes over.
			canvas.drawBitmap(bitmapList.get(currentFrame++), null, dst, mPaint);
			LoggerFactory.getTraceLogger().debug("qqq", "draw4 draw bitmap");
			postInvalidateDelayed(80);
		}
		LoggerFactory.getTraceLogger().debug("qqq", "draw4 bitmapList size = 0");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight report the last layout size, which is 0 before the first layout,
		// so draw waits for a non-zero width before loading frames.
		vWidth = getWidth();
		vHeight = getHeight();
		
		postInvalidate();
		
		LoggerFactory.getTraceLogger().debug("qqq", "onMeasure vWidth = "+vWidth + " vHeight = "+vHeight);
	}

	public void releaseBitmaps() {
		LoggerFactory.getTraceLogger().debug("qqq", "releaseBitmaps");
		
		if (bitmapList != null) {
			for (int j=0; j<bitmapList.size(); j++) {
				bitmapList.get(j).recycle();
			}
		}
		
	}
}

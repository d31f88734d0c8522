/*
 * Routes loaded images to a `LoadImageCallback` instead of displaying them. A `BitmapDrawable`
 * passed to `setImageDrawable` has its bitmap handed to the callback, and anything the callback
 * throws is logged. Other drawables are ignored, and the superclass method is never called, so the
 * view itself shows nothing.
 */
package com.alipay.android.app.vr.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.app.vr.LoadImageCallback;

final class CallbackImageView extends ImageView {
	final LoadImageCallback callback;

	CallbackImageView( Context context , LoadImageCallback cb ){
		super( context );
		callback = cb;
	}


	@Override
	public final void setImageDrawable(Drawable drawable) {

		if (drawable instanceof BitmapDrawable) {
			try {
                callback.onImageLoaded(((BitmapDrawable) drawable).getBitmap());
                return;
			} catch (Throwable t) {
			    LogUtil.printException(t);
			}
		}
		return;
	}

}

/*
 * Writes, scales and shrinks bitmap files. scaleBitmapToFile reads only an image file's bounds,
 * and if it is larger than the target it decodes it, scales it with scale, writes a JPEG through
 * saveBitmapToFile to a sibling "_temp" file and renames that over the original. saveBitmapToFile
 * recycles the bitmap it is given, so callers must not draw or reuse it after the call.
 */
package com.alipay.mobile.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTool {
	private static final String TAG = BitmapTool.class.getSimpleName();
	
	/**
	 * Returns true only when compress reports success. Any non-null bitmap is recycled in the
	 * finally block, whether it was saved or not; a null bitmap returns false at once.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File toFile){
		boolean isSaved = false;
		FileOutputStream fileOutputStream = null;
		if (bitmap == null){
			LoggerFactory.getTraceLogger().error(TAG, "the bitmap to be savefile is null");
			return isSaved;
		}
		try {
			fileOutputStream = new FileOutputStream(toFile);
			if (bitmap.compress(format, quality, fileOutputStream)){
				isSaved = true;
			}else{
				LoggerFactory.getTraceLogger().error(TAG, "the bitmap compress error");
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}finally{
			if (fileOutputStream != null){
				try {
					// A flush or close failure is only logged, so the result can be true even
					// then.
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					LoggerFactory.getTraceLogger().error(TAG, e);
				}
			}
			if (!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		return isSaved;
	}
	
	/**
	 * scale bitmap
	 * @param newWidth new Bitmap width
	 * @param newHeight new Bitmap height
	 */
	public static Bitmap scale(Bitmap bitmap, int newWidth, int newHeight){
		if (bitmap == null){
			LoggerFactory.getTraceLogger().error(TAG, "the bitmap to be scaled is null");
			return null;
		}
		Bitmap retBitmap = null;
		float oldWidth = bitmap.getWidth();
		float oldHeight = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// Float division gives per-axis factors; for example 400x300 to 200x200 gives 0.5 and
		// about 0.667, so the aspect ratio is not kept. The source bitmap is left alive.
		float scaleWidth = newWidth/oldWidth;
		float scaleHeight = newHeight/oldHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		// Uses the whole source area with filtering on, so the result is the requested size.
		retBitmap =  Bitmap.createBitmap(bitmap, 0, 0, (int)oldWidth, (int)oldHeight, matrix, true);
		return retBitmap;
	}
	
	/**
	 * scale bitmap file in place when it is larger than the given size
	 * @param bitmapFile bitmap file to be scaled
	 */
	public static void scaleBitmapToFile(File bitmapFile, int newWidth, int newHeight){
		/*create a bitmap options*/
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
		// Scales only when the file is larger in either direction, never up: a 1080x1920 file with
		// a 720x1280 target is shrunk, a 600x800 one is left as it is.
		if(newWidth<options.outWidth ||newHeight<options.outHeight){
			options.inJustDecodeBounds = false;
			Bitmap oldBitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
			// If decoding fails, scale returns null and saveBitmapToFile returns false, so nothing
			// is written.
			Bitmap newBitmap = scale(oldBitmap, newWidth, newHeight);
			File tempFile = new File(bitmapFile.getAbsolutePath()+"_temp");
			// Writing to a temp file first leaves the original intact if the compress fails.
			boolean isSaved = BitmapTool.saveBitmapToFile(newBitmap, Bitmap.CompressFormat.JPEG, 80, tempFile );
			if (isSaved){
				if (tempFile.exists() && tempFile.isFile()){
					// A successful rename replaces the original; if it fails, the error is logged
					// and the temp file stays beside the original.
					if (tempFile.renameTo(bitmapFile)){
					}else {
						LoggerFactory.getTraceLogger().error(TAG, "tempBitmapFile rename failed");
					}
				}else{
					LoggerFactory.getTraceLogger().error(TAG, "tempBitmapFile is not a file or exits");
				}
			}
		}
	}
	
}

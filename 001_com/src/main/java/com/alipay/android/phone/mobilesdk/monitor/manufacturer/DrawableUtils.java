/*
 * Turns a Drawable into JPEG bytes, hashes bytes with MD5 into hex text and compares two such
 * hashes. The icon monitor uses these helpers to tell whether two icon images match.
 */
package com.alipay.android.phone.mobilesdk.monitor.manufacturer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public class DrawableUtils {
    /**
     * Returns null when hashing fails, including for null input, where digest throws and the catch
     * returns.
     */
    public static String md5Hex(byte[] text) {
        byte[] md5 = null;

        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            md5 = msgDigest.digest(text);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DrawableUtils", e);
            return null;
        }
        StringBuilder sb = new StringBuilder(md5.length * 2);
        for (byte b : md5) {
            // Pads single-digit bytes, so 0x0a becomes "0a" rather than "a" and the result is
            // always 32 lowercase characters.
            if ((b & 0xFF) < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }

    public static boolean isMd5Equal(String md5_1, String md5_2) {
        // A null or empty hash on either side returns false, so two failed hashes never count as
        // equal; the comparison otherwise ignores case.
        if (TextUtils.isEmpty(md5_1) || TextUtils.isEmpty(md5_2)) {
            LoggerFactory.getTraceLogger().debug("DrawableUtils", "check Md5(null) = false md5_1:" + md5_1 + "md5_2:" + md5_2);
            return false;
        } else {
            if (md5_1.equalsIgnoreCase(md5_2)) {
                LoggerFactory.getTraceLogger().debug("DrawableUtils", "checkFileInMd5 success");
                return true;
            } else {
                LoggerFactory.getTraceLogger().debug("DrawableUtils", "check Md5 = false md5_1:" + md5_1 + "md5_2:" + md5_2);
                return false;
            }
        }
    }

    public static byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static byte[] drawableToBytes(Drawable drawable) {

        // Needs a non-null drawable with positive intrinsic width and height, since createBitmap
        // rejects sizes of zero or less. Translucent drawables use ARGB_8888 and opaque ones the
        // smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap size, or draw would paint nothing or only part of it.
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        byte[] bytes = null;
        if (bitmap != null) {
            bytes = compressToJpeg(bitmap);
        }
        return bytes;
    }

}

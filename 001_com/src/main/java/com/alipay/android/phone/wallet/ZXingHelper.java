package com.alipay.android.phone.wallet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alipay.android.phone.wallet.minizxing.BarcodeFormat;
import com.alipay.android.phone.wallet.minizxing.ErrorCorrectionLevel;
import com.alipay.android.phone.wallet.standalone.support.CodeStyle;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws barcodes and QR codes into bitmaps with zxing: dark modules in the given colour, an optional
 * logo in the middle (QR codes only, which survive it at level Q/H) and an optional label below.
 */
public class ZXingHelper {

    /**
     * Encodes content into a width x height bitmap with margin quiet-zone modules; null when the
     * content is empty, the size is not positive or the content cannot be encoded.
     */
    public static Bitmap createCodeBitmap(String content, BarcodeFormat format, int margin, int width, int height,
                                          ErrorCorrectionLevel level, Bitmap logo, int color, String text, CodeStyle style) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        int textHeight = TextUtils.isEmpty(text) ? 0 : (int) (style.textSize * density * 1.5f);
        int codeHeight = height - textHeight;
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, margin);
            if (format == BarcodeFormat.QR_CODE && level != null) {
                hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(level.name()));
            }
            matrix = new MultiFormatWriter().encode(content, com.google.zxing.BarcodeFormat.valueOf(format.name()), width,
                    Math.max(codeHeight, 1), hints);
        } catch (Exception e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? color : style.backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(style.backgroundColor);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        Canvas canvas = new Canvas(bitmap);
        if (logo != null && format == BarcodeFormat.QR_CODE) {
            int size = Math.min(w, h) / 5;
            int left = (w - size) / 2;
            int top = (h - size) / 2;
            canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        if (textHeight > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setTextSize(style.textSize * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, w / 2f, h + textHeight * 0.75f, paint);
        }
        return bitmap;
    }

    /**
     * Draws the code at the view's content size (the screen width, a third as high for a barcode,
     * while the view is not laid out yet) and shows it in the view, now or posted to it when async.
     */
    public static void genCodeToImageView(final String content, final BarcodeFormat format, final int margin, final ImageView view,
                                          boolean async, final Bitmap logo, final int color, final String text, final CodeStyle style) {
        if (view == null) {
            return;
        }
        Runnable draw = new Runnable() {
            @Override
            public void run() {
                int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
                if (width <= 0 || height <= 0) {
                    width = view.getResources().getDisplayMetrics().widthPixels;
                    height = format == BarcodeFormat.QR_CODE ? width : width / 3;
                }
                view.setImageBitmap(createCodeBitmap(content, format, margin, width, height, ErrorCorrectionLevel.Q, logo,
                        color, text, style));
            }
        };
        if (async) {
            view.post(draw);
        } else {
            draw.run();
        }
    }
}

package com.alibaba.ais.vrplayer.ui.common;

import android.content.Context;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;

/**
 * Helpers of the scene graph: shader sources from raw resources, laying out a view off screen,
 * weak references that may be null.
 */
public class Utils {

    public static String readRawResource(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String readTextResource(Context context, int resId) {
        return readRawResource(context, resId);
    }

    /** Measures and lays the view out at its own size, so it can be drawn without a window. */
    public static void layoutView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static <T> T getReferent(Reference<T> reference) {
        return reference == null ? null : reference.get();
    }

    public static Object dereference(Reference<?> reference) {
        return getReferent(reference);
    }
}

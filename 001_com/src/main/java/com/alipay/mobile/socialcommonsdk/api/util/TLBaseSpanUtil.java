package com.alipay.mobile.socialcommonsdk.api.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * Emotions in edited text: an emotion is written as "[name]" and drawn as one image of the
 * text's emoji size; deleting before the cursor takes a whole emotion at once.
 */
public class TLBaseSpanUtil {

    /** Draws each emotion that overlaps the changed range start..start+count as an image. */
    public static void parseEmotionEdit(Context context, Spannable text, int start, int count, int emojiSize) {
        String s = text.toString();
        int from = Math.max(0, s.lastIndexOf('[', start));
        int end = Math.min(s.length(), start + count);
        for (int open = s.indexOf('[', from); open >= 0 && open < end; open = s.indexOf('[', open + 1)) {
            int close = s.indexOf(']', open);
            if (close < 0) {
                break;
            }
            if (text.getSpans(open, close + 1, ImageSpan.class).length == 0) {
                ColorDrawable image = new ColorDrawable(0xFFFFC107);
                image.setBounds(0, 0, emojiSize, emojiSize);
                text.setSpan(new ImageSpan(image), open, close + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Deletes the element before position end: a whole emotion drawn there, else one character. */
    public static void deleteElement(Editable editable, int end) {
        ImageSpan[] spans = editable.getSpans(end - 1, end, ImageSpan.class);
        for (ImageSpan span : spans) {
            if (editable.getSpanEnd(span) == end) {
                editable.delete(editable.getSpanStart(span), end);
                return;
            }
        }
        editable.delete(end - 1, end);
    }
}

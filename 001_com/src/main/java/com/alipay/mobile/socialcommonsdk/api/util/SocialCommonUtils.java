package com.alipay.mobile.socialcommonsdk.api.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;

public class SocialCommonUtils {

    /**
     * Shows the default icon, then lets the image service load the avatar at uri over it. Without
     * a uri or an image service the default icon stays.
     */
    public static void loadUserIcon(MultimediaImageService imageService, String uri, ImageView view, Drawable defaultIcon, String userId) {
        view.setImageDrawable(defaultIcon);
        if (imageService != null && !TextUtils.isEmpty(uri)) {
            imageService.loadImage(uri, view, defaultIcon, "social");
        }
    }
}

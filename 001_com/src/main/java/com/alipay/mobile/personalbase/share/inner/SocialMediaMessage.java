package com.alipay.mobile.personalbase.share.inner;

import java.io.Serializable;

/**
 * A message to share: the media object it carries (for example a LinkObject).
 */
public class SocialMediaMessage implements Serializable {
    public Serializable mediaObject;
}

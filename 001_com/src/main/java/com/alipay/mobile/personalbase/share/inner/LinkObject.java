package com.alipay.mobile.personalbase.share.inner;

import java.io.Serializable;

/**
 * A shared link: its title, description and thumbnail url.
 */
public class LinkObject implements Serializable {
    public String linkTitle;
    public String linkDesc;
    public String linkThumbUrl;
}

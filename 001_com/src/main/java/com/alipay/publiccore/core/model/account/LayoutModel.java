package com.alipay.publiccore.core.model.account;

import java.util.List;

/**
 * A public account's page layout: its id, institution, whether it may act as agent, and its menu.
 */
public class LayoutModel {
    public String publicId;
    public String instId;
    public boolean proxy;
    public List<ButtonObject> button;
}

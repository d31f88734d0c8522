package com.alipay.publiccore.core.model.account;

import java.util.List;

/**
 * One menu button of a public account, with its sub-buttons.
 */
public class ButtonObject {
    public String name;
    public String actionType;
    public String actionParam;
    public List<ButtonObject> subButton;
}

package com.alipay.publiccore.core.model.account;

import java.util.List;

/**
 * The menu of one third-party account.
 */
public class ButtonObjectList {
    public List<ButtonObject> buttonObjects;
}

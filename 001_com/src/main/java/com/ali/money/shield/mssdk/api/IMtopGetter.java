package com.ali.money.shield.mssdk.api;

import mtopsdk.mtop.intf.Mtop;

/**
 * Lets the host app hand the SDK its own Mtop instance.
 */
public interface IMtopGetter {
    Mtop getMtop();
}

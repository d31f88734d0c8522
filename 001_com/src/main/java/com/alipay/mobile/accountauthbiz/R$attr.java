/*
 * Declares no members, so this package defines no attribute resource IDs of its own.
 */
package com.alipay.mobile.accountauthbiz;

public final class R$attr {
}

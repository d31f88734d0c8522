/*
 * Declares no members, so implementing it only adds this type.
 */
package com.alipay.android.widget.security.base;

public interface SecurityMarker
{
}

/*
 * Declares an empty final class that is visible only within this package.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

final class ServiceMarker {
}

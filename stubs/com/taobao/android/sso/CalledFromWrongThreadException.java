// Stands in for the single-sign-on SDK's error for a call made on the main thread (the SDK is not rebuilt).
package com.taobao.android.sso;

public class CalledFromWrongThreadException extends RuntimeException {
}

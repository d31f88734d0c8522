package com.alipay.mobile.quinox.activity;

import android.app.Activity;

/**
 * The manifest entry that stands for an Activity of a bundle the system does not know:
 * QuinoxInstrumentation points the intent here and creates the real Activity in its place.
 */
public class StubActivity extends Activity {
}

package com.alipay.mobile.personalbase.ui;

import com.alipay.mobile.framework.app.ui.BaseActivity;

/**
 * The base of the social pages.
 */
public class SocialBaseActivity extends BaseActivity {
}

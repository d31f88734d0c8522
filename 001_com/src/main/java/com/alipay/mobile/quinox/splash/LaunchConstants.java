/*
 * Holds string constants used by the launch flow: launcher identifiers, launcher activity class
 * names and two identifiers for login tracing.
 */
package com.alipay.mobile.quinox.splash;

public class LaunchConstants {

	public static final String TAB_LAUNCHER_FRAGMENT_LAUNCH = "TabLauncherFragmentLaunch";
	public static final String ALIPAY_SCHEME_LAUNCHER = "ALIPAY_SCHEME_LAUNCHER";
	public static final String ALIAS_LAUNCH_ACTIVITY_ORI = "com.alipay.mobile.quinox.LauncherActivity";
	/**
	 * Built by appending ".alias" to the original launcher class name, so renaming the original
	 * renames the alias too.
	 */
	public static final String ALIAS_LAUNCH_ACTIVITY = ALIAS_LAUNCH_ACTIVITY_ORI+".alias";
	public static final String NORMAL_LAUNCH_ACTIVITY = "com.eg.android.AlipayGphone.AlipayLogin";

	public static final String loginCaseId = "UC-ZHAQ-56";
	public static final String loginSeedID = "loginTrace";
	
}

package com.alipay.mobile.statusbar;

/**
 * 状态栏 开关判断、颜色设置
 */
public interface ILauncherStatusBarConfig {
	/**
	 * 设置状态栏颜色
	 */
	public void setStatusBarColor(int bgColor);
}

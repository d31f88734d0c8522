/*
 * Runnable whose only step is installing the SDK location provider.
 */
package com.alipay.mobile.security.thirdparty;

public class ShieldValve implements Runnable{
		
	@Override
	public void run() {
		SecurityBootstrap.registerLocationProvider();
	}
}

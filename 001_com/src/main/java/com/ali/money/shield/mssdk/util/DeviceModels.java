/*
 * Holds a mutable enabled flag and one three-string model row.
 */
package com.ali.money.shield.mssdk.util;

public class DeviceModels {
	public static boolean enabled = false;
	public static final String [][] knownModels = {
			{"samsung", "", "5.0"}
	};
}

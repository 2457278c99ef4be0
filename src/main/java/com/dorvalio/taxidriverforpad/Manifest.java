/*
 * Holds the package's custom permission names as string constants for compile-time reference.
 */
package com.dorvalio.taxidriverforpad;

public final class Manifest {

	public static final class permission {

		public static final String JPUSH_MESSAGE = "com.dorvalio.taxidriverforpad.permission.JPUSH_MESSAGE";
		public static final String taxidriverforpad = "getui.permission.GetuiService.com.dorvalio.taxidriverforpad";
	}

}

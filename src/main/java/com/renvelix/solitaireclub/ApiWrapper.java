package com.renvelix.solitaireclub;

import android.content.Context;
import android.os.Build;

public abstract class ApiWrapper {

	/**
	 * NOOK, QNX and BlackBerry report no menu key, and 1.x releases always report one. All other
	 * devices defer to the SDK-level check.
	 */
	public static boolean hasPermanentMenuKey(Context context) {
		boolean result;
		if (Build.MODEL.contains("NOOK") || System.getProperty("os.name").equals("qnx") || Build.MODEL.contains("BlackBerry")) {
			result = false;
		}
		else if (Build.VERSION.RELEASE.startsWith("1.")) {
			result = true;
		}
		else {
			result = new ApiWrapper$Api4Wrapper(context).hasPermanentMenu();
		}
		return result;
	}
	
	public static boolean hasTouchScreen(Context context) {
		boolean result;
		// QNX, BlackBerry and 1.x releases are always treated as having a touch screen
		if (System.getProperty("os.name").equals("qnx") || Build.MODEL.contains("BlackBerry") ||
				Build.VERSION.RELEASE.startsWith("1.")) {
			result = true;
		}
		else {
			// Otherwise the package manager's feature list decides.
			result = new ApiWrapper$Api5Wrapper(context).hasTouchScreen();
		}
		return result;
	}
}

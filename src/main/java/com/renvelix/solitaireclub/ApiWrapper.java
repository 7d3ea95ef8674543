/*
 * Answers two device questions, whether a permanent menu key exists and whether touch input is
 * available, from Build fields and system properties. Nested helpers are reached only after the
 * model and release checks in the outer methods fall through.
 */
package com.renvelix.solitaireclub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewConfiguration;

public abstract class ApiWrapper {

	/**
	 * NOOK models, QNX and BlackBerry report no menu key, 1.x releases report one, and all others
	 * are decided by SDK level in Api4Wrapper.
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
			result = new Api4Wrapper(context).hasPermanentMenu();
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
			result = new Api5Wrapper(context).hasTouchScreen();
		}
		return result;
	}

	private static class Api4Wrapper {
		private final Context context;
		public Api4Wrapper(Context context) {
			this.context = context;
		}
		
		public boolean hasPermanentMenu() {
			boolean result;
			// SDK 10 and below count as having the key; SDK 11 to 13, and Amazon devices above 13,
			// count as not having it, so SDK 12 returns false.
			if (Build.VERSION.SDK_INT <= 10) {
				result = true;
			}
			else if (Build.VERSION.SDK_INT > 13 && !Build.MANUFACTURER.contains("Amazon")) {
				result = new Api14Wrapper(context).hasPermanentMenuKey();
			}
			else {
				result = false;
			}
			return result;
		}
		
	}

	private static class Api5Wrapper {
		private final Context context;
		public Api5Wrapper(Context context) {
			this.context = context;
		}
		
		/**
		 * Counts either a real touch screen or fake-touch support as touch input.
		 */
		public boolean hasTouchScreen() {
			if (Build.VERSION.SDK_INT >= 5) {
				PackageManager manager = context.getPackageManager();
				return manager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ||
						manager.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH);
			}
			else {
				return true;
			}
		}
	}

	private static class Api14Wrapper {
		private final Context context;
		
		public Api14Wrapper(Context context) {
			this.context = context;
		}
		
		public boolean hasPermanentMenuKey() {
			return ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}
}

package com.renvelix.solitaireclub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

class ApiWrapper$Api5Wrapper {
	private final Context context;
	public ApiWrapper$Api5Wrapper(Context context) {
		this.context = context;
	}
	
	/**
	 * Fake-touch devices count as touch screens. Before SDK 5 the features cannot be queried, so a
	 * touch screen is assumed.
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

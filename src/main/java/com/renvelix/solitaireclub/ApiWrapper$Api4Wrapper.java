package com.renvelix.solitaireclub;

import android.content.Context;
import android.os.Build;

class ApiWrapper$Api4Wrapper {
	private final Context context;
	public ApiWrapper$Api4Wrapper(Context context) {
		this.context = context;;
	}
	
	/**
	 * SDK 10 and below always count as having a menu key. SDK 11 to 13 and Amazon devices never
	 * do.
	 */
	public boolean hasPermanentMenu() {
		boolean result;
		if (Build.VERSION.SDK_INT <= 10) {
			result = true;
		}
		else if (Build.VERSION.SDK_INT > 13 && !Build.MANUFACTURER.contains("Amazon")) {
			result = new ApiWrapper$Api14Wrapper(context).hasPermanentMenuKey();
		}
		else {
			result = false;
		}
		return result;
	}
	
}

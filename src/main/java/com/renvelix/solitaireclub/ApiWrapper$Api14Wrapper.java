package com.renvelix.solitaireclub;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * Only constructed when SDK_INT is above 13, where hasPermanentMenuKey exists.
 */
class ApiWrapper$Api14Wrapper {
	private final Context context;
	
	public ApiWrapper$Api14Wrapper(Context context) {
		this.context = context;
	}
	
	public boolean hasPermanentMenuKey() {
		return ViewConfiguration.get(context).hasPermanentMenuKey();
	}
}

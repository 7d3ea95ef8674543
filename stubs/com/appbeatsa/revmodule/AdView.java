package com.appbeatsa.revmodule;

import android.view.View;

/**
 * Stand-in for the ad SDK's banner view, which can't be had here: an empty view that shows no
 * ad and so takes no room.
 */
public class AdView extends View {
	public AdView(View root, String appId, String publisherId, String slotId) {
		super(root.getContext());
		setVisibility(GONE);
	}

	public void stop() {
	}
}

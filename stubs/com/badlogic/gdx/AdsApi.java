package com.badlogic.gdx;

import android.content.Context;

/**
 * Stand-in for the ad service's start call, which can't be had here: it starts nothing.
 */
public final class AdsApi {
	private AdsApi() {
	}

	public static void start(Context context) {
	}
}

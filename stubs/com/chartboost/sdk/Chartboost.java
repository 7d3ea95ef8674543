package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad SDK, which can't be had here: every call does nothing and no
 * ad is shown.
 */
public final class Chartboost {
	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void showInterstitial(String location) {
	}
}

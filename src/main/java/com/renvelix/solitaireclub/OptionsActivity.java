/*
 * Settings screen built from the preferences XML resource. While the activity is resumed, a
 * shared-preference listener keeps the summaries of the scoring, card back and menu type lists in
 * step with their stored values; onPause unregisters it. The menu key closes the screen, and
 * preferences whose key starts with http open that key as an address in a browser chooser.
 */
package com.renvelix.solitaireclub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

public class OptionsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private CheckBoxPreference scalePref, saveScorePref;
	private ListPreference scoringPref;
	private boolean smallScreen;
	private ListPreference backPref, menuTypePref;

	private void updateSummaries(SharedPreferences prefs) {
		// Stored list values are strings used as indices into the matching name arrays, defaulting
		// to 0. A non-numeric value throws NumberFormatException, and an index past the array end
		// throws ArrayIndexOutOfBoundsException.
		int scoringState = Integer.parseInt(prefs.getString(scoringPref.getKey(), "0"));
				
		int backState = Integer.parseInt(prefs.getString(backPref.getKey(), "0"));
		int menuTypeValue = Integer.parseInt(prefs.getString(menuTypePref.getKey(), "0"));
		
		scoringPref.setSummary(getResources().getStringArray(R.array.score_names)[scoringState]);
		backPref.setSummary(getResources().getStringArray(R.array.back_names)[backState]);
		menuTypePref.setSummary(getResources().getStringArray(R.array.game_menu_type_names)[menuTypeValue]);
		// Saving the score is offered only when the scoring value is 1.
		saveScorePref.setEnabled(scoringState == 1);
		
		if (smallScreen) {
			// On small screens scaling is disabled, and nothing here enables it again.
			scalePref.setEnabled(false);
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be added before the findPreference lookups below, and each cast assumes
		// the XML declares the matching preference type.
		addPreferencesFromResource(getResources().getIdentifier("preferences", "xml", getPackageName()));
		scoringPref = (ListPreference) getPreferenceScreen().findPreference("scoring_type");
		backPref = (ListPreference) getPreferenceScreen().findPreference("back_type");
		saveScorePref = (CheckBoxPreference) getPreferenceScreen().findPreference("save_score");
		menuTypePref = (ListPreference) getPreferenceScreen().findPreference("game_menu_type");
		scalePref = (CheckBoxPreference) getPreferenceScreen().findPreference("scale");
		
		if (Build.MODEL.contains("NOOK")) {
			Preference fullScreen = getPreferenceScreen().findPreference("full_screen");
			fullScreen.setEnabled(false);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Small means both sides under 560 pixels, so a 480 by 854 display is not small; the flag
		// is set before onResume calls updateSummaries.
		smallScreen = (metrics.widthPixels < 560 && metrics.heightPixels < 560);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean processed;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key closes the screen and reports the key as unhandled.
			finish();
			processed = false;
		}
		else {
			processed = super.onKeyUp(keyCode, event);
		}
		return processed;
	}
	@Override
	@SuppressWarnings("deprecation")
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		boolean processed;
		if (preference.getKey().startsWith("http")) {
			Uri uriUrl = Uri.parse(preference.getKey());
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(Intent.createChooser(launchBrowser, "View external page"));
			processed = false;
		}
		else {
			processed = super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return processed;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		updateSummaries(getPreferenceScreen().getSharedPreferences());
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		updateSummaries(prefs);
	}
}

/*
 * Key-value storage for ints and strings, with explicit load and save calls.
 */
package com.renvelix.solitaireclub.game;

/**
 * Platform-dependent preferences interface
 *
 */
public interface Preferences {
	String getString(String key);

	void save();
	void putInt(String key, int value);
	void putString(String key, String value);
	int getInt(String key);

	void load();
}

/*
 * Reads and writes the private HappyParkingConfig preferences file. One Editor is created in the
 * constructor and kept, so setData calls accumulate until saveData commits them together.
 */
package com.lanvato.park.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件 HappyParkingConfig 的读写：setData 先记下，saveData 一起提交。
 */
public class SharedPreferencesUtils {
	public static final String CONFIG_NAME = "HappyParkingConfig";
	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;

	public SharedPreferencesUtils(Context context) {
		preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Getters read committed values only; a value passed to setData is not visible here until
	 * saveData runs.
	 */
	public boolean getData(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getData(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public String getData(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setData(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void setData(String key, int value) {
		editor.putInt(key, value);
	}

	public void setData(String key, String value) {
		editor.putString(key, value);
	}

	public void saveData() {
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}

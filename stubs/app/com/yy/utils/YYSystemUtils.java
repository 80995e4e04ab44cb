// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * System services.
 */
public class YYSystemUtils {

	/** Hides the soft keyboard that the view's window shows. */
	public static void closeKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import com.yy.YYApplication;

/**
 * Screen sizes.
 */
public class YYScreenUtils {

	/** In pixels. */
	public static int getScreenWidth() {
		return YYApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * YYApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}

// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import java.util.Locale;

/**
 * Text forms of values.
 */
public class YYStringUtils {

	/** An amount of yuan with two decimals. */
	public static String formatRmb(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}

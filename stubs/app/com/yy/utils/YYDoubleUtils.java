// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles.
 */
public class YYDoubleUtils {

	public static double multiply(double a, double b) {
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double subtract(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	/** Rounds half up to scale decimals. */
	public static double round(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}

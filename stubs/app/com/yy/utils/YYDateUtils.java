// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One point in time, read from a text or taken now.
 */
public class YYDateUtils {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final Calendar calendar = Calendar.getInstance();

	/** Now. */
	public YYDateUtils() {
	}

	/** The time that text gives in pattern. */
	public YYDateUtils(String text, String pattern) {
		try {
			calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	public String getDateToFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/** Milliseconds since 1970. */
	public long getTimestamp() {
		return calendar.getTimeInMillis();
	}

	/** 1 to 12. */
	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	/** The day of the month. */
	public int getDayToMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** The whole days from from to to, never below 0. */
	public static int formatDuringForDay(YYDateUtils from, YYDateUtils to) {
		return (int) Math.max(0, (to.getTimestamp() - from.getTimestamp()) / DAY);
	}
}

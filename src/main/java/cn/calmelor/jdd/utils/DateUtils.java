/*
 * Static helpers that read fields of the current date and time, build epoch milliseconds from
 * separate year, month, day, hour and minute values, convert between milliseconds and formatted
 * strings, and count days. Every method creates its own Calendar from Calendar.getInstance(), so
 * results use the default time zone and any field not set explicitly keeps its value from the
 * moment of the call. Month arguments and results follow Calendar's zero-based numbering.
 */
package cn.calmelor.jdd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Months are zero-based Calendar values, so January is 0. Hour, minute and second are not set,
	 * so both instances keep the time of day at which the first was created.
	 */
	public static boolean before(int y1, int m1, int d1, int y2, int m2, int d2) {
		Calendar c1 = Calendar.getInstance();
		c1.set(Calendar.YEAR, y1);
		c1.set(Calendar.MONTH, m1);
		c1.set(Calendar.DAY_OF_MONTH, d1);
		Calendar c2 = (Calendar) c1.clone();
		c2.set(Calendar.YEAR, y2);
		c2.set(Calendar.MONTH, m2);
		c2.set(Calendar.DAY_OF_MONTH, d2);
		return c1.before(c2);
	}

	public static String formatLongTime(long time, String format) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Locale.CHINA only affects locale-dependent parts of the pattern, such as month or
		// weekday names.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		Date d = c.getTime();
		return sdf.format(d);
	}

	public static int getDayOfMonth() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHourOfDay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static long getLongTime(String time, String format) {
		// -1 is returned when the text does not match the pattern; the parse error is only
		// printed.
		long longTime = -1;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		try {
			c.setTime(sdf.parse(time));
			longTime = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longTime;
	}

	public static int getMinute() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MINUTE);
	}

	public static int getMonth() {
		Calendar c = Calendar.getInstance();
		// Zero-based: January is 0 and December is 11.
		return c.get(Calendar.MONTH);
	}

	public static int getMonthDayCount(int year, int month) {
		Calendar c = Calendar.getInstance();
		// Day 1 is set so that today's day number cannot push the date into the next month; on the
		// 31st, asking for February (1) would otherwise roll into March and report March's length.
		// Example: (2024, 1) gives 29.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);
		return c.getActualMaximum(Calendar.DATE);
	}

	public static long getTimeInMillis(int year, int monthOfYear,
			int dayOfMonth, int hourOfDay, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		// Hour and minute wrap by modulo without carrying into the day, so 25 becomes 1 and 70
		// becomes 10; seconds and milliseconds keep the current time's values.
		c.set(Calendar.HOUR_OF_DAY, hourOfDay % 24);
		c.set(Calendar.MINUTE, minute % 60);
		return c.getTimeInMillis();
	}

	/**
	 * Counts calendar-day boundaries from time up to today, ignoring the time of day. Example:
	 * time on day 360 of a 365-day year and today on day 5 of the next year gives (365 - 360) + 5
	 * = 10; a later day in the same year gives a negative result.
	 */
	public static int getTimeInterval(long time) {
		int interval = 0;
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_YEAR);
		int year = c.get(Calendar.YEAR);

		Calendar createTime = Calendar.getInstance();
		createTime.setTimeInMillis(time);

		int y = createTime.get(Calendar.YEAR);
		int d = createTime.get(Calendar.DAY_OF_YEAR);

		// Each whole year strictly between the two years adds its full length.
		for (int i = y + 1; i < year; i++) {
			interval = interval + getYearDayCount(i);
		}
		if (y != year) {
			interval = interval + (getYearDayCount(y) - d) + day;
		} else {
			interval = day - d;
		}
		return interval;
	}

	public static int getWeekday(int year, int monthOfYear, int dayOfMonth) {
		int day = 0;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		int value = c.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 through Saturday 7; subtracting one and mapping Sunday to 7
		// gives Monday 1 through Sunday 7.
		if (value != Calendar.SUNDAY) {
			day = value - 1;
		} else {
			day = 7;
		}
		return day;
	}

	public static int getYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}

	public static int getYearDayCount(int year) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// Gives 365 or 366; the month and day keep today's values, but the result is the length of
		// the requested year.
		return c.getActualMaximum(Calendar.DAY_OF_YEAR);
	}
}

/*
 * Compares, formats, parses and shifts Date values through Calendar, keeping no state. parseDate
 * walks a pattern and the text together and sets only the fields it found. shiftDate moves a date
 * by fixed 24-hour days, then by calendar years in the ServerClock time zone.
 */
package hr.telleza.android.utils;

import hr.telleza.android.remoting.ServerClock;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utilities for handling date formats.
 * 
 */
public final class DateUtils {
	/**
	 * Compares two dates, only by year, month and day.
	 * 
	 * @param left
	 *            first date to compare
	 * @param right
	 *            second date to compare
	 * 
	 * @return -1 if <code>left</code> is earlier in time than second;
	 *         1 if <code>left</code> is later in time than second;
	 *         0 if <code>left</code> is the same as second.
	 */
	public static int compareDate(Date left, Date right) {
		int result = 0;
		// A null on either side gives 0, as if the dates were equal. Fields are read in the
		// default time zone from year down, and the first difference decides, so times on the same
		// day give 0.
		if (left != null && right != null) {
			// do compare one by one
			Calendar leftCal = Calendar.getInstance();
			leftCal.setTime(left);

			Calendar rightCal = Calendar.getInstance();
			rightCal.setTime(right);

			// order is important
			int[] fields = new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH };
			for (int j = 0; j < fields.length; j++) {
				int leftValue = leftCal.get(fields[j]);
				int rightValue = rightCal.get(fields[j]);

				if (leftValue > rightValue) {
					result = 1;
					break;
				}

				if (leftValue < rightValue) {
					result = -1;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Prepends padding character to given string.
	 * 
	 * @param value
	 *            string value which may be prepended with a padding character
	 * 
	 * @return original or padded string value
	 */
	private static String padTwo(String value) {
		// Only one-character values get a leading zero, e.g. "5" becomes "05".
		return value.length() == 1 ? "0" + value : value;
	}

	/**
	 * Formats given date using a default human-readable format.
	 * 
	 * @param dateObject
	 *            source date value
	 * @param timeZone
	 *            time zone to calculate underline date value
	 * 
	 * @return date formatted as string
	 */
	public static String formatDate(Date dateObject, TimeZone timeZone) {
		String result = null;

		if (dateObject == null) {
			result = null;
		} else {
			// Month gets + 1 because Calendar months start at 0, so 5 March 2021 gives
			// "05.03.2021". The year is not padded.
			Calendar c = Calendar.getInstance(timeZone);
			c.setTime(dateObject);

			StringBuffer buffer = new StringBuffer();

			// dd.mm.yyyy
			buffer.append(padTwo(Integer.toString(c.get(Calendar.DAY_OF_MONTH))));
			buffer.append('.');
			buffer.append(padTwo(Integer.toString(c.get(Calendar.MONTH) + 1)));
			buffer.append('.');
			buffer.append(c.get(Calendar.YEAR));

			result = buffer.toString();
		}

		return result;
	}

	/**
	 * Parse date from given format.
	 * 
	 * @param value
	 *            string representation of date
	 * @param format
	 *            string representation of given format
	 * @param timeZone
	 *            needed to determine precise date
	 * @return parsed date
	 */
	public static Date parseDate(String value, String format, TimeZone timeZone) {
		String dayValue = null;
		String monthValue = null;
		String yearValue = null;

		format = format.toUpperCase();

		// Each token consumes as many characters of value as it has letters, and longer tokens are
		// tried first. Any other pattern character skips one character of both. For example,
		// "dd.MM.yyyy" on "05.03.2021" gives day "05", month "03" and year "2021". Text shorter
		// than the pattern makes substring throw.
		while (format.length() > 0) {
			if (format.startsWith("DD")) {
				dayValue = value.substring(0, 2);
				value = value.substring(2);
				format = format.substring(2);
			} else if (format.startsWith("D")) {
				dayValue = value.substring(0, 1);
				value = value.substring(1);
				format = format.substring(1);
			} else if (format.startsWith("MM")) {
				monthValue = value.substring(0, 2);
				value = value.substring(2);
				format = format.substring(2);
			} else if (format.startsWith("M")) {
				monthValue = value.substring(0, 1);
				value = value.substring(1);
				format = format.substring(1);
			} else if (format.startsWith("YYYY")) {
				yearValue = value.substring(0, 4);
				value = value.substring(4);
				format = format.substring(4);
			} else if (format.startsWith("YYY")) {
				yearValue = value.substring(0, 3);
				value = value.substring(3);
				format = format.substring(3);
			} else if (format.startsWith("YY")) {
				yearValue = value.substring(0, 2);
				value = value.substring(2);
				format = format.substring(2);
			} else {
				value = value.substring(1);
				format = format.substring(1);
			}
		}

		// The calendar starts at the current time, so the time of day and any field missing from
		// the pattern keep their current values.
		Calendar c = Calendar.getInstance(timeZone);
		// When StringUtils.length gives 4, the year is used as written. Any other year text gets
		// 2000 added, so "21" and "021" both become 2021.
		if (StringUtils.length(yearValue) == 4) {
			c.set(Calendar.YEAR, Integer.parseInt(yearValue));
		} else if (yearValue != null) {
			c.set(Calendar.YEAR, Integer.parseInt(yearValue)  + 2000);
		}

		if (monthValue != null) {
			c.set(Calendar.MONTH, Integer.parseInt(monthValue) - 1);
		}

		if (dayValue != null) {
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayValue));
		}

		return c.getTime();
	}

	/**
	 * Shift date operation. Shifting return one date shifted by two number,
	 * <code>dayShift</code> and <code>yearShift</code>.
	 * 
	 * @param dateObject
	 *            date which will be shifted
	 * @param yearShift
	 *            number of shifted years
	 * @param dayShift
	 *            number of shifted days
	 * @return shifted date
	 */
	public static Date shiftDate(Date dateObject, int yearShift, int dayShift) {
		Date shifted = new Date(dateObject.getTime());

		if (dayShift != 0) {
			// fix it to exact 24 hours shift
			long shiftValue = shifted.getTime();
			shiftValue += (dayShift * 24L * 60L * 60L * 1000L);

			shifted = new Date(shiftValue);
		}

		// use calendar to do year shifts
		Calendar c = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
		c.setTime(shifted);

		if (yearShift != 0) {
			int year = c.get(Calendar.YEAR);
			int newYear = year + yearShift;

			c.set(Calendar.YEAR, newYear);
		}

		return c.getTime();
	}
}

/*
 * Small null-tolerant string helpers for length, trimming, space collapsing, substring
 * replacement, byte conversion and formatting amounts with chosen separators.
 */
package hr.telleza.android.utils;

public final class StringUtils
{
	public static int length(String str) {
		return str != null ? str.length() : 0;
	}

	public static String formatWithSeparators(String value, String groupingSep, String decimalSep)
	{
		if(value == null || value.length() == 0) {
			return value;
		}
		// Whichever of '.' or ',' appears last is taken as the decimal point, and everything after
		// it as the fraction. With separators "." and ",", "1234567,891" gives numFraction 3,
		// digits "1234567891", integer "1234567" and a fraction truncated to "89", so the result
		// is "1.234.567,89".
		int pointIndex = value.lastIndexOf('.');
		int comaIndex = value.lastIndexOf(',');
		int numFraction;
		if(comaIndex > pointIndex) {
			pointIndex = comaIndex;
		}
		if(pointIndex == -1) {
			numFraction = 0;
		}
		else {
			numFraction = (value.length() - pointIndex) - 1;
		}
		value = replaceRecursive(value, ",", "", true);
		value = replaceRecursive(value, ".", "", true);
		String integer = value.substring(0, value.length() - numFraction);
		String fraction = value.substring(value.length() - numFraction);
		if(fraction.length() < 2) {
			String padding;
			for(padding = ""; padding.length() < 2 - fraction.length(); padding += "0") {
			}
			fraction = fraction + padding;
		}
		else if(fraction.length() > 2) {
			fraction = fraction.substring(0, 2);
		}
		// i counts the full three-digit groups after the leading part: 7 digits give i = 2 and a
		// leading part of length 1. An empty integer part gives i = 0 and becomes "0". A minus
		// sign is not counted as a digit and stays in the leading part.
		int i = (integer.length() - (integer.startsWith("-") ? 1 : 0) - 1) / 3;
		int l;
		String newString = integer.substring(0, l = integer.length() - i * 3);
		for(int j = 0; j < i; j ++) {
			String str = integer.substring(l, l + 3);
			newString = newString + groupingSep + str;
			l += 3;
		}
		if(newString.length() == 0) {
			newString = "0";
		}
		newString = newString + decimalSep + fraction;
		return newString;
	}

	public static String replaceRecursive(String value, String replaceWhat, String replaceWith, boolean recursive)
	{
		if(value == null || value.length() == 0 || replaceWhat == null || replaceWhat.length() == 0) {
			return value;
		}
		int position = value.indexOf(replaceWhat);
		if(position != -1) {
			// Each pass rebuilds the string and searches again from its start, so the recursion
			// depth equals the number of replacements.
			replaceWith = nullToEmpty(replaceWith, false);
			String newValue = value.substring(0, position) + replaceWith +
												value.substring(position + replaceWhat.length());
			if(recursive) {
				return replaceRecursive(newValue, replaceWhat, replaceWith, recursive);
			}
			else {
				return newValue;
			}
		}
		else {
			return value;
		}
	}

	public static String trimToNull(String value, boolean trimValue)
	{
		// Null and whitespace-only input both give null. Other input is trimmed only when
		// trimValue is set.
		if(value == null) {
			 value = null;
		}
		else if(value.trim().length() == 0) {
			value = null;
		}
		else if(trimValue) {
			value = value.trim();
		}
		return value;
	}

	public static byte[] toBytes(CharSequence chars)
	{
		int i = chars.length();
		byte convertedBytes[] = new byte[i];
		for(int j = 0; j < i; j ++) {
			// Keeps only the low eight bits of each char, so char 0x141 becomes byte 0x41.
			convertedBytes[j] = (byte)(chars.charAt(j) & 255);
		}
		return convertedBytes;
	}

	public static String collapseSpaces(String str)
	{
		if (str == null || str.length() == 0) {
			return str;
		}
		int i = str.length();
		StringBuffer stringbuffer = new StringBuffer();
		// Starting from a non-space previous char keeps a leading space. After that only the
		// character ' ' is collapsed, so "a   b" gives "a b" while tabs are kept.
		char c = '1';
		for(int j = 0; j < i; j ++) {
			char c1 = str.charAt(j);
			if(c != ' ' || c1 != ' ') {
				stringbuffer.append(c1);
				c = c1;
			}
		}
		return stringbuffer.toString();
	}

	public static String nullToEmpty(String value, boolean trim)
	{
		if (value == null) {
			return "";
		} else {
			if (trim) {
				value = value.trim();
			}
			return value;
		}
	}
}

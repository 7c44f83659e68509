package net.altalin.util;

/**
 * Logging with the caller's class name as the tag and {} placeholders for the arguments.
 */
public final class Log {

	public static void v(Object caller, String message, Object... args) {
		android.util.Log.v(tag(caller), format(message, args));
	}

	public static void d(Object caller, String message, Object... args) {
		android.util.Log.d(tag(caller), format(message, args));
	}

	public static void i(Object caller, String message, Object... args) {
		android.util.Log.i(tag(caller), format(message, args));
	}

	public static void w(Object caller, String message, Object... args) {
		android.util.Log.w(tag(caller), format(message, args));
	}

	public static void e(Object caller, String message, Object... args) {
		android.util.Log.e(tag(caller), format(message, args));
	}

	private static String tag(Object caller) {
		return caller.getClass().getSimpleName();
	}

	private static String format(String message, Object[] args) {
		StringBuilder builder = new StringBuilder();
		int start = 0;
		for (Object arg : args) {
			int pos = message.indexOf("{}", start);
			if (pos < 0) {
				break;
			}
			builder.append(message, start, pos).append(arg);
			start = pos + 2;
		}
		return builder.append(message.substring(start)).toString();
	}
}

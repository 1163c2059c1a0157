package net.melteria.draw.utils;

/**
 * Logging hooks; both calls do nothing.
 */
public class Logger {

	public static void logWarning(final String tag, final String message) {
	}

	public static void logDebug(final String tag, final String message) {
	}

	public static void log(final String tag, final String message) {
		logDebug(tag, message);
	}
}

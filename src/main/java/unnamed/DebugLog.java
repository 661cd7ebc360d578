/*
 * Holds process-wide logging switches. Only logIfEnabled writes output, to the Android log at info
 * level, once setDevLogsEnabled(true) has been called.
 */
package unnamed;

import android.util.Log;

public abstract class DebugLog {
	private static int logLevel;

	private static boolean devLogsEnabled;

	public static void flush() {
	}

	public static synchronized void setLogLevel(int level) {
		// Levels outside 0 to 5 are ignored, and the previous level stays in place.
		if (level > 5 || level < 0) {
			return;
		}

		logLevel = level;
	}

	public static void logIfEnabled(String className, String message) {
		// This flag starts as false, so nothing is logged until it is enabled.
		if (devLogsEnabled) {
			// tags are prefixed with "Ftr-" and the class name is cut to 19 characters
			String tag = className.length() > 19 ? "Ftr-" + className.substring(0, 19) : "Ftr-" + className;
			Log.i(tag, message);
		}
	}

	public static void logError() {
	}

	public static void logWarning() {
	}

	public static void logInfo() {
	}

	public static void logDebug() {
	}

	public static void logVerbose() {
	}

	public static synchronized void setDevLogsEnabled(boolean enabled) {
		devLogsEnabled = enabled;
	}
}

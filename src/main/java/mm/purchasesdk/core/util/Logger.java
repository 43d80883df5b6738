/*
 * Static logging helpers that pass a tag and message straight to android.util.Log, plus log(),
 * which picks the Log method from a numeric level.
 */
package mm.purchasesdk.core.util;

import android.util.Log;

/** 日志输出，级别 0 debug, 1 info, 2 warn, 3 error */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	/**
	 * Levels 0, 1 and 2 map to debug, info and warn; any other value goes to error, so log(7, t,
	 * m) and log(-1, t, m) both log as errors.
	 */
	public static void log(int level, String tag, String msg) {
		switch (level) {
		case 0:
			debug(tag, msg);
			break;
		case 1:
			info(tag, msg);
			break;
		case 2:
			warn(tag, msg);
			break;
		default:
			error(tag, msg);
		}
	}
}

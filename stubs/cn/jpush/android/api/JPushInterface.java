// Stand-in for the push service SDK (the push service is not rebuilt): it keeps the debug mode,
// the context it was started with and the alias, and answers an alias request at once.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** The code given for an alias the service refuses. */
	public static final int ALIAS_REFUSED = 1;
	public static boolean debugMode;
	public static Context context;
	public static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void setAlias(Context ctx, String newAlias, TagAliasCallback callback) {
		if (newAlias == null || newAlias.trim().length() == 0) {
			callback.gotResult(ALIAS_REFUSED, newAlias, null);
			return;
		}
		alias = newAlias;
		callback.gotResult(0, newAlias, null);
	}
}

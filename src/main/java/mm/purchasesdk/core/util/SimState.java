/*
 * Reports whether the device's SIM is ready. It finds the application context on its own, so
 * callers need not pass one.
 */
package mm.purchasesdk.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Whether the device has a SIM card that is ready. */
public class SimState {

	public static boolean isAvailable() {
		try {
			// Gets the running Application through reflection; any failure here or below,
			// including a null context or manager, is caught and gives false.
			Context context = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			Logger.warn("SimState", "no sim state: " + e);
			return false;
		}
	}
}

/*
 * Treats the device as landscape when gravity along x outweighs gravity along y. It calls
 * applyOrientation on the SplashDialog only when that differs from the dialog's landscape flag, so
 * steady readings cause no work.
 */
package mm.purchasesdk.core.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** Tells the splash when gravity turns the device between portrait and landscape. */
class OrientationListener implements SensorEventListener {

	final SplashDialog dialog;

	OrientationListener(SplashDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Values of 9.5 and 1.0 give landscape, 0.5 and 9.7 give portrait, and equal magnitudes
		// count as portrait.
		boolean landscape = Math.abs(event.values[0]) > Math.abs(event.values[1]);
		if (landscape != dialog.landscape) {
			dialog.applyOrientation(landscape);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

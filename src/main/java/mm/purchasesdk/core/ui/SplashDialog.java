/*
 * Shows a full-screen splash image, portrait or landscape, and dismisses itself three seconds
 * after show. The constructor registers an OrientationListener for accelerometer events, and
 * dismiss unregisters it. applyOrientation rebuilds the content for whatever orientation flag it
 * is given. show loads both images, sets the view for the current flag and schedules its own
 * dismissal.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import mm.purchasesdk.core.error.PurchaseError;

public class SplashDialog extends BaseDialog {

	private Context mContext;
	private Drawable portraitBackground = null;
	private Drawable landscapeBackground = null;
	private SensorEventListener sensorListener;
	Display display;
	SensorManager sensorManager;
	int offsetX;
	int offsetY;
	/**
	 * Starts false, so the first view is portrait until applyOrientation sets the flag.
	 */
	boolean landscape;

	public SplashDialog(Context context,  PurchaseError payException) {

		super(context, android.R.style.Theme, payException);
		mContext = context;
		setOwnerActivity((Activity)mContext);
		offsetX = 0;
		offsetY = 0;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new OrientationListener(this);
		// The listener stays registered until dismiss; SENSOR_DELAY_GAME requests frequent
		// updates.
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		
	}

	/**
	 * Reads only the landscape flag. If loadSplashImages has not run yet, the chosen view gets a
	 * null background.
	 */
	private View selectSplashView() {
		View view;
		if (landscape) 
			view = createLandscapeView();
		else 
			view = createPortraitView();
		return view;
	}

	private View createPortraitView() {
		LinearLayout dialogContent = new LinearLayout(mContext);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		dialogContent.setOrientation(LinearLayout.VERTICAL);
		dialogContent.setLayoutParams(params);
		dialogContent.setBackgroundDrawable(portraitBackground);

		return dialogContent;
	}

	/**
	 * Each image is loaded only while its drawable is still null, and a failed load leaves that
	 * drawable null.
	 */
	private void loadSplashImages() {
		if (portraitBackground == null) {
			Bitmap p = ImageLoader.loadBitmap(mContext, "mmiap/image/vertical/splash_v.jpg");

			if (p != null) {
				portraitBackground = new BitmapDrawable(p);
			}
		}
		if (landscapeBackground == null) {
			Bitmap p = ImageLoader.loadBitmap(mContext,
					"mmiap/image/vertical/splash_h.jpg");

			if (p != null) {
				landscapeBackground = new BitmapDrawable(p);
			}
		}
	}

	public View createLandscapeView() {
		LinearLayout dialogContent = new LinearLayout(mContext);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		dialogContent.setOrientation(LinearLayout.VERTICAL);
		dialogContent.setLayoutParams(params);
		
		dialogContent.setBackgroundDrawable(landscapeBackground);
		return dialogContent;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Unregistering here stops further sensor callbacks once the splash has closed, whether
		// the timer or other code closed it.
		sensorManager.unregisterListener(sensorListener);
	}
	
	/**
	 * Replaces the whole content view for the given flag and resets offsetX, while offsetY keeps
	 * its value.
	 */
	void applyOrientation(boolean landscape) {
		this.landscape = landscape;
		View view = selectSplashView();
		setContentView(view);
		offsetX = 0;
	}

	@Override
	public void show() {
		loadSplashImages();
		View view = selectSplashView();
		setContentView(view);
		setCancelable(false);
		// A Handler created this way binds to the calling thread's Looper, so show must run on a
		// thread that has one. After 3000 ms SplashDismissTask calls dismiss.
		Handler handler = new Handler();
		handler.postDelayed(new SplashDismissTask(), 3000);
	 
		super.show();
	}
	
	class SplashDismissTask implements Runnable{
		@Override
		public void run() {
			dismiss();
		}
		
	}

}

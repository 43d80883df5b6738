package mm.purchasesdk.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

/** Loads the dialogs' art from the app's assets, and holds the dialogs' layout sizes in px. */
public class ImageLoader {
	public static int bodyHeight = 400;
	public static int topMargin = 10;
	public static int paddingTop = 6;
	public static int paddingBottom = 6;
	public static int footerTextSize = 12;

	/** Returns null when the image is missing. */
	public static Bitmap loadBitmap(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Logger.warn("ImageLoader", "no image " + path);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The image scaled to the screen density, or null when it is missing. */
	public static Bitmap loadIcon(Context context, String path) {
		Bitmap b = loadBitmap(context, path);
		if (b == null || DeviceInfo.density <= 0) {
			return b;
		}
		return Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * DeviceInfo.density)),
				Math.max(1, (int) (b.getHeight() * DeviceInfo.density)), true);
	}
}

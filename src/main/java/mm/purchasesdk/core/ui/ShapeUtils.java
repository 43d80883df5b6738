package mm.purchasesdk.core.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class ShapeUtils {

	/** A rectangle of the given colour whose corners are rounded by radiusX and radiusY px. */
	public static Drawable roundRect(int color, int radiusX, int radiusY) {
		float[] radii = new float[8];
		for (int i = 0; i < 8; i += 2) {
			radii[i] = radiusX;
			radii[i + 1] = radiusY;
		}
		ShapeDrawable d = new ShapeDrawable(new RoundRectShape(radii, null, null));
		d.getPaint().setColor(color);
		return d;
	}
}

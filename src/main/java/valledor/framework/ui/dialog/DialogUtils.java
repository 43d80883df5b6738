package valledor.framework.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size and drawable helpers for the pages built in code.
 */
class DialogUtils {

	/** dp to pixels on the window manager's display, rounded. */
	static int toPixels(WindowManager windowManager, int dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return (int) (dp * metrics.density + 0.5f);
	}

	/** One colour for each state set, the first matching set winning. */
	static StateListDrawable createStateDrawable(int[][] states, int[] colors) {
		StateListDrawable drawable = new StateListDrawable();
		for (int i = 0; i < states.length; i++) {
			drawable.addState(states[i], new ColorDrawable(colors[i]));
		}
		return drawable;
	}
}

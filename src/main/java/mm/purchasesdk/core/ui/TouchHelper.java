package mm.purchasesdk.core.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hands a touch on a button panel to the input the panel serves. */
class TouchHelper {

	final Context context;
	final boolean hideKeyboard;

	/** panelView is the panel the touch came through; the input takes the focus from it. */
	TouchHelper(Context context, View panelView, boolean hideKeyboard) {
		this.context = context;
		this.hideKeyboard = hideKeyboard;
	}

	/** Moves the focus to target and, when asked to, hides the soft keyboard. */
	void applyTouch(View target) {
		if (target == null) {
			return;
		}
		target.requestFocus();
		if (hideKeyboard) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}
}

package mm.purchasesdk.core.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hands a touch on a button panel to the input the panel serves. */
class TouchHelper {

	final Context context;
	final View panelView;
	final boolean hideKeyboard;

	TouchHelper(Context context, View panelView, boolean hideKeyboard) {
		this.context = context;
		this.panelView = panelView;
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

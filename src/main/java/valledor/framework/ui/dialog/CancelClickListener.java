package valledor.framework.ui.dialog;

import android.view.View;

/**
 * Forwards a click to the cancel listener; it does nothing if none is set.
 */
class CancelClickListener implements View.OnClickListener {
	final PageA dialog;

	CancelClickListener(PageA dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onAction();
		}
	}
}

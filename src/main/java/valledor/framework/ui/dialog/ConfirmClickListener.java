package valledor.framework.ui.dialog;

import android.view.View;

/**
 * Forwards a click to the confirm listener; it does nothing if none is set.
 */
class ConfirmClickListener implements View.OnClickListener {
	final PageA dialog;

	ConfirmClickListener(PageA dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.confirmListener != null) {
			dialog.confirmListener.onAction();
		}
	}
}

package valledor.framework.ui.dialog;

import android.view.View;

/**
 * Forwards a click on PageB's second button to that page's cancel listener; a click does nothing
 * while no listener is set.
 */
class CancelClickForwarder implements View.OnClickListener {
	final PageB page;

	CancelClickForwarder(PageB pageB) {
		page = pageB;
	}

	@Override
	public void onClick(View v) {
		if (page.cancelListener != null) {
			page.cancelListener.onAction();
		}
	}
}

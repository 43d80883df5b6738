package valledor.framework.ui.dialog;

/**
 * Passes PageA's cancel action on to the dialog's dismiss listener; nothing happens while none is
 * set.
 */
class PageACancelForwarder implements PageA.ConfirmListener {
	final PageDialog dialog;

	PageACancelForwarder(PageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAction() {
		if (dialog.dismissListener != null) {
			dialog.dismissListener.onConfirm();
		}
	}
}

package valledor.framework.ui.dialog;

/**
 * Passes PageA's confirm action on to the dialog's ok listener; nothing happens while none is set.
 */
class PageAConfirmForwarder implements PageA.ConfirmListener {
	final PageDialog dialog;

	PageAConfirmForwarder(PageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAction() {
		if (dialog.okListener != null) {
			dialog.okListener.onConfirm();
		}
	}
}

package valledor.framework.ui.dialog;

/**
 * Passes PageB's cancel action on to the dialog's cancel listener; nothing happens while none is
 * set.
 */
class PageBCloseForwarder implements PageB.PageBActionListener {
	final PageDialog dialog;

	PageBCloseForwarder(PageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAction() {
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onClose();
		}
	}
}

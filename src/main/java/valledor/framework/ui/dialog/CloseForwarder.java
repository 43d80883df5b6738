/*
 * Passes a PageB action on to the owning dialog's close listener, and skips the call when no close
 * listener is set.
 */
package valledor.framework.ui.dialog;

class CloseForwarder implements PageB.PageBActionListener {
    final PageDialog dialog;

    CloseForwarder(PageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAction() {
        if (dialog.closeListener != null) {
            dialog.closeListener.onClose();
        }
    }
}

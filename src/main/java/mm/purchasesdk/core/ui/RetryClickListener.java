/*
 * Retry handler for the purchase dialog: it shows the progress area, hides the retry button and
 * error view, and sends a what=4 message carrying the result object to the callback handler.
 */
package mm.purchasesdk.core.ui;

import android.os.Message;
import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final PurchaseDialog dialog;

	RetryClickListener(PurchaseDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		dialog.progressLayout.setVisibility(View.VISIBLE);
		dialog.retryButton.setVisibility(View.GONE);
		dialog.errorView.setVisibility(View.GONE);

		Message m = dialog.callbackHandler.obtainMessage();
		m.what = 4;
		m.obj = dialog.returnObject;
		m.sendToTarget();
	}
}

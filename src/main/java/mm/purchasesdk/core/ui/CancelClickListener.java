/*
 * Cancel handler for the purchase dialog: it sends an order request for the session unless a pay
 * channel is flagged, then resets that flag, clears the inputs and dismisses the dialog.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

import mm.purchasesdk.core.request.OrderRequest;
import mm.purchasesdk.core.util.DeviceInfo;

class CancelClickListener implements View.OnClickListener {

	final PurchaseDialog dialog;

	CancelClickListener(PurchaseDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if(!DeviceInfo.isPayChannelSet()) {
			new OrderRequest(dialog.mContext, dialog.purchaseInfo.getSessionId(), dialog.resultHandler).execute(dialog.mContext, dialog.resultHandler);
		}
		DeviceInfo.setPayChannelSet(false);
		dialog.clearInputs();
		dialog.dismiss(v);
	}
}

/*
 * Handles a click on the result dialog's title icon. Unless the activity is finishing, it closes
 * this dialog and the manager's progress dialog and copies the code and return object into
 * payResult. It then sends message 5, with the code as arg1, to callbackHandler, like the confirm
 * path of the action button.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.Logger;

/** 支付结果框图标按钮的点击回调 */

class ResultDialogConfirmListener implements View.OnClickListener {

	final ResultDialog dialog;
	
	ResultDialogConfirmListener(ResultDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

			if (((Activity) dialog.mContext).isFinishing()) {
				Logger.info("ResultDialog", "Activity is finished!");
			} else {
				dialog.dismiss();
				dialog.controller.dismissProgressDialog();
				dialog.payResult.setResultCode(dialog.mResultCode);
				dialog.payResult.setReturnObject(dialog.returnObject);
				
				Message msg = dialog.callbackHandler.obtainMessage();
				msg.what = 5;
				msg.arg1  = dialog.mResultCode;
				msg.obj = dialog.payResult;
				msg.sendToTarget();
			
			}
		}

}

/*
 * Handles the result dialog's action button and chooses its path by the button's text. The retry
 * text dismisses the dialog and sends message 0, carrying payResult with arg1 0, to resultHandler.
 * Any other text stores the result code and return object in payResult and sends message 5, with
 * the code as arg1, to callbackHandler.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.Logger;

/** 支付结果框的确认按钮回调接口 */

class ResultDialogButtonListener implements View.OnClickListener {

	final ResultDialog dialog;

	ResultDialogButtonListener(ResultDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {

		if (dialog.actionButton.getText().equals("重 新 购 买")) { //单击"重新购买"
			// In both branches a finishing activity is only logged: the dialog stays open and no
			// message is sent.
			if (((Activity) dialog.mContext).isFinishing()) {
				Logger.info("ResultDialog", "Activity is finished!");
			} else {
				dialog.dismiss();
				Message msg = dialog.resultHandler.obtainMessage();
				msg.what = 0;
				msg.obj = dialog.payResult;
				msg.arg1 = 0;
				msg.sendToTarget();
			}

		} else { // 单击确定在这里处理
			if (((Activity) dialog.mContext).isFinishing()) {
				Logger.info("ResultDialog", "Activity is finished!");
			} else {

				dialog.dismiss();
				
				dialog.payResult.setResultCode(dialog.mResultCode);
				dialog.payResult.setReturnObject(dialog.returnObject);

				Message msg = dialog.callbackHandler.obtainMessage();
				msg.what = 5;
				msg.obj = dialog.payResult;
				msg.arg1  = dialog.mResultCode;
				msg.sendToTarget();
			}
		}
	}

}

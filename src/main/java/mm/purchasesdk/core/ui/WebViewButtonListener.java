/*
 * Handles the web dialog's back and finish buttons. It shows the progress dialog, records which
 * button was pressed in payResult, and posts message 2 with payResult to resultHandler; the web
 * dialog itself is not dismissed here.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

/** WebViewDialog的按钮回调接口 */

class WebViewButtonListener implements View.OnClickListener {

	final WebViewDialog dialog;

	WebViewButtonListener(WebViewDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
			// A finishing activity is only logged, with no progress dialog and no message.
			if (((Activity) dialog.mContext).isFinishing()) {
				Logger.info("WebViewLayout", "Activity is finished!");
			} else {
				dialog.controller.showProgressDialog(dialog.mContext);
				
				int buttonId = v.getId();
				Message msg = dialog.resultHandler.obtainMessage();
				// Id 1 (back) sets button type 1 and id 2 (finish) sets type 2; any other id
				// leaves the type unchanged.
				switch (buttonId) {
				
				case 1:
					Logger.debug("WebViewLayout", "onClick KAlipayBackButtonType");
					dialog.payResult.setButtonType(1);
					break;
						
				case 2:
					Logger.debug("WebViewLayout", "onClick KAlipayFinishButtonType");
					dialog.payResult.setButtonType(2);
					break;
				}
				dialog.payResult.setResultCode(dialog.mResultCode);
				dialog.payResult.setReturnObject(dialog.returnObject);
				DeviceInfo.setFlag(true);
				msg.what = 2;
				// arg1 copies what, so it is always 2 rather than the result code.
				msg.arg1 = msg.what;
				msg.obj = dialog.payResult;
				msg.sendToTarget();
			}
		}
		
}

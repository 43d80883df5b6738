/*
 * Confirm handler for the purchase dialog: it checks the code, password and fingerprint, then
 * bundles the dialog's answers and session data into a what=2 message for the callback handler.
 * Any failed check shows a toast or reports a result, and returns before the progress dialog
 * appears or the message is sent.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import mm.purchasesdk.core.state.PurchaseStateHolder;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.fingerprint.Base64Decoder;

class ConfirmClickListener implements View.OnClickListener {

	final PurchaseDialog dialog;

	ConfirmClickListener(PurchaseDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The state is reset and set to 3 before any check, so it stays 3 even when a check
		// returns early.
		PurchaseStateHolder.reset();
		PurchaseStateHolder.state = 3;
		String pkgName = dialog.mContext.getApplicationInfo().packageName;
		Activity activity = (Activity) dialog.mContext;
		if (dialog.purchaseInfo.isNeedInput()) {
			String code = dialog.codeInput.getText().toString();
			// The trimmed code is written back into the field, so a code of only spaces counts as
			// empty below.
			dialog.codeInput.setText(code.trim());
			if (dialog.codeInput != null
					&& dialog.codeInput.getText().toString().length() == 0) {

				Toast.makeText(dialog.mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// A password is demanded only when one is needed and the field exists and is visible; a
		// hidden field passes with an empty value.
		if(dialog.purchaseInfo.isNeedPasswd() && (dialog.passwordInput != null && dialog.passwordInput.isShown() && dialog.passwordInput.getText().toString().length() == 0)){
			Toast.makeText(dialog.mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String dymark = "";
		if (Base64Decoder.enabled) {
			dymark =  Base64Decoder.getFingerprintData();
			int status = Base64Decoder.getStatus();
			// Status -6 keeps the dialog open so the user can try again; any other non-zero status
			// closes it and reports result 400 through the result object.
			if (status == -6) {
				Toast.makeText(dialog.mContext,"指纹正在获取中,请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(status != 0){
				dialog.dismiss();
				Logger.warn("PurchaseDialog", "failed to create fingerprint,error code=" + status);
				dialog.returnObject.onResult(400, null,dialog.resultHandler, dialog.mContext, dialog.controller);
				return;
			}
		}

		if (((Activity) dialog.mContext).isFinishing()) {
			Logger.warn("PurchaseDialog", "Activity is finished!");
			return;
		}

		// Types 0 and 2 both set channel "1" and type 1 sets "3"; any other type leaves the
		// channel as it was.
		if (dialog.getPayType() == 0) {
			Logger.warn("PurchaseDialog", "getPayType = 0");
			DeviceInfo.setPayChannel("1");
		} else if (1 == dialog.getPayType()) {
			Logger.warn("PurchaseDialog", "getPayType = 1");
			DeviceInfo.setPayChannel("3");
		} else if (2 == dialog.getPayType()) {
			Logger.warn("PurchaseDialog", "getPayType = 2");
			DeviceInfo.setPayChannel("1");
		}

		dialog.controller.showProgressDialog(dialog.mContext);

		Bundle bd = new Bundle();
		// dymark stays empty when fingerprinting is disabled.
		bd.putString("dyMark", dymark);
		bd.putString("CheckAnswer", dialog.getCheckAnswer());
		bd.putString("CheckId", dialog.purchaseInfo.getCheckId());
		bd.putString("Password", dialog.getPassword());
		bd.putString("SessionId", dialog.purchaseInfo.getSessionId());
		bd.putInt("OrderCount", dialog.purchaseInfo.getOrderCount());
		bd.putBoolean("multiSubs", dialog.purchaseInfo.isMultiSubs());
		bd.putBoolean("NeedPasswd", dialog.purchaseInfo.isNeedPasswd());
		bd.putBoolean("NeedInput", dialog.purchaseInfo.isNeedInput());
		bd.putString("RandomPwd", dialog.getRandomPwd());

		Message m = dialog.callbackHandler.obtainMessage();
		m.what = 2;
		m.obj = dialog.returnObject;
		m.arg1 = 1;
		m.setData(bd);

		m.sendToTarget();
	}
}

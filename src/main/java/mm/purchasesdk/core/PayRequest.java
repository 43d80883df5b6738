/*
 * Carries one payment's result code, returned data and button type. onResult stores the code and
 * data, then posts the request itself as msg.obj to resultHandler, so the receiver reads them back
 * through the getters.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.core.ui.DialogManager;

/** 一次支付请求，对话框在其上记录结果后发给调用方的Handler */
public class PayRequest {
	private int resultCode;
	private HashMap returnObject;
	private int buttonType;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public HashMap getReturnObject() {
		return returnObject;
	}

	public void setReturnObject(HashMap returnObject) {
		this.returnObject = returnObject;
	}

	public int getButtonType() {
		return buttonType;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}

	/** Records the result, then sends this request to resultHandler with what and arg1 = code. */
	public void onResult(int code, HashMap data, Handler resultHandler, Context context, DialogManager controller) {
		setResultCode(code);
		setReturnObject(data);
		Message msg = resultHandler.obtainMessage();
		// what and arg1 both carry the code: 102 gives what=102 and arg1=102.
		msg.what = code;
		msg.arg1 = code;
		msg.obj = this;
		msg.sendToTarget();
	}
}

/*
 * Builds its view only in show(): a title row, a message chosen by isPayMode with any error text
 * appended, and confirm and cancel buttons. Each button, and the title icon, dismisses the dialog
 * and posts a message whose obj is the PayRequest. Confirming goes to callbackHandler with what=2
 * and arg1=1; cancelling goes to resultHandler with what=3 and arg1=0.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.purchasesdk.core.PayRequest;
import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.model.PurchaseInfo;

/**
 * Asks the user to confirm an order (pay mode) or a query. Confirming sends what=2, arg1=1, with
 * the request to callbackHandler; cancelling sends what=3 with the request to resultHandler.
 */
public class VerifyDialog extends BaseDialog {

	/**
	 * This flag is read in show(), so set it before showing; when it is false, purchaseInfo is not
	 * read and may be null.
	 */
	public boolean isPayMode;
	Context mContext;
	private final Handler callbackHandler;
	private final Handler resultHandler;
	private final PayRequest payRequest;
	private final PurchaseInfo purchaseInfo;
	private final PurchaseError error;

	public VerifyDialog(Activity activity, Handler callbackHandler, Handler resultHandler, PayRequest payRequest,
			PurchaseInfo info, PurchaseError error, DialogManager controller) {
		super(activity, android.R.style.Theme_Translucent, error);
		setOwnerActivity(activity);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mContext = activity;
		this.callbackHandler = callbackHandler;
		this.resultHandler = resultHandler;
		this.payRequest = payRequest;
		this.purchaseInfo = info;
		this.error = error;
	}

	@Override
	public void show() {
		loadResources();
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundDrawable(roundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0xffd4d5d8));
		content.addView(createTopView(mContext));
		// The title icon uses the cancel listener, so tapping it has the same effect as pressing
		// cancel.
		content.addView(createTitleView(mContext, null, cancelListener));
		TextView message = new TextView(mContext);
		message.setTextColor(0xff323232);
		message.setTextSize(16);
		message.setPadding(20, 10, 20, 10);
		String text = isPayMode ? "请确认订购，订购数量：" + purchaseInfo.getOrderCount() : "请确认查询订购关系";
		message.setText(error != null ? text + "\n" + error.getMessage() : text);
		content.addView(message);
		content.addView(createButtonView(new Button(mContext), confirmListener, "确 认"));
		content.addView(createButtonView(new Button(mContext), cancelListener, "取 消"));
		content.addView(createBottomView(mContext));
		setContentView(content, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setCancelable(false);
		super.show();
	}

	private void send(Handler handler, int what, int arg1) {
		// The dialog is closed before the post, whichever handler receives it; the message is
		// handled later on that handler's looper, after the click returns.
		dismiss();
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = payRequest;
		msg.sendToTarget();
	}

	private View.OnClickListener confirmListener = new View.OnClickListener() {
		public void onClick(View v) {
			send(callbackHandler, 2, 1);
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			send(resultHandler, 3, 0);
		}
	};
}

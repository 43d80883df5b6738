/*
 * Builds the order confirmation view in code: the order number and count, an error line with a
 * retry button when there is an error, a hidden progress bar, code and password inputs shown
 * according to the order's flags, and confirm and cancel buttons styled through ButtonPanel.
 * update swaps in new order info and rebuilds the whole view while keeping the error; refresh
 * clears the error first. Package-private getters expose the inputs, the pay type and a per-dialog
 * random number to code in the package, such as the listeners built with this dialog.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

import mm.purchasesdk.core.PayRequest;
import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.model.PurchaseInfo;

/**
 * The order confirmation: what is ordered, the code and password inputs the order needs, and the
 * confirm and cancel buttons. Built with an error, it shows the error and a retry button.
 */
public class PurchaseDialog extends BaseDialog {

	Context mContext;
	PurchaseInfo purchaseInfo;
	DialogManager controller;
	Handler resultHandler;
	Handler callbackHandler;
	PayRequest returnObject;
	EditText codeInput;
	EditText passwordInput;
	LinearLayout progressLayout;
	Button retryButton;
	TextView errorView;
	private PurchaseError error;
	/**
	 * Always six digits: nextInt(900000) gives 0 to 899999, so the value falls between 100000 and
	 * 999999. It is drawn once per dialog and kept through rebuilds.
	 */
	private final String randomPwd = String.valueOf(100000 + new Random().nextInt(900000));

	/**
	 * The title feature is removed before update calls setContentView, because requestFeature
	 * fails once content is set; loadResources runs first because the title row uses the loaded
	 * art.
	 */
	public PurchaseDialog(Activity activity, PurchaseInfo info, PurchaseError error, DialogManager controller) {
		super(activity, android.R.style.Theme_Translucent, error);
		setOwnerActivity(activity);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mContext = activity;
		this.controller = controller;
		this.error = error;
		setCancelable(false);
		loadResources();
		update(info);
	}

	/** Shows info, keeping the error the dialog has. */
	public void update(PurchaseInfo info) {
		// Each call builds a new view tree, so the input, error and button fields then point at
		// new views and any text typed earlier is gone.
		purchaseInfo = info;
		returnObject = info.getRequest();
		callbackHandler = info.getCallbackHandler();
		resultHandler = info.getResultHandler();
		setContentView(createContentView());
	}

	/** Shows info after a retry: the error is gone. */
	public void refresh(PurchaseInfo info) {
		// Clearing the error first makes the rebuilt view hide the error line and the retry
		// button.
		error = null;
		update(info);
	}

	private View createContentView() {
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundDrawable(roundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0xffd4d5d8));
		content.addView(createTopView(mContext));
		content.addView(createTitleView(mContext, null, new CancelClickListener(this)));

		TextView order = new TextView(mContext);
		order.setTextColor(0xff323232);
		order.setTextSize(16);
		order.setPadding(20, 10, 20, 10);
		order.setText("订单号：" + purchaseInfo.getSessionId() + "\n订购数量：" + purchaseInfo.getOrderCount());
		content.addView(order);

		errorView = new TextView(mContext);
		errorView.setTextColor(0xffb83b3b);
		errorView.setGravity(Gravity.CENTER);
		retryButton = new Button(mContext);
		retryButton.setText("重 试");
		retryButton.setOnClickListener(new RetryClickListener(this));
		progressLayout = new LinearLayout(mContext);
		progressLayout.setGravity(Gravity.CENTER);
		progressLayout.addView(new ProgressBar(mContext));
		progressLayout.setVisibility(View.GONE);
		// With an error, its message shows together with the retry button; otherwise both are GONE
		// rather than invisible, so they take no space.
		if (error != null) {
			errorView.setText(error.getMessage());
		} else {
			errorView.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
		}
		content.addView(errorView);
		content.addView(retryButton);
		content.addView(progressLayout);

		// Both inputs are always added, but each is visible only when its flag is set.
		codeInput = createInput("请输入验证码", InputType.TYPE_CLASS_NUMBER, purchaseInfo.isNeedInput());
		passwordInput = createInput("请输入支付密码",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, purchaseInfo.isNeedPasswd());
		content.addView(codeInput);
		content.addView(passwordInput);

		TextView tips = new TextView(mContext);
		tips.setTextColor(0xff818181);
		tips.setPadding(20, 4, 20, 4);
		tips.setText("点击确认即完成订购");
		content.addView(tips);

		Button confirm = new Button(mContext);
		confirm.setText("确 认");
		confirm.setOnClickListener(new ConfirmClickListener(this));
		Button cancel = new Button(mContext);
		cancel.setText("取 消");
		cancel.setOnClickListener(new CancelClickListener(this));
		// ButtonPanel gives confirm and cancel the ids 2 and 3 and their focus look; touches go to
		// the code input when the order needs one and to the password input otherwise, even when
		// that input is hidden.
		new ButtonPanel(mContext, confirm, cancel, tips, purchaseInfo.isNeedInput() ? codeInput : passwordInput);
		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setPadding(10, 10, 10, 10);
		// Width 0 with weight 1 on each button splits the row evenly between them.
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		content.addView(buttons);
		content.addView(createBottomView(mContext));
		return content;
	}

	private EditText createInput(String hint, int type, boolean shown) {
		EditText input = new EditText(mContext);
		input.setHint(hint);
		input.setInputType(type);
		input.setVisibility(shown ? View.VISIBLE : View.GONE);
		return input;
	}

	void clearInputs() {
		codeInput.setText("");
		passwordInput.setText("");
	}

	/** Hides the soft keyboard that view opened, then closes the dialog. */
	void dismiss(View view) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from view, so view must be attached to the dialog's window for
		// the keyboard to close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		dismiss();
	}

	/** 0 no input needed, 1 a password, 2 a verification code. */
	int getPayType() {
		// The password is checked first, so an order that needs both a password and a code reports
		// 1.
		if (purchaseInfo.isNeedPasswd()) {
			return 1;
		}
		return purchaseInfo.isNeedInput() ? 2 : 0;
	}

	String getCheckAnswer() {
		return codeInput.getText().toString();
	}

	String getPassword() {
		return passwordInput.getText().toString();
	}

	String getRandomPwd() {
		return randomPwd;
	}
}

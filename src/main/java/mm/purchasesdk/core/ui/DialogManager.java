/*
 * Keeps one reference to each SDK dialog and shows, rebuilds or tears them down against a host
 * Activity. The purchase, pay and verify show methods first store their arguments in holder
 * objects. restoreDialogs replays those arguments with a new context to rebuild whichever of those
 * dialogs, and the progress dialog, are showing. Every show method returns without showing
 * anything if the activity is finishing. The progress dialog is shared: showPurchaseDialog hides
 * it after showing, and the pay, result and verify dialogs hide it unless the code is 403, 404 or
 * 115. destroyDialogs dismisses everything, finishes the activity and drops all dialog references.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import mm.purchasesdk.core.PayRequest;
import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.model.PurchaseInfo;
import mm.purchasesdk.core.util.Logger;

public class DialogManager {
	private PurchaseDialog purchaseDialog;
	private ResultDialog payDialog;
	private WebViewDialog resultDialog;
	private SplashDialog infoDialog;
	private ProgressDialog progressDialog;
	private VerifyDialog verifyDialog;
	/**
	 * Each holder is replaced on every call, even when the call then returns early for a finishing
	 * activity, so it holds the latest arguments rather than those of the dialog on screen.
	 */
	private InfoArgs infoArgs;
	private PayArgs payArgs;
	private PurchaseArgs purchaseArgs;

	public void showPurchaseDialog(Activity activity, PurchaseInfo info, PurchaseError error) {
		infoArgs = new InfoArgs();
		infoArgs.purchaseInfo = info;
		infoArgs.context = activity;
		infoArgs.error = error;
		if(activity.isFinishing()){
			return;
		}
		// The dialog is reused only for the same Activity, where update swaps in the new info; any
		// other Activity gets a new dialog built with the new info and error.
		if (purchaseDialog == null || purchaseDialog.getContext() != activity) {
			purchaseDialog = new PurchaseDialog(activity, info, error, this);
		} else {
			purchaseDialog.update(info);
		}
		purchaseDialog.show();
		dismissProgressDialog();
	}

	public void showResultDialog(Context context, int what, String url, PayRequest payReq, Handler callbackHandler, Handler resultHandler, HashMap order, PurchaseError error) {
		Activity activity = (Activity) context;
		if(activity.isFinishing()){
			return;
		}
		// Codes 403, 404 and 115 leave the progress dialog on screen beneath the new one; for
		// example, what=200 dismisses it.
		if (what != 403 && what != 404 && what != 115 && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A new dialog is built on each call and its arguments are not stored, so restoreDialogs
		// does not rebuild it.
		resultDialog = new WebViewDialog(context, payReq, callbackHandler, resultHandler, url, what, order, error, this);
		resultDialog.show();
	}

	public void showPayDialog(Context context, int what, PayRequest payReq, Handler callbackHandler, Handler resultHandler, HashMap order, PurchaseError error) {
		payArgs = new PayArgs();
		payArgs.code = what;
		payArgs.context = context;
		payArgs.error = error;
		payArgs.params = order;
		payArgs.payRequest = payReq;
		payArgs.callbackHandler = callbackHandler;
		payArgs.resultHandler = resultHandler;

		Activity activity = (Activity) context;
		if(activity.isFinishing()){
			return;
		}
		if (what != 403 && what != 404 && what != 115 && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		payDialog = new ResultDialog(activity, payReq, callbackHandler, resultHandler, what, order, error, this);
		payDialog.show();
	}

	public void showVerifyDialog(Context context, int what, PayRequest payReq, Handler callbackHandler, Handler resultHandler, PurchaseError error, PurchaseInfo info) {
		purchaseArgs = new PurchaseArgs();
		purchaseArgs.purchaseInfo = info;
		purchaseArgs.code = what;
		purchaseArgs.context = context;
		purchaseArgs.error = error;
		purchaseArgs.payRequest = payReq;
		purchaseArgs.callbackHandler = callbackHandler;
		purchaseArgs.resultHandler = resultHandler;

		Activity activity = (Activity) context;
		if(activity.isFinishing()){
			return;
		}
		if (what != 403 && what != 404 && what != 115 && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		verifyDialog = new VerifyDialog(activity, callbackHandler, resultHandler, payReq, info, error, this);
		// Only what == 1 turns on pay mode; other codes leave the field at its default.
		if (1 == what) {
			verifyDialog.isPayMode = true;
		}
		verifyDialog.show();
	}

	public void showInfoDialog(Context context, PurchaseError error) {
		Activity activity = (Activity) context;
		if (activity.isFinishing()) {
			return;
		}
		// The dialog is reused only while owned by the same context, and shown only if not already
		// showing, so repeated calls do not stack dialogs.
		if (infoDialog == null || infoDialog.getOwnerActivity() != context) {
			infoDialog = new SplashDialog(activity, error);
		}
		if (!infoDialog.isShowing()) {
			infoDialog.show();
		}
	}

	public void refreshPurchaseDialog(PurchaseInfo purchaseInfo) {
		// Requires a dialog made by showPurchaseDialog and not yet cleared by destroyDialogs.
		purchaseDialog.refresh(purchaseInfo);
	}

	public void showProgressDialog(Context context) {
		Activity activity = (Activity) context;
		if (activity.isFinishing()) {
			return;
		}
		if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
			progressDialog = new ProgressDialog(context);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses the dialogs before finishing the activity and nulls the references last, so the
	 * next show call builds fresh dialogs; the argument holders are left as they are.
	 */
	public void destroyDialogs(Context context) {
		Logger.info("PurchaseUI", "destoryDialogs context = " + context);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}
		if (verifyDialog != null && verifyDialog.isShowing()) {
			verifyDialog.dismiss();
		}
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
		Activity activity = (Activity) context;
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
			Logger.info("PurchaseUI", "Activity is finish");
		}

		progressDialog = null;
		purchaseDialog = null;
		payDialog = null;
		resultDialog = null;
		verifyDialog = null;
		infoDialog = null;
	}

	/**
	 * Only dialogs currently showing are rebuilt. Each is dismissed and nulled first so its show
	 * method creates a new instance on the given context; the result and info dialogs are left
	 * alone.
	 */
	public void restoreDialogs(Context context) {
		Logger.info("PurchaseUI", "destoryDialogs context = " + context);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
			// If the purchase dialog is restored next, its show call dismisses this new progress
			// dialog again.
			showProgressDialog(context);
		}
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
			purchaseDialog = null;
			showPurchaseDialog((Activity)context, infoArgs.purchaseInfo, infoArgs.error);
		}
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
			payDialog = null;
			showPayDialog(context, payArgs.code, payArgs.payRequest, payArgs.callbackHandler, payArgs.resultHandler, payArgs.params, payArgs.error);

		}
		if (verifyDialog != null && verifyDialog.isShowing()) {
			verifyDialog.dismiss();
			verifyDialog = null;
			showVerifyDialog(context, purchaseArgs.code, purchaseArgs.payRequest, purchaseArgs.callbackHandler, purchaseArgs.resultHandler, purchaseArgs.error, purchaseArgs.purchaseInfo);
		}

	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void dismissPurchaseDialog() {
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
	}

	/**
	 * The stored context is not used when replaying; restoreDialogs passes its own context
	 * instead.
	 */
	private class PurchaseArgs {
		PurchaseInfo purchaseInfo;
		int code;
		Context context;
		PurchaseError error;
		PayRequest payRequest;
		Handler callbackHandler;
		Handler resultHandler;
	}

	private class PayArgs {
		int code;
		Context context;
		PurchaseError error;
		HashMap params;
		PayRequest payRequest;
		Handler callbackHandler;
		Handler resultHandler;
	}

	private class InfoArgs {
		PurchaseInfo purchaseInfo;
		Context context;
		PurchaseError error;
	}
}

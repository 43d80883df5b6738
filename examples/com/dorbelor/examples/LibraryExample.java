// Example caller of the purchase SDK and framework parts, under Robolectric: it uses each part as
// an app would and prints what comes back.
package com.dorbelor.examples;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.purchasesdk.core.PayRequest;
import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.model.PurchaseInfo;
import mm.purchasesdk.core.ui.DialogManager;
import mm.purchasesdk.core.ui.ResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	private static Handler printer(final String name) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				System.out.println(name + " receives what=" + msg.what + " arg1=" + msg.arg1 + " obj=" + msg.obj);
			}
		};
	}

	@Test
	public void purchaseDialogs() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Handler callback = printer("callbackHandler"), result = printer("resultHandler");
		PayRequest request = new PayRequest();
		DialogManager dialogs = new DialogManager();

		System.out.println("-- a payment fails with 403; the user buys again");
		dialogs.showPayDialog(activity, 403, request, callback, result, null, new PurchaseError("扣费失败，"));
		ResultDialog failed = (ResultDialog) ShadowDialog.getLatestDialog();
		clickButton(failed, "重 新 购 买");
		System.out.println("-- the order is shown again and confirmed");
		dialogs.showPurchaseDialog(activity, new PurchaseInfo("S-1", "C-1", 1, false, false, false, request, callback, result), null);
		ShadowDialog.getLatestDialog().findViewById(2).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("-- the payment succeeds; the user confirms");
		dialogs.showPayDialog(activity, 102, request, callback, result, null, null);
		clickButton(ShadowDialog.getLatestDialog(), "确 定");
	}

	private static void clickButton(android.app.Dialog dialog, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		System.out.println("user taps " + text);
		found.get(0).performClick();
		ShadowLooper.idleMainLooper();
	}
}

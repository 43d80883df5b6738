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
import mm.purchasesdk.iapservice.BillingLayoutActivity;
import mm.purchasesdk.iapservice.IAPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs each method under Robolectric, so every dialog, service and activity below lives in a
 * simulated Android runtime, and the only output is what System.out prints.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	/**
	 * Builds a Handler on the main looper that prints each message under name; because it is bound
	 * to the main looper, its messages print only when the test idles that looper, as clickButton
	 * and the idleMainLooper calls do.
	 */
	private static Handler printer(final String name) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// obj prints through its toString, so for messages from PayRequest.onResult or
				// VerifyDialog it shows the PayRequest itself.
				System.out.println(name + " receives what=" + msg.what + " arg1=" + msg.arg1 + " obj=" + msg.obj);
			}
		};
	}

	@Test
	public void purchaseDialogs() {
		// setup() drives the activity through create, start and resume so it can own the dialogs
		// shown below.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// There are two handlers because the dialogs report to different ones: in VerifyDialog,
		// for example, confirming posts to the callback handler and cancelling to the result
		// handler.
		Handler callback = printer("callbackHandler"), result = printer("resultHandler");
		PayRequest request = new PayRequest();
		DialogManager dialogs = new DialogManager();

		System.out.println("-- a payment fails with 403; the user buys again");
		dialogs.showPayDialog(activity, 403, request, callback, result, null, new PurchaseError("扣费失败，"));
		// getLatestDialog returns the dialog shown most recently, so this cast holds only if
		// showPayDialog has just shown a ResultDialog.
		ResultDialog failed = (ResultDialog) ShadowDialog.getLatestDialog();
		// The label must match the button text, spaces included, since clickButton searches by
		// text.
		clickButton(failed, "重 新 购 买");
		System.out.println("-- the order is shown again and confirmed");
		// No password and no input are required because both flags are false, so a PurchaseDialog
		// for this info hides both inputs and its getPayType returns 0.
		dialogs.showPurchaseDialog(activity, new PurchaseInfo("S-1", "C-1", 1, false, false, false, request, callback, result), null);
		// Id 2 is the id ButtonPanel gives the first button of its pair, which PurchaseDialog
		// makes its confirm button.
		ShadowDialog.getLatestDialog().findViewById(2).performClick();
		// Delivers the messages the confirm click posted, so the printers show them before the
		// next step.
		ShadowLooper.idleMainLooper();
		System.out.println("-- the payment succeeds; the user confirms");
		dialogs.showPayDialog(activity, 102, request, callback, result, null, null);
		clickButton(ShadowDialog.getLatestDialog(), "确 定");
	}

	@Test
	public void networkAndIapService() {
		// The network helpers get the Robolectric application as context, and each result is
		// printed as returned.
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		System.out.println("http client: " + mm.purchasesdk.core.util.NetworkUtil.createHttpClient(app));
		System.out.println("China Mobile SIM: " + mm.purchasesdk.core.util.NetworkUtil.isChinaMobileSim(app));
		System.out.println("certificate address: " + mm.purchasesdk.core.util.NetworkUtil.createPhoneConfig().getStrApplySecCertIP());
		// The registration below applies only when the activity binds with an intent equal to this
		// one, same action and same package.
		android.content.Intent bind = new android.content.Intent(BillingLayoutActivity.SERVICE_ACTION).setPackage(BillingLayoutActivity.SERVICE_PACKAGE);
		// Makes bindService with this intent connect in process to the binder that a freshly
		// set-up IAPService returns from onBind, with no real service running.
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new android.content.ComponentName(BillingLayoutActivity.SERVICE_PACKAGE, IAPService.class.getName()),
				Robolectric.setupService(IAPService.class).onBind(bind));
		// The Paycode extra is read back from the result intent at the end.
		BillingLayoutActivity billing = Robolectric.buildActivity(BillingLayoutActivity.class,
				new android.content.Intent(app, BillingLayoutActivity.class).putExtra("Paycode", "30000800001")).setup().get();
		// Runs the queued service-connection callbacks and whatever they post, so the activity can
		// set its result before it is read.
		ShadowLooper.idleMainLooper();
		// getResultIntent returns the intent passed to setResult; if the activity set none it is
		// null, and this line throws NullPointerException.
		System.out.println("IAP service answered " + org.robolectric.Shadows.shadowOf(billing).getResultCode()
				+ " for " + org.robolectric.Shadows.shadowOf(billing).getResultIntent().getStringExtra("Paycode"));
	}

	@Test
	public void upgradeDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		valledor.framework.ui.dialog.PageDialog dialog = new valledor.framework.ui.dialog.PageDialog(activity,
				android.R.style.Theme_Dialog, 1, new int[] {10, 20, 10, 50, 180, 18, 12, 18, 6, 14, 4, 48}, new int[0]);
		// The listener reads the no-remind state when confirm fires, so it reflects the click made
		// below, not the state at creation.
		dialog.setOkListener(new valledor.framework.ui.dialog.PageDialog.ConfirmListener() {
			public void onConfirm() {
				System.out.println("upgrade accepted, no-remind ticked: " + dialog.getPageA().isNoRemind());
			}
		});
		dialog.show();
		System.out.println("upgrade page ready: " + dialog.isPageAReady());
		// A click toggles a CheckBox, so this ticks no-remind before the upgrade button is tapped.
		dialog.getPageA().getNoRemindCheckBox().performClick();
		clickButton(dialog, "立即升级");
	}

	@Test
	public void frameworkService() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// setupService runs the service's onCreate; the same instance serves the binding below and
		// the runTask call at the end.
		valledor.framework.core.FrameworkService service = Robolectric.setupService(valledor.framework.core.FrameworkService.class);
		android.content.Intent bind = new android.content.Intent(valledor.framework.core.FrameworkConstants.FRAMEWORK_ACTION)
				.setPackage(valledor.framework.core.FrameworkConstants.FRAMEWORK_PACKAGE);
		// Routes bindService for this intent to this service's own binder, so the client talks to
		// the instance the test drives later.
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new android.content.ComponentName(valledor.framework.core.FrameworkConstants.FRAMEWORK_PACKAGE, "FrameworkService"),
				service.onBind(bind));
		valledor.framework.connection.ServiceClient client = new valledor.framework.connection.ServiceClient(app);
		// Prints start, progress, completion and results by task id; status is ignored and
		// getLongValue always answers 0.
		client.setListener(new valledor.framework.connection.ServiceClient.Listener() {
			public void onStatus(String id, int value) {}
			public void onProgress(String id, int first, int second) { System.out.println(id + " progress " + first + "/" + second); }
			public void onStart(String id) { System.out.println(id + " started"); }
			public void onComplete(String id) { System.out.println(id + " complete"); }
			public long getLongValue(String id) { return 0; }
			public void onResult(String id, int value) { System.out.println(id + " result " + value); }
		});
		// Robolectric posts the service connection to the main looper, so the client sees it only
		// at the idle below.
		client.bind(new valledor.framework.connection.ServiceClient.InitListener() {
			public void onInit(int code) { System.out.println("framework service connected: " + code); }
			public void onDisconnected() {}
		});
		ShadowLooper.idleMainLooper();
		// Comes after the idle so the client is connected before the service reports on the task.
		service.runTask("download", 3);
	}

	@Test
	public void crashMonitor() throws Exception {
		// Handed to the collector as it stands and echoed in the printout.
		String crash = "20261216100000";
		// LOGCAT_FILE must be set: System.getenv returns null otherwise and Paths.get throws
		// NullPointerException. The file holds three lines: one before the fatal exception, the
		// fatal exception itself, and the process death after it.
		java.nio.file.Files.write(java.nio.file.Paths.get(System.getenv("LOGCAT_FILE")), String.join("\n",
				"12-16 09:59:50.000 I/Game( 99): level loaded", "12-16 09:59:59.200 E/AndroidRuntime( 99): FATAL EXCEPTION: main",
				"12-16 10:00:01.000 I/ActivityManager( 70): Process com.game has died").getBytes());
		// The collector reports asynchronously, so the latch lets the test wait for onLogReady.
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		new valledor.framework.logreport.monitor.crash.CrashLogCollector(crash) {
			public void onLogReady(String log) {
				System.out.print("log around the crash at " + crash + ":\n" + log);
				done.countDown();
			}
		}.execute();
		// Waits at most 10 seconds; the boolean result is ignored, so on timeout the test goes on
		// without the log having been printed.
		done.await(10, java.util.concurrent.TimeUnit.SECONDS);
		valledor.framework.logreport.monitor.MonitorUtils.sendCrashBroadcast(org.robolectric.RuntimeEnvironment.getApplication(), "crash_log.txt");
		System.out.println("crash broadcast sent on " + valledor.framework.logreport.monitor.MonitorUtils.getOsVersion());
	}

	@Test
	public void packageUtilities() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// Resolved against the working directory, so plugin.apk must sit under target there.
		String apk = new java.io.File("target/plugin.apk").getAbsolutePath();
		System.out.println("plugin.apk priority for valledor.plugin.action.DEMO: "
				+ valledor.framework.util.PackageUtil.parsePriority(app, apk, "valledor.plugin.action.DEMO"));
		System.out.println("plugin.apk is a valid package: " + valledor.framework.util.FileUtil.verifyFile(new java.io.File(apk)));
		System.out.println("framework: " + valledor.framework.util.PackageUtil.describeFramework(app));
		System.out.println("asset installed at " + valledor.framework.util.PackageUtil.installAssetBin2(app, "bin", "logo.png",
				"mmiap/image/vertical/logo1.png"));
	}

	/**
	 * findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains text, ignoring
	 * case, and the first match is clicked; with no match, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private static void clickButton(android.app.Dialog dialog, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		System.out.println("user taps " + text);
		found.get(0).performClick();
		// Idles the main looper so messages posted by the click reach the printers before the
		// caller's next step.
		ShadowLooper.idleMainLooper();
	}
}

/*
 * Drives DialogManager's dialogs on a Robolectric activity and checks what they show and which
 * messages they post. Two recorder handlers on the main looper keep every message sent to the
 * callback and result handlers. Each test acts on a dialog with a click, focus, touch or sensor
 * event, idles the main looper so posted work runs, then reads the recorded messages, the shared
 * PayRequest and the DeviceInfo state. Dialogs are picked up with ShadowDialog.getLatestDialog
 * right after each show call. Visible text is gathered by walking the window's decor view.
 * DeviceInfo's pay channel and operator notice are reset before each test and the fingerprint
 * switch after it, because these are static and would otherwise leak between tests.
 */
package mm.purchasesdk.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.core.PayRequest;
import mm.purchasesdk.core.ResultMessages;
import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.model.PurchaseInfo;
import mm.purchasesdk.core.request.OrderRequest;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.fingerprint.Base64Decoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
	/**
	 * Messages the dialogs send to the callback handler, in arrival order; tests read index 0 as
	 * the first one sent.
	 */
	private final List<Message> callbacks = new ArrayList<Message>();
	private final List<Message> results = new ArrayList<Message>();
	/**
	 * JUnit makes a new instance for each test method, so these lists, handlers, the request and
	 * the manager start fresh every time.
	 */
	private final Handler callbackHandler = recorder(callbacks);
	private final Handler resultHandler = recorder(results);
	/**
	 * The same PayRequest goes into every PurchaseInfo and show call, so tests can check that it
	 * comes back as a message's obj and read the result code and button type the dialogs store on
	 * it.
	 */
	private final PayRequest request = new PayRequest();
	private final DialogManager manager = new DialogManager();
	private Activity activity;

	/**
	 * Builds a main-looper handler that appends a copy of each message it handles to the given
	 * list.
	 */
	private static Handler recorder(final List<Message> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept rather than msg itself, because the looper recycles a message
				// once handleMessage returns and its fields would then be cleared; the data bundle
				// is attached to the copy so tests can still read the extras.
				Message copy = Message.obtain(msg);
				copy.setData(msg.getData());
				into.add(copy);
			}
		};
	}

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so dialogs can be shown
		// with it as their owner.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clears static DeviceInfo state so the channel-set flag and operator notice from an
		// earlier test cannot change these asserts.
		DeviceInfo.setPayChannelSet(false);
		DeviceInfo.setOperatorNotice(null);
	}

	@After
	public void fingerprintOff() {
		// The fingerprint switch is static; only the fingerprint test turns it on, and it is
		// turned off here after every test.
		Base64Decoder.enabled = false;
	}

	/**
	 * Every PurchaseInfo uses check id CHK1 and order count 2 and routes to the two recorders;
	 * only the session and the password and input flags vary between tests.
	 */
	private PurchaseInfo info(String session, boolean needPasswd, boolean needInput) {
		return new PurchaseInfo(session, "CHK1", 2, false, needPasswd, needInput, request, callbackHandler, resultHandler);
	}

	/**
	 * Assumes showPurchaseDialog leaves a PurchaseDialog as the most recently shown dialog.
	 */
	private PurchaseDialog showPurchase(PurchaseInfo info, PurchaseError error) {
		manager.showPurchaseDialog(activity, info, error);
		return (PurchaseDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the view with that id inside the dialog, then drains the main looper so messages
	 * posted by the click reach the recorders before any assert. In these tests id 2 is the
	 * confirm button and id 3 is cancel.
	 */
	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth-first walk that collects the text of each shown TextView. Buttons and edit fields are
	 * TextViews too, so their labels and contents are included. isShown drops views that are
	 * hidden themselves or through an ancestor.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
		}
		return into;
	}

	private static List<String> texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
	}

	@Test
	public void confirmSendsTheOrderOnceItsInputsAreFilled() {
		PurchaseDialog dialog = showPurchase(info("S1", true, true), null);
		// With both fields empty, confirm asks for the verification code first; the
		// payment-password prompt appears only once a code is present.
		click(dialog, 2);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// The spaces are there on purpose: the CheckAnswer sent later is "1234", so the code is
		// trimmed before sending.
		dialog.codeInput.setText(" 1234 ");
		click(dialog, 2);
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		assertTrue(callbacks.isEmpty());
		dialog.passwordInput.setText("pw");
		click(dialog, 2);
		// The single order message has what 2, arg1 1 and the shared request as obj, and its
		// bundle holds all the purchase fields. Confirming also records pay channel "3" and marks
		// the channel as set.
		Message m = callbacks.get(0);
		assertEquals(2, m.what);
		assertEquals(1, m.arg1);
		assertSame(request, m.obj);
		assertEquals("S1", m.getData().getString("SessionId"));
		assertEquals(2, m.getData().getInt("OrderCount"));
		assertEquals("CHK1", m.getData().getString("CheckId"));
		assertEquals("1234", m.getData().getString("CheckAnswer"));
		assertEquals("pw", m.getData().getString("Password"));
		assertEquals(dialog.getRandomPwd(), m.getData().getString("RandomPwd"));
		assertTrue(m.getData().getBoolean("NeedInput"));
		assertEquals("3", DeviceInfo.getPayChannel());
		assertTrue(DeviceInfo.isPayChannelSet());
	}

	@Test
	public void cancelClearsDismissesAndCancelsTheOrderOnlyWithoutAChannel() {
		PurchaseDialog dialog = showPurchase(info("S2", false, true), null);
		dialog.codeInput.setText("99");
		// Cancel empties the code field, dismisses the dialog and posts CANCELLED with the session
		// id as obj.
		click(dialog, 3);
		assertFalse(dialog.isShowing());
		assertEquals("", dialog.codeInput.getText().toString());
		assertEquals(OrderRequest.CANCELLED, results.get(0).what);
		assertEquals("S2", results.get(0).obj);

		// With a pay channel recorded, a second cancel adds no result message, so results stays at
		// one, and the channel-set flag ends up false.
		DeviceInfo.setPayChannel("1");
		click(showPurchase(info("S3", false, false), null), 3);
		assertEquals(1, results.size());
		assertFalse(DeviceInfo.isPayChannelSet());
	}

	@Test
	public void errorShowsWithRetryAndRefreshClearsIt() {
		// The PurchaseError's message appears in the dialog along with a retry button.
		PurchaseDialog dialog = showPurchase(info("S4", false, false), new PurchaseError("网络超时"));
		assertTrue(texts(dialog).contains("网络超时"));
		assertTrue(dialog.retryButton.isShown());
		// Retry posts what 4 and shows the progress layout while the dialog waits.
		dialog.retryButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(4, callbacks.get(0).what);
		assertEquals(View.VISIBLE, dialog.progressLayout.getVisibility());
		// Refreshing with new info hides the error view and rebuilds the text, which now includes
		// the new session S5.
		manager.refreshPurchaseDialog(info("S5", false, false));
		assertFalse(dialog.errorView.isShown());
		assertTrue(texts(dialog).toString().contains("S5"));
	}

	@Test
	public void fingerprintPendingWaitsAndFailedReports400() {
		// The confirm path reads these static switches. With status -6 the dialog stays open and a
		// toast says the fingerprint is still being fetched. With -1 the dialog closes, result 400
		// is posted and stored on the request, and no order callback is sent.
		Base64Decoder.enabled = true;
		Base64Decoder.status = -6;
		PurchaseDialog dialog = showPurchase(info("S6", false, false), null);
		click(dialog, 2);
		assertEquals("指纹正在获取中,请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		Base64Decoder.status = -1;
		click(dialog, 2);
		assertFalse(dialog.isShowing());
		assertEquals(400, results.get(0).what);
		assertEquals(400, request.getResultCode());
		assertTrue(callbacks.isEmpty());
	}

	/**
	 * Reads the fill colour of a button background; the cast assumes the dialog draws its buttons
	 * with a ShapeDrawable.
	 */
	private static int color(Drawable d) {
		return ((ShapeDrawable) d).getPaint().getColor();
	}

	@Test
	public void buttonPanelFocusAndTouch() {
		PurchaseDialog dialog = showPurchase(info("S7", false, true), null);
		View confirm = dialog.findViewById(2);
		View cancel = dialog.findViewById(3);
		// Focus moves the highlight: the focused button is painted 0xfff57c00 and the other
		// 0xff9e9e9e.
		cancel.getOnFocusChangeListener().onFocusChange(cancel, true);
		assertEquals(0xfff57c00, color(cancel.getBackground()));
		assertEquals(0xff9e9e9e, color(confirm.getBackground()));
		confirm.getOnFocusChangeListener().onFocusChange(confirm, true);
		assertEquals(0xfff57c00, color(confirm.getBackground()));
		// The "tap confirm to complete the order" hint is visible at this point, and a touch-down
		// on confirm removes it.
		assertTrue(texts(dialog).contains("点击确认即完成订购"));
		long now = SystemClock.uptimeMillis();
		// The arguments are downTime, eventTime, action, x, y and metaState, so this is a
		// touch-down at (1, 1) inside the confirm button.
		confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(texts(dialog).contains("点击确认即完成订购"));
		assertTrue(dialog.codeInput.hasFocus() || confirm.hasFocus());
	}

	/**
	 * Shows a result dialog for the code with an empty order map and expects the manager to open a
	 * ResultDialog.
	 */
	private ResultDialog showPay(int code, PurchaseError error) {
		HashMap<String, String> order = new HashMap<String, String>();
		manager.showPayDialog(activity, code, request, callbackHandler, resultHandler, order, error);
		return (ResultDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void successShowsTitleMessageAndFooter() {
		// Code 102 shows the spaced success title, the ResultMessages reason for 102 and a footer
		// that contains the welcome text.
		List<String> shown = texts(showPay(102, null));
		assertTrue(shown.contains("支 付 成 功"));
		assertTrue(shown.contains(ResultMessages.getReason(102)));
		assertTrue(shown.toString().contains("欢迎您使用"));
		// With an operator notice set, code 104 shows the already-purchased message and the notice
		// as a separate line.
		DeviceInfo.setOperatorNotice("运营商提示");
		shown = texts(showPay(104, null));
		assertTrue(shown.contains("你已经购买了此商品，请继续使用"));
		assertTrue(shown.contains("运营商提示"));
	}

	@Test
	public void failureOffersRetryOrConfirm() {
		// A failure shows the spaced failure title and the error message joined directly to the
		// code, so "扣费失败" with 403 becomes "扣费失败403". The welcome footer is left out.
		ResultDialog dialog = showPay(403, new PurchaseError("扣费失败"));
		List<String> shown = texts(dialog);
		assertTrue(shown.contains("支 付 失 败"));
		assertTrue(shown.contains("扣费失败403"));
		assertFalse(shown.toString().contains("欢迎您使用"));
		// For 403 the action button retries: it posts callback what 0 with the shared request.
		dialog.actionButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, callbacks.get(0).what);
		assertSame(request, callbacks.get(0).obj);

		// An empty error message falls back to the ResultMessages reason for 500, and the button
		// becomes a confirm. Pressing it posts result what 5 with arg1 500, stores 500 on the
		// request and closes the dialog.
		dialog = showPay(500, new PurchaseError(""));
		assertTrue(texts(dialog).contains(ResultMessages.getReason(500)));
		assertEquals("确 定", dialog.actionButton.getText().toString());
		dialog.actionButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(5, results.get(0).what);
		assertEquals(500, results.get(0).arg1);
		assertEquals(500, request.getResultCode());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void titleIconConfirmsAndClosesTheWaitDialog() {
		// The wait dialog opened first must survive the result dialog being shown, and it closes
		// only when the title icon is clicked.
		manager.showProgressDialog(activity);
		Dialog wait = ShadowDialog.getLatestDialog();
		ResultDialog dialog = showPay(404, new PurchaseError("x"));
		assertTrue(wait.isShowing());
		// The title bar is the first child of the content root, and the clicked icon is the first
		// child of its second child, so this path depends on the order in which the dialog adds
		// its views.
		ViewGroup title = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		((ViewGroup) title.getChildAt(1)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(wait.isShowing());
		assertEquals(5, results.get(0).what);
		assertEquals(404, results.get(0).arg1);
	}

	@Test
	public void webResultLoadsDecodedUrlAndButtonsReport() throws Exception {
		// The URL is passed URL-encoded, and the dialog loads it decoded.
		manager.showResultDialog(activity, 102, URLEncoder.encode("https://pay.example/r?id=7", "utf-8"), request,
				callbackHandler, resultHandler, null, null);
		WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
		assertEquals("https://pay.example/r?id=7", shadowOf(dialog.webView).getLastLoadedUrl());
		WebView web = dialog.webView;
		// A link followed inside the page is loaded in the same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/next");
		assertEquals("https://pay.example/next", shadowOf(web).getLastLoadedUrl());
		// Button 2 leaves the dialog showing and only records button type 2. Button 1 records type
		// 1 and result code 102, and the second recorded callback carries what 2 and arg1 2.
		click(dialog, 2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, request.getButtonType());
		click(dialog, 1);
		assertEquals(1, request.getButtonType());
		assertEquals(102, request.getResultCode());
		assertEquals(2, callbacks.get(1).what);
		assertEquals(2, callbacks.get(1).arg1);
	}

	@Test
	public void verifyDialogConfirmsOrCancels() {
		// Mode 1 opens the dialog in pay mode with an order confirmation prompt. Its button, the
		// first child of the fourth content child, posts callback what 2 with the shared request.
		manager.showVerifyDialog(activity, 1, request, callbackHandler, resultHandler, null, info("S8", false, false));
		VerifyDialog dialog = (VerifyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isPayMode);
		assertTrue(texts(dialog).toString().contains("请确认订购"));
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) content.getChildAt(3)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, callbacks.get(0).what);
		assertSame(request, callbacks.get(0).obj);

		// Mode 0 is not pay mode; the button under the fifth content child posts result what 3 and
		// closes the dialog.
		manager.showVerifyDialog(activity, 0, request, callbackHandler, resultHandler, null, info("S8", false, false));
		dialog = (VerifyDialog) ShadowDialog.getLatestDialog();
		assertFalse(dialog.isPayMode);
		content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) content.getChildAt(4)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, results.get(0).what);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void splashFollowsTheSensorAndClosesAfterThreeSeconds() {
		// An accelerometer is registered so the splash dialog has a sensor to listen to. Before
		// any event its background is portrait-shaped, taller than it is wide.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		manager.showInfoDialog(activity, null);
		SplashDialog dialog = (SplashDialog) ShadowDialog.getLatestDialog();
		View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		Drawable portrait = content.getBackground();
		assertTrue(portrait.getIntrinsicHeight() > portrait.getIntrinsicWidth());
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A reading of 9.8 on the x axis switches the background to a wider-than-tall image.
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {9.8f, 0, 0}).build());
		Drawable landscape = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getBackground();
		assertTrue(landscape.getIntrinsicWidth() > landscape.getIntrinsicHeight());
		// Moving the main looper 3000 ms ahead runs the delayed close, and closing also
		// unregisters the sensor listener.
		ShadowLooper.idleMainLooper(3000);
		assertFalse(dialog.isShowing());
		assertTrue(shadow.getListeners().isEmpty());
	}

	@Test
	public void destroyClosesAllAndRestoreReopensOnTheNewContext() {
		// restoreDialogs on a new activity closes the open purchase and result dialogs and reopens
		// only a ResultDialog, owned by the new activity.
		PurchaseDialog purchase = showPurchase(info("S9", false, false), null);
		ResultDialog pay = showPay(403, new PurchaseError("e"));
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		manager.restoreDialogs(next);
		assertFalse(purchase.isShowing());
		assertFalse(pay.isShowing());
		Dialog restored = ShadowDialog.getLatestDialog();
		assertTrue(restored instanceof ResultDialog);
		assertSame(next, restored.getOwnerActivity());

		// destroyDialogs closes every dialog shown so far, including the new progress dialog, and
		// finishes the activity passed in.
		manager.showProgressDialog(next);
		manager.destroyDialogs(next);
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
		assertTrue(next.isFinishing());
	}
}

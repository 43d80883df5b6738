/*
 * Runs BillingLayoutActivity with a Paycode extra against a real IAPService, bound in-process
 * through Robolectric's bind-service mapping. It checks that the activity binds to the service and
 * finishes with the service's answer as its result. It then checks that the connection's
 * disconnect path clears the activity's messenger and bound flag.
 */
package mm.purchasesdk.iapservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingLayoutActivityTest {

	@Test
	public void requestGoesToTheServiceAndItsAnswerIsTheResult() {
		Application app = RuntimeEnvironment.getApplication();
		// The bind intent must match the activity's own action and package for Robolectric to hand
		// back the IAPService binder.
		Intent bind = new Intent(BillingLayoutActivity.SERVICE_ACTION).setPackage(BillingLayoutActivity.SERVICE_PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(BillingLayoutActivity.SERVICE_PACKAGE, IAPService.class.getName()),
				Robolectric.setupService(IAPService.class).onBind(bind));
		Intent start = new Intent(app, BillingLayoutActivity.class).putExtra("Paycode", "30000800001");
		ActivityController<BillingLayoutActivity> controller = Robolectric.buildActivity(BillingLayoutActivity.class, start).setup();
		BillingLayoutActivity activity = controller.get();
		// Idling delivers the service connection and the messages exchanged with the service,
		// after which the activity has already finished.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isBound);
		assertTrue(activity.isFinishing());
		// The result is Purchase.UNPAID, and the paycode comes back unchanged in the result
		// intent.
		assertEquals(Purchase.UNPAID, shadowOf(activity).getResultCode());
		assertEquals("30000800001", shadowOf(activity).getResultIntent().getStringExtra("Paycode"));

		// A new connection object for the same activity is enough to clear the messenger and the
		// bound flag, so that state lives on the activity rather than on the connection.
		new MessengerServiceConnection(activity).onServiceDisconnected(null);
		assertNull(activity.mMessengerFS);
		assertFalse(activity.isBound);
	}
}

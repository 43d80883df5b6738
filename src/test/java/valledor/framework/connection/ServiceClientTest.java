/*
 * Tests ServiceClient against a real FrameworkService, with every binder call sent through Parcels
 * by acrossProcesses. Before each test, the framework action and package are mapped to the
 * service, and a client binds with an InitListener that records init and disconnect events. The
 * main looper is then idled so the connection is delivered before the test body runs. Events are
 * logged as strings in calls, so whole sequences can be compared, including the order of the
 * reports from runTask.
 */
package valledor.framework.connection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import valledor.framework.core.FrameworkConstants;
import valledor.framework.core.FrameworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
	/**
	 * Shared by the init listener and the report listener, so one list shows the order across
	 * both.
	 */
	private final List<String> calls = new ArrayList<String>();
	private Application app;
	private FrameworkService service;
	private ServiceClient client;

	/** A Binder in front of local, so that calls go through Parcels as they do across processes. */
	static IBinder acrossProcesses(final IBinder local) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Returns what local.transact returns, so the wrapper reports handled and
				// unhandled codes just as the local binder does.
				return local.transact(code, data, reply, flags);
			}
		};
	}

	@Before
	public void bind() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(FrameworkService.class);
		Intent intent = new Intent(FrameworkConstants.FRAMEWORK_ACTION).setPackage(FrameworkConstants.FRAMEWORK_PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(FrameworkConstants.FRAMEWORK_PACKAGE, FrameworkConstants.FRAMEWORK_SERVICE),
				acrossProcesses(service.onBind(intent)));
		client = new ServiceClient(app);
		// bind returns true when the bind request is accepted; onInit arrives only after the
		// looper is idled.
		assertTrue(client.bind(new ServiceClient.InitListener() {
			public void onInit(int code) {
				calls.add("init " + code);
			}

			public void onDisconnected() {
				calls.add("disconnected");
			}
		}));
		ShadowLooper.idleMainLooper();
	}

	private void listen() {
		client.setListener(new ServiceClient.Listener() {
			public void onStatus(String id, int value) {
				calls.add("status " + id + " " + value);
			}

			public void onProgress(String id, int first, int second) {
				calls.add("progress " + id + " " + first + "/" + second);
			}

			public void onStart(String id) {
				calls.add("start " + id);
			}

			public void onComplete(String id) {
				calls.add("complete " + id);
			}

			// A fixed value, so a test can see it come back through the callback stub.
			public long getLongValue(String id) {
				return 1;
			}

			public void onResult(String id, int value) {
				calls.add("result " + id + " " + value);
			}
		});
	}

	@Test
	public void connectingInitsAndHandsTheServiceTheCallback() throws Exception {
		assertEquals("[init 0]", calls.toString());
		assertNotNull(client.service);
		// With no report listener set, runTask with 0 returns 0.
		assertEquals(0, service.runTask("t", 0));
	}

	@Test
	public void serviceReportsReachTheListener() throws Exception {
		listen();
		// runTask with 2 returns 1 and reports start, status, progress, result and complete in
		// that order; the 2 appears as the status value and as both progress numbers.
		assertEquals(1, service.runTask("t", 2));
		assertEquals("[init 0, start t, status t 2, progress t 2/2, result t 0, complete t]", calls.toString());

		calls.clear();
		// A CallbackHandler for the client, reached through a stub proxy, passes progress, result
		// and getLongValue on to the listener set on the client.
		IServiceCallback remote = IServiceCallback.CallbackStub.asInterface(acrossProcesses(new CallbackHandler(client)));
		remote.onProgress("d", 3, 9);
		remote.onResult("d", -1);
		assertEquals(1, remote.getLongValue("d"));
		assertEquals("[progress d 3/9, result d -1]", calls.toString());
	}

	@Test
	public void disconnectClearsTheServiceAndTellsOnce() {
		// Two disconnects produce a single "disconnected" entry and leave the client's service
		// reference null.
		ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
		connection.onServiceDisconnected(null);
		connection.onServiceDisconnected(null);
		assertNull(client.service);
		assertEquals("[init 0, disconnected]", calls.toString());
	}
}

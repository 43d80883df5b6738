/*
 * Checks NetworkUtil against Robolectric's connectivity and telephony shadows. It covers the HTTP
 * client built from the active network (timeouts, proxy and HTTPS setup), the proxy host picked
 * from the network's extra info, SIM detection by operator code or serial number, and the fixed
 * addresses put into the certificate settings. Each test starts with a connected mobile network
 * set as the active one. Tests change its extra info, or remove it, to reach the other branches.
 */
package mm.purchasesdk.core.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ccit.mmwlan.phone.IPDress_ForPhone;
import com.ccit.mmwlan.vo.IPDress_ForPad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
	private Context context;
	private NetworkInfo network;

	@Before
	public void start() {
		context = RuntimeEnvironment.getApplication();
		// The arguments are state, type, subtype, available and connected, which gives a connected
		// mobile network with no extra info.
		network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	@Test
	public void clientFollowsNetworkTimeoutsAndProxy() {
		// setTimeout takes the socket timeout first and the connection timeout second: 3000
		// becomes http.socket.timeout and 4000 becomes http.connection.timeout.
		NetworkUtil.setTimeout(3000, 4000);
		HttpClient client = NetworkUtil.createHttpClient(context);
		assertEquals(4000, client.getParams().getParameter("http.connection.timeout"));
		assertEquals(3000, client.getParams().getParameter("http.socket.timeout"));
		// A mobile network without extra info gets no default proxy.
		assertNull(client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));

		// The extra info names the access point; each of the two values checked here leads to its
		// own proxy host.
		shadowOf(network).setExtraInfo("cmwap");
		assertEquals("10.0.0.172", ((HttpHost) NetworkUtil.createHttpClient(context).getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY)).getHostName());
		shadowOf(network).setExtraInfo("cmmm");
		assertEquals("192.168.11.5", NetworkUtil.getProxyHost(context));

		// With no active network there is neither a client nor a proxy host.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(NetworkUtil.createHttpClient(context));
		assertNull(NetworkUtil.getProxyHost(context));
	}

	@Test
	public void httpsServerUsesTheAppKeystoreOrLogsItsFailure() throws Exception {
		// A stored https ServerUrl on port 8443 makes the client register an https scheme. With no
		// keystore file yet, the scheme falls back to port 443 and the missing file is logged as
		// an error, as the tag's second log entry.
		context.getSharedPreferences("mmiap", 0).edit().putString("ServerUrl", "https://localhost:8443/pay").commit();
		HttpClient client = NetworkUtil.createHttpClient(context);
		assertEquals(443, client.getConnectionManager().getSchemeRegistry().get("https").getDefaultPort());
		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("NetworkUtil").get(1);
		assertTrue(logged.type == android.util.Log.ERROR && logged.throwable instanceof java.io.FileNotFoundException);
		// A loopback socket that accepts connections but never speaks TLS. The request must reach
		// it and fail with an IOException, which shows the fallback client still sends requests;
		// fail() throws an AssertionError, which escapes this catch.
		try (ServerSocket plain = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			NetworkUtil.setTimeout(2000, 2000);
			client = NetworkUtil.createHttpClient(context);
			client.execute(new HttpGet("https://localhost:" + plain.getLocalPort() + "/pay"));
			fail("a socket that does not speak TLS answered");
		} catch (IOException e) {
			// the request went out and failed only as the network made it fail
		}

		// Writes an empty keystore of the default type to files/keystore.bks under the app data
		// directory. Once it loads, the https scheme takes its port, 8443, from ServerUrl, and the
		// hostname verifier is not the allow-all one.
		File keystore = new File(context.getApplicationInfo().dataDir, "files/keystore.bks");
		keystore.getParentFile().mkdirs();
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		try (FileOutputStream out = new FileOutputStream(keystore)) {
			store.store(out, "KEYSTORE_PASSWORD".toCharArray());
		}
		client = NetworkUtil.createHttpClient(context);
		assertEquals(8443, client.getConnectionManager().getSchemeRegistry().get("https").getDefaultPort());
		SSLSocketFactory https = (SSLSocketFactory) client.getConnectionManager().getSchemeRegistry().get("https").getSocketFactory();
		assertNotSame(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER, https.getHostnameVerifier());
	}

	@Test
	public void chinaMobileSimByOperatorOrSerial() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46000");
		// With operator 46000 the SIM counts only while its state is ready.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(NetworkUtil.isChinaMobileSim(context));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(NetworkUtil.isChinaMobileSim(context));
		// With operator 46001 the serial number decides: the first serial is accepted and the
		// second rejected.
		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		assertTrue(NetworkUtil.isChinaMobileSim(context));
		shadowOf(tm).setSimSerialNumber("89014103211118510720");
		assertFalse(NetworkUtil.isChinaMobileSim(context));
		// isSupported is true with the telephony state left by the last step.
		assertTrue(NetworkUtil.isSupported(context));
	}

	@Test
	public void certificateSettingsHoldTheWrittenAddresses() {
		// The phone and pad configs carry the same host and port in every address field checked;
		// the phone config also carries an SMS number.
		IPDress_ForPhone phone = NetworkUtil.createPhoneConfig();
		assertEquals("pay.service.example:80", phone.getStrApplySecCertIP());
		assertEquals("10600000", phone.getStrSMSNumber());
		IPDress_ForPad pad = NetworkUtil.createPadConfig();
		assertEquals("pay.service.example:80", pad.getStrApplySecCertIP());
		assertEquals("pay.service.example:80", pad.getStrGetDeviceName());
		assertEquals("pay.service.example:80", pad.getStrDeviceOuthIp());
	}
}

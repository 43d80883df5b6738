/*
 * Network helpers for the payment SDK. createHttpClient builds an Apache client for the active
 * connection using the shared static timeouts and a proxy chosen by getProxyHost. For an https
 * server URL it also adds a trust store loaded from the app's files directory, and with no active
 * network it returns null. isChinaMobileSim checks the SIM's operator code and serial prefix, and
 * two factory methods build the certificate-request address configs for phone and pad.
 */
package mm.purchasesdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ccit.mmwlan.phone.IPDress_ForPhone;
import com.ccit.mmwlan.vo.IPDress_ForPad;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class NetworkUtil {
	private static final String TAG = NetworkUtil.class.getSimpleName();

	/**
	 * Milliseconds, 15000 each by default; read by every createHttpClient call and changed only by
	 * setTimeout.
	 */
	private static int socketTimeout = 15000;
	private static int connectTimeout = 15000;

	public static String stringB = null;
	public static String stringC = null;
	public static String stringD = null;

	/** 手机端证书申请地址配置 */
	public  static IPDress_ForPhone createPhoneConfig(){
		IPDress_ForPhone ipDress_ForPhone = new IPDress_ForPhone();
		String strjieziIP = "pay.service.example:80";
		String strSMS = "10600000";
		ipDress_ForPhone.setStrApplySecCertIP(strjieziIP);
		ipDress_ForPhone.setStrSMSNumber(strSMS);
		return ipDress_ForPhone;
	}
	/** Pad端证书申请地址配置 */
	public  static IPDress_ForPad createPadConfig(){
		// Uses the same host string as the phone config, reused for the device-name and
		// device-auth addresses; the phone config adds an SMS number instead.
		IPDress_ForPad ipDress_ForPad = new IPDress_ForPad();
		String strUrl = "pay.service.example:80";
		String strDeviceNameIP = strUrl;
		String strDeviceOuthIP = strUrl;
		ipDress_ForPad.setStrApplySecCertIP(strUrl);
		ipDress_ForPad.setStrGetDeviceName(strDeviceNameIP);
		ipDress_ForPad.setStrDeviceOuthIp(strDeviceOuthIP);
		return ipDress_ForPad;
	}

	/**
	 * 创建http链接对象.
	 *
	 * @param context 上下文
	 * @return 接口指定HttpClient对象,不存在返回null
	 */
	public static HttpClient createHttpClient(Context context)
	{
		DefaultHttpClient client = null;
		// No active network yields null instead of a client, so callers must check for it.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null)
		{
			Logger.log(2, TAG, "network not exists, pls check network");
			return null;
		}
		HttpParams httpparams = new BasicHttpParams();
		httpparams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
		httpparams.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

		String strProxyHost = NetworkUtil.getProxyHost(context);
		// The proxy port is always 80; when getProxyHost returns null the client connects
		// directly.
		if (strProxyHost != null) {
			HttpHost host = new HttpHost(strProxyHost, 80, HttpHost.DEFAULT_SCHEME_NAME);
			httpparams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
		}

		client = new DefaultHttpClient(httpparams);

		String url = DeviceInfo.getServerUrl(context);
		// Only an https server URL gets the custom scheme; if building it throws, the error is
		// logged and the client keeps its default https handling.
		if (url.startsWith("https")) {
			try {
				registerHttpsScheme(client, context, url);
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}

		if (client == null) {
			Logger.warn(TAG, "client is null!!!");
		}
		return client;

	}

	private static void registerHttpsScheme(HttpClient httpclient,
			Context context, String url) throws KeyStoreException,
			NoSuchAlgorithmException, CertificateException, IOException,
			KeyManagementException, UnrecoverableKeyException, URISyntaxException{

		Logger.log(0, TAG,"keystore.type=" + KeyStore.getDefaultType());

		// The trust store uses the platform's default keystore type and is read from
		// files/keystore.bks under the app's data directory.
		KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());

		String packageName = context.getPackageName();
		PackageManager packagemanager = context.getPackageManager();

		String dataDir = null;
		try {
			// If the package lookup fails, dataDir stays null and the path becomes
			// "null/files/keystore.bks"; opening it then throws, and createHttpClient logs the
			// error.
			dataDir = packagemanager.getApplicationInfo(
					packageName, 0).dataDir;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		File keystoreFile = new File(dataDir + "/files/keystore.bks");

		InputStream inputstream = new FileInputStream(keystoreFile);

		localTrustStore.load(inputstream, "KEYSTORE_PASSWORD".toCharArray());

		inputstream.close();

		SSLSocketFactory localSSLSocketFactory =
				new SSLSocketFactory(localTrustStore);

		localSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		Scheme sch = new Scheme("https", localSSLSocketFactory,
				new URI(url).getPort());

		httpclient.getConnectionManager().getSchemeRegistry().register(sch);

	}

	/**
	 * 判断是否为中国移动SIM卡
	 *
	 * @param context 上下文
	 * @return 是否为中国移动SIM卡
	 */
	public static boolean isChinaMobileSim(Context context)
	{
		boolean isMobile = false;

		// Without an available SIM the method returns false before reading TelephonyManager.
		if(!SimState.isAvailable()){
			return isMobile;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
		String operator = tm.getSimOperator();
		String simSerialNumber = tm.getSimSerialNumber();

		// Only the first six characters of the serial are kept for the prefix check; a null or
		// blank serial skips this step and cannot match.
		if (simSerialNumber != null && simSerialNumber.trim().length() > 0){
			simSerialNumber = simSerialNumber.substring(0, 6);
		}

		// Any one match is enough: for example, operator 46002 gives true whatever the serial is.
		if(("46000".equals(operator)) || ("46002".equals(operator)) || ("46007".equals(operator)) || ("898600".equals(simSerialNumber))){
			isMobile = true;
		}

		return isMobile;
	}

	/**
	 * 判断当前环境是否支持支付,目前总是返回true
	 * @param context 上下文
	 * @return 是否支持
	 */
	public static boolean isSupported(Context context){
		return true;
	}

	/**
	 * 设置默认IO读取超时和连接超时
	 * @param socketTimeout IO读取超时
	 * @param connectTimeout 连接超时
	 */
	public static void setTimeout(int socketTimeout, int connectTimeout) {
		// Clients already built keep their old values, since the timeouts are copied into each
		// client's parameters when it is created.
		NetworkUtil.socketTimeout = socketTimeout;
		NetworkUtil.connectTimeout = connectTimeout;
	}

	/**
	 * 获取当前网络环境代理Host
	 * @param context 上下文
	 * @return 代理Host
	 */
	public static String getProxyHost(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null) {
			Logger.log(2, TAG, "network not exists, pls check network");
			return null;
		}

		// On a mobile network the extra info holds the APN name: a value starting with cmwap or
		// cmmm maps to its fixed proxy host, and anything else, or null, means no proxy.
		String strExtraInfo = info.getExtraInfo();
		if ((strExtraInfo != null) && (strExtraInfo.startsWith("cmwap")))
			return "10.0.0.172";
		if ((strExtraInfo != null) && (strExtraInfo.startsWith("cmmm")))
			return "192.168.11.5";
		return null;
	}
}

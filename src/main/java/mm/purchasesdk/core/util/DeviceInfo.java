package mm.purchasesdk.core.util;

import android.content.Context;

/** 设备与支付通道状态 */
public class DeviceInfo {
	/** The billing server used when the app's "mmiap" settings name no "ServerUrl". */
	public static final String DEFAULT_SERVER_URL = "http://pay.service.example/";

	public static float density;

	private static String payChannel;
	private static boolean payChannelSet;
	private static boolean flag;
	private static String operatorNotice;

	public static void setPayChannel(String channel) {
		payChannel = channel;
		payChannelSet = true;
	}

	public static String getPayChannel() {
		return payChannel;
	}

	public static boolean isPayChannelSet() {
		return payChannelSet;
	}

	public static void setPayChannelSet(boolean set) {
		payChannelSet = set;
	}

	public static void setFlag(boolean value) {
		flag = value;
	}

	/** The operator's notice shown under a successful payment, or null when there is none. */
	public static String getOperatorNotice() {
		return operatorNotice;
	}

	public static void setOperatorNotice(String notice) {
		operatorNotice = notice;
	}

	public static String getServerUrl(Context context) {
		return context.getSharedPreferences("mmiap", Context.MODE_PRIVATE).getString("ServerUrl", DEFAULT_SERVER_URL);
	}
}

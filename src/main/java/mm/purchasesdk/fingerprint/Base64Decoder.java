package mm.purchasesdk.fingerprint;

import android.util.Base64;

/**
 * Base64 decoding, and the device-fingerprint state read before an order is confirmed. The
 * fingerprint is only checked while enabled.
 */
public class Base64Decoder {
	public static boolean enabled = false;
	/** 0 ready, -6 still being obtained, any other value failed. */
	public static int status = -6;
	public static String fingerprintData = "";

	public static String getFingerprintData() {
		return fingerprintData;
	}

	public static int getStatus() {
		return status;
	}

	public static byte[] base64decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}

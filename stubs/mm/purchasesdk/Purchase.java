// Stand-in for the billing SDK's entry point (the billing service is not rebuilt). An order is
// answered unpaid; only a test's own call to payNextOrder makes the next one answer paid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

import mm.purchasesdk.core.ResultMessages;

public class Purchase {
	/** The failure code an unpaid order is answered with. */
	public static final int UNPAID = 401;
	private static Purchase instance;
	private static boolean payNext;
	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For a test only: the next order is answered as paid. */
	public static void payNextOrder() {
		payNext = true;
	}

	public void setAppInfo(String appId, String appKey) throws Exception {
		this.appId = null;
		if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
			throw new Exception("app id and app key are required");
		}
		this.appId = appId;
	}

	public void order(Context context, String payCode, int count, String extra, boolean showUI,
			OnPurchaseListener listener) {
		boolean paid = payNext && appId != null;
		payNext = false;
		if (!paid) {
			listener.onBillingFinish(UNPAID, null);
			return;
		}
		HashMap<String, String> details = new HashMap<String, String>();
		details.put("OrderId", appId + "-" + System.currentTimeMillis());
		details.put("Paycode", payCode);
		listener.onBillingFinish(102, details);
	}

	public static String getReason(int code) {
		return ResultMessages.getReason(code);
	}
}

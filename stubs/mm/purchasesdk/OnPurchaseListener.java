// Stand-in for the billing SDK's listener interface (the billing service is not rebuilt).
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap details);

	void onQueryFinish(int code, HashMap details);

	void onUnsubscribeFinish(int code);

	void onBeforeDownload();

	void onAfterDownload();

	void onBeforeApply();

	void onAfterApply();
}

// Stand-in for the billing SDK's order-cancel request (the billing server is not rebuilt): it
// sends nothing and tells the handler at once that the order was cancelled.
package mm.purchasesdk.core.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class OrderRequest {
	/** The message what a cancelled order is reported with; obj is the session id. */
	public static final int CANCELLED = 3;
	private final String sessionId;

	public OrderRequest(Context context, String sessionId, Handler handler) {
		this.sessionId = sessionId;
	}

	public void execute(Context context, Handler handler) {
		Message msg = handler.obtainMessage(CANCELLED, sessionId);
		msg.sendToTarget();
	}
}

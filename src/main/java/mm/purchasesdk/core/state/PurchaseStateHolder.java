/*
 * Process-wide payment state kept in one static int; reset sets it back to 0.
 */
package mm.purchasesdk.core.state;

/** 当前支付流程所处的状态 */
public class PurchaseStateHolder {
	public static int state;

	public static void reset() {
		state = 0;
	}
}

/*
 * A checked exception whose message is the text the dialogs display.
 */
package mm.purchasesdk.core.error;

/** 支付过程中的错误，消息显示在对话框上 */
public class PurchaseError extends Exception {

	public PurchaseError(String message) {
		super(message);
	}
}

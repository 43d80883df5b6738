/*
 * An indeterminate wait dialog the user cannot cancel; the context must be an Activity, because it
 * is cast to set the owner.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;

/** 等待框 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
		setOwnerActivity((Activity) context);
		setIndeterminate(true);
		setMessage("请稍候...");
		setCancelable(false);
	}
}

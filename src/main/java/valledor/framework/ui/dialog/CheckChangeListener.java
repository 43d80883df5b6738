package valledor.framework.ui.dialog;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Mirrors the checkbox state into PageA.noRemind, which isNoRemind reads.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final PageA dialog;

	CheckChangeListener(PageA dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.noRemind = isChecked;
		Log.e("LayoutDialogStyleA", "sCheckValue:" + dialog.noRemind);
	}
}

/*
 * Recolours the two buttons of a ButtonPanel whenever a watched view's focus changes, choosing
 * each background only from that view's id.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

/** 按钮面板焦点监听接口 */

class ButtonFocusListener implements View.OnFocusChangeListener {
	
	final ButtonPanel panel;
	
	ButtonFocusListener(ButtonPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is never read, so gaining and losing focus give the same result. Ids 0 and 1
		// reset both buttons to normalBackground, id 2 highlights only firstButton, and id 3
		// highlights only secondButton. Any other id leaves both unchanged. Each button is
		// null-checked because the panel may hold only one.
		switch (v.getId()) {
		case 0:
			if (panel.firstButton != null) {
				panel.firstButton.setBackgroundDrawable(panel.normalBackground);
			}
			if (panel.secondButton != null) {
				panel.secondButton.setBackgroundDrawable(panel.normalBackground);
			}
			break;
		case 1:
			if (panel.firstButton != null) {
				panel.firstButton.setBackgroundDrawable(panel.normalBackground);
			}
			if (panel.secondButton != null) {
				panel.secondButton.setBackgroundDrawable(panel.normalBackground);
			}
			break;
		case 2:
			if (panel.firstButton != null) {
				panel.firstButton.setBackgroundDrawable(panel.focusBackground);
			}
			if (panel.secondButton != null) {
				panel.secondButton.setBackgroundDrawable(panel.normalBackground);
			}
			break;
		case 3:
			if (panel.firstButton != null) {
				panel.firstButton.setBackgroundDrawable(panel.normalBackground);
			}
			if (panel.secondButton != null) {
				panel.secondButton.setBackgroundDrawable(panel.focusBackground);
			}
			break;
		}
	}
}

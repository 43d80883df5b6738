package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;

/** 按钮面板触屏监听接口 */

class ButtonTouchListener implements View.OnTouchListener {

	final ButtonPanel panel;
	
	ButtonTouchListener(ButtonPanel panel){
		this.panel = panel;
	}

	/**
	 * On ACTION_DOWN, creates the TouchHelper on first use, applies it to touchTarget and
	 * hides the panel. Id 2 then moves focus to the first button. Errors from applyTouch are only
	 * printed. It returns false so the view still handles the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (panel.touchHelper == null) {
				panel.touchHelper = new TouchHelper(panel.mContext,panel.panelView,true);
			}
			try {
				panel.touchHelper.applyTouch(panel.touchTarget);
			} catch (Exception e) {e.printStackTrace();}
			panel.panelView.setVisibility(View.GONE);
			switch (v.getId()) {
			case 2:
				if (panel.firstButton != null) {
					panel.firstButton.requestFocus();
				}
				break;
			}
		}
		return false;
	}
}

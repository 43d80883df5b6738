package mm.purchasesdk.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * A pair of buttons (ids 2 and 3) with a focus look, and the panel and input they serve: a touch
 * on a button hides panelView and hands the touch to touchTarget.
 */
class ButtonPanel {

	Context mContext;
	Button firstButton;
	Button secondButton;
	Drawable normalBackground;
	Drawable focusBackground;
	TouchHelper touchHelper;
	View panelView;
	View touchTarget;

	ButtonPanel(Context context, Button first, Button second, View panelView, View touchTarget) {
		mContext = context;
		firstButton = first;
		secondButton = second;
		this.panelView = panelView;
		this.touchTarget = touchTarget;
		normalBackground = ShapeUtils.roundRect(0xff9e9e9e, 8, 8);
		focusBackground = ShapeUtils.roundRect(0xfff57c00, 8, 8);
		ButtonFocusListener focusListener = new ButtonFocusListener(this);
		ButtonTouchListener touchListener = new ButtonTouchListener(this);
		first.setId(2);
		second.setId(3);
		for (Button b : new Button[] {first, second}) {
			b.setBackgroundDrawable(normalBackground);
			b.setFocusable(true);
			b.setOnFocusChangeListener(focusListener);
			b.setOnTouchListener(touchListener);
		}
	}
}

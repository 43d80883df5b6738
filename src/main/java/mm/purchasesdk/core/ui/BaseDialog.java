/*
 * Base for the purchase dialogs. The constructor keeps the error and records the screen density
 * that icon scaling reads. Subclasses load the title art once through loadResources and then
 * assemble their content from the row builders, whose sizes come from ImageLoader's static px
 * values. Backgrounds are rounded rectangles with per-corner radii.
 */
package mm.purchasesdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.util.DeviceInfo;

/** The purchase dialogs' common parts: the title bar art and the rows they are built of. */
public class BaseDialog extends Dialog {

	/**
	 * 8 dp converted to px: a density of 2.0 gives 16.
	 */
	protected float cornerRadius;
	protected Drawable titleBackground;
	protected Bitmap backBitmap;
	protected Bitmap finishBitmap;
	protected PurchaseError purchaseError;

	public BaseDialog(Context context, int theme, PurchaseError error) {
		super(context, theme);
		purchaseError = error;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Sets the shared density that ImageLoader.loadIcon scales by, so icons loaded after any
		// dialog is built get scaled; while that density is at most 0, loadIcon returns them
		// unscaled.
		DeviceInfo.density = metrics.density;
		cornerRadius = 8 * metrics.density;
	}

	protected Drawable roundRectDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
		// RoundRectShape takes an x and a y radius for each corner, clockwise from top-left, so
		// each corner gets its value twice.
		float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
		ShapeDrawable d = new ShapeDrawable(new RoundRectShape(radii, null, null));
		d.getPaint().setColor(color);
		return d;
	}

	/** Loads the title bar art, each image once. */
	protected void loadResources() {
		// Each image loads only while its field is null; a missing image stays null and is tried
		// again on the next call.
		if (titleBackground == null) {
			Bitmap b = ImageLoader.loadBitmap(getContext(), "mmiap/image/vertical/title_bg.png");
			if (b != null) {
				titleBackground = new BitmapDrawable(getContext().getResources(), b);
			}
		}
		if (backBitmap == null) {
			backBitmap = ImageLoader.loadIcon(getContext(), "mmiap/image/vertical/back.png");
		}
		if (finishBitmap == null) {
			finishBitmap = ImageLoader.loadIcon(getContext(), "mmiap/image/vertical/finish.png");
		}
	}

	protected View createTopView(Context context) {
		View top = new View(context);
		top.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ImageLoader.topMargin));
		return top;
	}

	/** The title row: its icon, which takes the listener, then the logo. */
	protected View createTitleView(Context context, ImageView icon, View.OnClickListener listener) {
		LinearLayout title = new LinearLayout(context);
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(5, ImageLoader.paddingTop, 5, ImageLoader.paddingBottom);
		// titleBackground stays null if the art was missing or loadResources was not called, and
		// the row then has no background.
		title.setBackgroundDrawable(titleBackground);
		if (icon == null) {
			icon = new ImageView(context);
		}
		// backBitmap may likewise be null, giving an empty icon that still takes the click.
		icon.setImageBitmap(backBitmap);
		icon.setOnClickListener(listener);
		title.addView(icon);
		ImageView logo = new ImageView(context);
		logo.setImageBitmap(ImageLoader.loadIcon(context, "mmiap/image/vertical/logo1.png"));
		// Width 0 with weight 1 lets the logo take the width left over after the icon.
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		title.addView(logo, logoParams);
		return title;
	}

	protected View createButtonView(Button button, View.OnClickListener listener, String text) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER);
		row.setPadding(10, 10, 10, 10);
		button.setText(text);
		button.setTextColor(0xffffffff);
		button.setBackgroundDrawable(roundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0xff1565c0));
		button.setOnClickListener(listener);
		row.addView(button, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	protected View createBottomView(Context context) {
		TextView bottom = new TextView(context);
		// The same height as the top spacer: ImageLoader.topMargin px.
		bottom.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ImageLoader.topMargin));
		return bottom;
	}
}

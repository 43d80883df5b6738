package valledor.framework.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Download-error page with the same title, message and button layout as PageA, but a single
 * message text.
 */
public class PageB extends RelativeLayout {

	private WindowManager windowManager = null;

	private RelativeLayout titleBar = null;
	private RelativeLayout messageContainer = null;
	private RelativeLayout bottomBar = null;

	private LinearLayout buttonLayout = null;
	private TextView titleText = null;
	private TextView messageText = null;
	private TextView confirmButton = null;
	private TextView cancelButton = null;

	private final String TAG = "LayoutDialogStyleB";

	/**
	 * Holds up to 11 dp values: 0 to 2 are root padding, 3 is the title height, 4 is the title
	 * left margin, 5 is the message height, 6 to 9 are the message margins, and 10 is the bottom
	 * height.
	 */
	private int[] dimens = new int[11];

	public PageB(WindowManager windowManager, Context context, int[] dimensArray) {
		super(context);
		Log.e(TAG, "LayoutDownloadErrorDialog() is called...");

		// dimensArray must not exceed 11 entries, or this copy throws.
		for (int i = 0; i < dimensArray.length; i++) {
			dimens[i] = dimensArray[i];
		}
		// windowManager must be assigned before the padding and the builders below convert dp to
		// pixels.
		this.windowManager = windowManager;
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootParams.height = LayoutParams.MATCH_PARENT;
		rootParams.width = LayoutParams.MATCH_PARENT;
		this.setLayoutParams(rootParams);
		this.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
		this.setPadding(DialogUtils.toPixels(windowManager, dimens[0]),
				DialogUtils.toPixels(windowManager, dimens[1]), DialogUtils.toPixels(
						windowManager, dimens[2]), 0);

		// The order matters: the RelativeLayout BELOW rules refer to ids 0x0001 and 0x0002, which
		// the earlier sections set.
		this.buildTitleBar();

		this.buildMessage();

		this.buildBottom();
	}

	PageBActionListener confirmListener = null;
	PageBActionListener cancelListener = null;

	public interface PageBActionListener {
		public void onAction();
	}

	private void buildTitleBar() {

		Log.e(TAG, "setTitleBar()...start");

		titleBar = new RelativeLayout(getContext());
		// The message container is placed BELOW this id.
		titleBar.setId(0x0001);
		titleBar.setBackgroundColor(Color.rgb(0x01, 0x5c, 0xab));

		LayoutParams titleBarRootParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleBarRootParams.height = DialogUtils.toPixels(windowManager, dimens[3]);
		titleBarRootParams.width = LayoutParams.MATCH_PARENT;
		titleBarRootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		titleText = new TextView(getContext());
		LayoutParams titleTextParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleTextParams.height = LayoutParams.WRAP_CONTENT;
		titleTextParams.width = LayoutParams.WRAP_CONTENT;

		titleTextParams.setMargins(DialogUtils.toPixels(windowManager, dimens[4]),
				DialogUtils.toPixels(windowManager, 10), 0, 0);
		titleTextParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
		titleText.setText("下载出错");
		titleText.setTextSize(24);
		titleText.setTextColor(Color.WHITE);

		this.addView(titleBar, titleBarRootParams);
		titleBar.addView(titleText, titleTextParams);
	}

	private void buildMessage() {

		messageContainer = new RelativeLayout(getContext());
		// The bottom bar is placed BELOW this id.
		messageContainer.setId(0x0002);
		messageContainer.setBackgroundColor(Color.rgb(0xdb, 0xdb, 0xdb));
		LayoutParams messageContainerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		messageContainerParams.height = DialogUtils.toPixels(windowManager, dimens[5]);
		messageContainerParams.width = LayoutParams.MATCH_PARENT;
		messageContainerParams.addRule(RelativeLayout.BELOW, 0x0001);

		messageText = new TextView(getContext());
		LayoutParams messageTextParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		messageTextParams.height = LayoutParams.WRAP_CONTENT;
		messageTextParams.width = LayoutParams.WRAP_CONTENT;
		messageTextParams.setMargins(DialogUtils.toPixels(windowManager, dimens[6]),
				DialogUtils.toPixels(windowManager, dimens[7]), DialogUtils.toPixels(
						windowManager, dimens[8]), DialogUtils.toPixels(windowManager,
						dimens[9]));
		messageTextParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);

		messageText.setText("中国移动话费支付服务下载出错，请检查网络后重试。");
		messageText.setTextSize(16);
		messageText.setTextColor(Color.rgb(0x32, 0x32, 0x32));

		this.addView(messageContainer, messageContainerParams);
		messageContainer.addView(messageText, messageTextParams);

	}

	private void buildBottom() {

		Log.e(TAG, "setBottom()...start");

		bottomBar = new RelativeLayout(getContext());
		bottomBar.setBackgroundColor(Color.WHITE);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bottomParams.height = DialogUtils.toPixels(windowManager, dimens[10]);
		bottomParams.width = LayoutParams.MATCH_PARENT;
		bottomParams.addRule(RelativeLayout.BELOW, 0x0002);

		buttonLayout = new LinearLayout(getContext());
		buttonLayout.setBackgroundColor(Color.rgb(0xc3, 0xc3, 0xc3));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonLayoutParams.height = LayoutParams.MATCH_PARENT;
		buttonLayoutParams.width = LayoutParams.MATCH_PARENT;
		bottomBar.addView(buttonLayout, buttonLayoutParams);

		confirmButton = new TextView(getContext());
		confirmButton.setGravity(Gravity.CENTER);

		confirmButton.setClickable(true);
		StateListDrawable textDrawable = DialogUtils
				.createStateDrawable(
						new int[][] {
								new int[] { android.R.attr.state_pressed },
								new int[] { android.R.attr.state_enabled } },
						new int[] { Color.rgb(0x8a, 0x88, 0x88),
								Color.rgb(0x6e, 0x6c, 0x6d) });
		confirmButton.setBackgroundDrawable(textDrawable);

		confirmButton.setOnClickListener(new ButtonClickForwarder(this));

		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		confirmButtonParams.height = LayoutParams.MATCH_PARENT;
		confirmButtonParams.width = 0;
		confirmButtonParams.weight = 1;
		confirmButton.setText("立即升级");
		confirmButton.setTextSize(20);
		confirmButton.setTextColor(Color.WHITE);
		buttonLayout.addView(confirmButton, confirmButtonParams);

		View interval = new View(getContext());
		interval.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams intervalParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		intervalParams.height = LayoutParams.MATCH_PARENT;
		// A 1-pixel transparent gap between the two equal-weight buttons.
		intervalParams.width = 1;

		buttonLayout.addView(interval, intervalParams);

		cancelButton = new TextView(getContext());
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setClickable(true);

		StateListDrawable textDrawable_cancel = DialogUtils
				.createStateDrawable(
						new int[][] {
								new int[] { android.R.attr.state_pressed },
								new int[] { android.R.attr.state_enabled } },
						new int[] { Color.rgb(0x8a, 0x88, 0x88),
								Color.rgb(0x6e, 0x6c, 0x6d) });
		cancelButton.setBackgroundDrawable(textDrawable_cancel);

		cancelButton.setOnClickListener(new CancelClickForwarder(this));

		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		cancelButtonParams.height = LayoutParams.MATCH_PARENT;
		cancelButtonParams.width = 0;
		cancelButtonParams.weight = 1;
		cancelButton.setText("取消");
		cancelButton.setTextSize(20);
		cancelButton.setTextColor(Color.WHITE);
		buttonLayout.addView(cancelButton, cancelButtonParams);

		this.addView(bottomBar, bottomParams);
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setConfirmListener(PageBActionListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public TextView getMessageText() {
		return messageText;
	}

	public void setCancelListener(PageBActionListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public TextView getConfirmButton() {
		return confirmButton;
	}

}

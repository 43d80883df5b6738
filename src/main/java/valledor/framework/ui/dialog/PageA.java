package valledor.framework.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Upgrade prompt built entirely in code. Title, message area and button bar are stacked by view
 * id.
 */
public class PageA extends RelativeLayout {

	private WindowManager windowManager = null;

	private RelativeLayout titleBar = null;
	private RelativeLayout messageContainer = null;
	private RelativeLayout bottomBar = null;

	private LinearLayout messageLayout = null;
	private LinearLayout buttonLayout = null;

	private TextView titleText = null;
	private TextView messageText = null;
	private TextView upgradeText = null;
	private TextView requireUpgradeText = null;
	private TextView confirmButton = null;
	private TextView cancelButton = null;
	private CheckBox noRemindCheckBox = null;

	boolean noRemind = false;

	private final String TAG = "LayoutDialogStyleA";

	/**
	 * Holds up to 12 dp values: 0 to 2 are root padding, 3 is the title height, 4 is the message
	 * height, 5 to 10 are message paddings and margins, and 11 is the bottom height.
	 */
	private int[] dimens = new int[12];


	public PageA(WindowManager windowManager, Context context, int[] dimensArray) {
		super(context);
		Log.e(TAG, "LayoutUpdateDialog() is called...");
		// windowManager must be set before setDimens, because that call converts dp to pixels and
		// builds the views.
		this.windowManager = windowManager;

		setDimens(dimensArray);
	}

	ConfirmListener confirmListener = null;
	ConfirmListener cancelListener = null;

	public interface ConfirmListener {
		public void onAction();
	}

	private void buildTitleBar() {
		Log.e(TAG, "setTitleBar()...start");

		titleBar = new RelativeLayout(getContext());
		// The message area is placed BELOW this id, so the two ids must stay in step.
		titleBar.setId(0x0001);
		titleBar.setBackgroundColor(Color.rgb(0x01, 0x5c, 0xab));

		LayoutParams titleBarRootParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		titleBarRootParams.height = DialogUtils.toPixels(windowManager, dimens[3]);
		titleBarRootParams.width = LayoutParams.MATCH_PARENT;
		titleBarRootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		titleText = new TextView(getContext());
		LayoutParams titleTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		titleTextParams.height = LayoutParams.WRAP_CONTENT;
		titleTextParams.width = LayoutParams.WRAP_CONTENT;
		titleTextParams.setMargins(DialogUtils.toPixels(windowManager, 22),
				DialogUtils.toPixels(windowManager, 10), 0, 0);
		titleTextParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
		titleText.setText("下载出错");
		titleText.setTextSize(24);
		titleText.setTextColor(Color.WHITE);

		this.addView(titleBar, titleBarRootParams);
		titleBar.addView(titleText, titleTextParams);
	}

	private void buildMessage() {

		Log.e(TAG, "setMessage()...start");

		messageContainer = new RelativeLayout(getContext());
		messageContainer.setId(0x0002);
		messageContainer.setBackgroundColor(Color.rgb(0xdb, 0xdb, 0xdb));
		LayoutParams messageContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		messageContainerParams.height = DialogUtils.toPixels(windowManager, dimens[4]);
		messageContainerParams.width = LayoutParams.MATCH_PARENT;
		messageContainerParams.addRule(RelativeLayout.BELOW, 0x0001);

		messageLayout = new LinearLayout(getContext());
		messageLayout.setBackgroundColor(Color.rgb(0xdb, 0xdb, 0xdb));
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		messageLayoutParams.height = LayoutParams.MATCH_PARENT;
		messageLayoutParams.width = LayoutParams.MATCH_PARENT;
		messageContainer.addView(messageLayout, messageLayoutParams);

		messageText = new TextView(getContext());
		LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0);
		messageTextParams.width = LayoutParams.MATCH_PARENT;
		messageTextParams.height = 0;
		// The weights 25, 25, 22 and 22 split the message height between the four rows.
		messageTextParams.weight = 25;
		messageText
				.setText("您手机上的中国移动支付服务有新版本（大小：100KB）可供升级。");
		messageText.setTextSize(16);
		messageText.setTextColor(Color.rgb(0x32, 0x32, 0x32));
		messageText.setPadding(DialogUtils.toPixels(windowManager, dimens[5]),
				DialogUtils.toPixels(windowManager, dimens[6]),
				DialogUtils.toPixels(windowManager, dimens[7]), DialogUtils.toPixels(
						windowManager, 0));
		messageLayout.addView(messageText, messageTextParams);

		upgradeText = new TextView(getContext());
		LinearLayout.LayoutParams upgradeTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0);
		upgradeTextParams.width = LayoutParams.MATCH_PARENT;
		upgradeTextParams.height = 0;
		upgradeTextParams.weight = 25;
		upgradeText.setText("升级新版本，更便捷，更安全地使用话费进行快捷支付，是否下载？");
		upgradeText.setTextSize(16);
		upgradeText.setTextColor(Color.rgb(0x32, 0x32, 0x32));
		upgradeText.setPadding(DialogUtils.toPixels(windowManager, 18), DialogUtils.toPixels(
				windowManager, dimens[8]), DialogUtils.toPixels(windowManager, 18), DialogUtils.toPixels(
				windowManager, 0));
		messageLayout.addView(upgradeText, upgradeTextParams);

		noRemindCheckBox = new CheckBox(getContext());
		LinearLayout.LayoutParams noRemindParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0);
		noRemindParams.width = LayoutParams.WRAP_CONTENT;
		noRemindParams.leftMargin = DialogUtils.toPixels(windowManager, dimens[9]);
		noRemindParams.height = 0;
		noRemindParams.weight = 22;

		noRemindCheckBox.setTextSize(16);
		noRemindCheckBox.setTextColor(Color.rgb(0x01, 0x5c, 0xad));
		noRemindCheckBox.setText("不再提醒");
		noRemindCheckBox.setChecked(false);
		noRemindCheckBox.setPadding(DialogUtils.toPixels(windowManager,
				dimens[10]), 0, 0, 0);

		noRemindCheckBox
				.setOnCheckedChangeListener(new CheckChangeListener(this));
		messageLayout.addView(noRemindCheckBox, noRemindParams);

		requireUpgradeText = new TextView(getContext());
		LinearLayout.LayoutParams requireUpgradeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0);
		requireUpgradeParams.width = LayoutParams.MATCH_PARENT;
		requireUpgradeParams.height = 0;
		requireUpgradeParams.weight = 22;
		requireUpgradeText.setText("您需要升级此版本才能使用支付服务");
		requireUpgradeText.setTextSize(16);
		requireUpgradeText.setTextColor(Color.rgb(0x01, 0x5c, 0xad));
		requireUpgradeText.setPadding(DialogUtils.toPixels(windowManager, 18), DialogUtils.toPixels(
				windowManager, dimens[8]), DialogUtils.toPixels(windowManager, 18), DialogUtils.toPixels(
				windowManager, 0));
		// Starts hidden. Callers can show it through getRequireUpgradeText.
		requireUpgradeText.setVisibility(View.GONE);
		messageLayout.addView(requireUpgradeText, requireUpgradeParams);

		this.addView(messageContainer, messageContainerParams);
	}

	private void buildBottom() {
		Log.e(TAG, "setBottom()...start");

		bottomBar = new RelativeLayout(getContext());
		bottomBar.setBackgroundColor(Color.WHITE);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bottomParams.height = DialogUtils.toPixels(windowManager, dimens[11]);
		bottomParams.width = LayoutParams.MATCH_PARENT;
		// Placed below the message container, which has id 0x0002.
		bottomParams.addRule(RelativeLayout.BELOW, 0x0002);

		buttonLayout = new LinearLayout(getContext());
		buttonLayout.setBackgroundColor(Color.rgb(0xc3, 0xc3, 0xc3));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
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

		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		confirmButtonParams.height = LayoutParams.MATCH_PARENT;
		confirmButtonParams.width = 0;
		confirmButtonParams.weight = 1;
		confirmButton.setText("立即升级");
		confirmButton.setTextSize(20);
		confirmButton.setTextColor(Color.WHITE);
		buttonLayout.addView(confirmButton, confirmButtonParams);

		View interval = new View(getContext());
		interval.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams intervalParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0);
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

		cancelButton.setOnClickListener(new CancelClickListener(this));

		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		cancelButtonParams.height = LayoutParams.MATCH_PARENT;
		cancelButtonParams.width = 0;
		cancelButtonParams.weight = 1;
		cancelButton.setText("取消");
		cancelButton.setTextSize(20);
		cancelButton.setTextColor(Color.WHITE);
		buttonLayout.addView(cancelButton, cancelButtonParams);

		this.addView(bottomBar, bottomParams);
	}

	public CheckBox getNoRemindCheckBox() {
		return noRemindCheckBox;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * dimensArray must not exceed 12 entries or the copy throws. Each call builds and adds the
	 * three sections again, so calling it after construction adds duplicate views.
	 */
	public void setDimens(int[] dimensArray) {
		for (int i = 0; i < dimensArray.length; i++) {
			dimens[i] = dimensArray[i];
		}
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootParams.height = LayoutParams.MATCH_PARENT;
		rootParams.width = LayoutParams.MATCH_PARENT;
		this.setLayoutParams(rootParams);
		this.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
		this.setPadding(DialogUtils.toPixels(windowManager, dimens[0]),
				DialogUtils.toPixels(windowManager, dimens[1]), DialogUtils.toPixels(
						windowManager, dimens[2]), 0);

		// The order matters: the title, then the message below it, then the bottom bar below the
		// message.
		this.buildTitleBar();

		this.buildMessage();

		this.buildBottom();

	}

	public TextView getMessageText() {
		return messageText;
	}

	public void setCancelListener(ConfirmListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public TextView getConfirmButton() {
		return confirmButton;
	}

	public TextView getRequireUpgradeText() {
		return requireUpgradeText;
	}

	public boolean isNoRemind() {
		return noRemind;
	}

	/** Ready once both buttons are wired to listeners. */
	public boolean isReady() {
		return confirmListener != null && cancelListener != null;
	}

}

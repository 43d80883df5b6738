/*
 * Builds the full-screen dialog that reports the result of a purchase attempt. The constructor
 * calls init, which picks the title, icon, colour, message and button text from the result code
 * and loads the info panel background. show then loads resources and assembles the views inside a
 * scroll view. Clicks on the action button and the title icon go to ResultDialogButtonListener and
 * ResultDialogConfirmListener. Those listeners read this dialog's package-visible handlers,
 * payResult, mResultCode, returnObject and controller to post the outcome, and every dismiss
 * notifies the DialogManager first.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import mm.purchasesdk.core.PayRequest;
import mm.purchasesdk.core.ResultMessages;
import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public class ResultDialog extends BaseDialog {

	private final String TAG = "ResultDialog";

	Context mContext;
	private ImageView iconView;
	private ScrollView scrollView;
	private Drawable infoBackground;
	private Drawable scrollBackground;
	private TextView messageView;

	/**
	 * These start empty, but init assigns titleText, mMessage and buttonText on both of its
	 * branches, so every result code replaces them.
	 */
	private String titleText = "";
	private Bitmap iconBitmap;
	private String mMessage = "";
	private String buttonText = "";
	/**
	 * ARGB colour for the title text: green for the success codes 102 and 104, red for all other
	 * codes.
	 */
	private int textColor;
	
	PayRequest payResult;
	Handler resultHandler;
	Handler callbackHandler;
	int mResultCode;
	DialogManager controller;
	Button actionButton;
	/**
	 * Set by init so that the operator-notice footer appears only for the success codes 102 and
	 * 104.
	 */
	private Boolean showFooter = true;

	HashMap returnObject;
	
	private PurchaseError payException;

	/**
	 * context must be an Activity, or the cast throws. payException is read in init for every code
	 * other than 102 and 104, so it must be non-null for those codes.
	 */
	public ResultDialog(Context context, PayRequest payResult, Handler resultHandler, Handler callbackHandler, int resultCode, HashMap returnObject, PurchaseError payException, DialogManager controller) {
		super(context, android.R.style.Theme_Translucent, payException);
		setOwnerActivity((Activity)context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); // MUST BE CALLED BEFORE setContentView is called!!!!!
		mContext = context;
		this.mResultCode = resultCode;
		this.resultHandler = resultHandler;
		this.callbackHandler = callbackHandler;
		this.payResult = payResult;
		this.returnObject = returnObject;
		this.controller = controller;
		this.payException = payException;

		// Created once here and handed to createButtonView with buttonText when show builds the
		// content; ResultDialogButtonListener later reads its text to choose its branch.
		actionButton = new Button(mContext);

		// init reads returnObject and payException, so those fields must be assigned above before
		// this call.
		init(resultCode);
		createBackground();
	}

	private void createBackground(){
		// Uses four equal corner radii and an opaque light-grey fill; createContentView sets this
		// as the scroll view's background.
		scrollBackground = roundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0xffd4d5d8);
	}
	
	private void init(int resultCode) { //init the title,message and the icon image
		// 102 and 104 are the success codes. 104 shows the already-purchased title and 102 the
		// paid title; both show the success icon, the green colour and the footer.
		if(resultCode == 102 || resultCode == 104){
			if(resultCode == 104){
				titleText = "你已经购买了此商品，请继续使用";
			}
			else{
				titleText = "支 付 成 功";
			}
			buttonText = "确 定";
			iconBitmap = ImageLoader.loadBitmap(
					mContext,
					"mmiap/image/vertical/icon_success.png");
			textColor = 0xff57964a;

			mMessage = ResultMessages.getReason(resultCode);
			showFooter = true;
		}else{
			titleText = "支 付 失 败";			
			showFooter = false;
			textColor = 0xffb83b3b;
			// A null returnObject selects the info icon and a present one selects the failure
			// icon; the title and colour are the same either way.
			if(returnObject == null){
				Logger.info(TAG, "mReturnObject null order fail ="+resultCode);
				iconBitmap = ImageLoader.loadBitmap(mContext, "mmiap/image/vertical/icon_info.png");
			}else{
				Logger.info(TAG, "mReturnObject order fail ="+resultCode);
				iconBitmap = ImageLoader.loadBitmap(mContext, "mmiap/image/vertical/icon_false.png");
			}
			// A non-empty exception message is used with the code appended, so message "X" with
			// code 403 gives "X403". A null or empty message falls back to
			// ResultMessages.getReason(code).
			if(payException.getMessage() != null && !payException.getMessage().equals("")){
				mMessage = payException.getMessage() +resultCode;
			}
			else{
				mMessage = ResultMessages.getReason(resultCode);
			}
			// Only 403, 404 and 115 offer a retry. ResultDialogButtonListener compares the button
			// text with this exact string, so the two literals must stay identical.
			if(resultCode == 403 || resultCode == 404 || resultCode == 115){
				buttonText = "重 新 购 买";
			}else{
				buttonText = "确 定";
			}
		}
		// The nine-patch chunk is passed to NinePatchDrawable so the panel stretches by its marked
		// regions. If the bitmap fails to load, infoBackground stays null and the panel gets no
		// background.
		if (infoBackground == null) {
			Bitmap n = ImageLoader.loadBitmap(mContext,
					"mmiap/image/vertical/infobg.9.png");

			if (n != null) {
				byte[] npd = n.getNinePatchChunk();
				NinePatch.isNinePatchChunk(npd);
				infoBackground = new NinePatchDrawable(n, npd, new Rect(), null);
			}
		}
	}

	/**
	 * Builds a body panel of height ImageLoader.bodyHeight with three parts: a row holding the
	 * icon and title, a 2-pixel divider, and the message text, which takes the rest of the height.
	 */
	private View createMessageView() {
		LinearLayout dialogContent = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParamsPanel = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ImageLoader.bodyHeight);

		layoutParamsPanel.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParamsPanel.topMargin = ImageLoader.topMargin;
		layoutParamsPanel.leftMargin = 5;
		layoutParamsPanel.rightMargin = 5;
		dialogContent.setOrientation(LinearLayout.VERTICAL);
		dialogContent.setLayoutParams(layoutParamsPanel);

		dialogContent.setBackgroundDrawable(infoBackground);

		LinearLayout messageLayout = null;
		LinearLayout.LayoutParams messageLayoutParams = null;

		int messageLayoutHeight = 0;
		messageLayout = new LinearLayout(mContext);
		// On low-density screens the title row gets 65% of the body height, on other screens 75%;
		// a bodyHeight of 200 gives 130 or 150.
		if(DeviceInfo.density < 1)
			messageLayoutHeight = (int) (ImageLoader.bodyHeight * 0.65);
		else
			messageLayoutHeight = (int) (ImageLoader.bodyHeight * 0.75);
		messageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, messageLayoutHeight);
		messageLayout.setOrientation(LinearLayout.HORIZONTAL);
		messageLayout.setLayoutParams(messageLayoutParams);
		messageLayout.setGravity(Gravity.CENTER);
		ImageView iconImage = new ImageView(mContext);
		iconImage.setImageBitmap(iconBitmap);
		messageLayout.addView(iconImage);
		
		TextView titleView = new TextView(mContext);
		titleView.setTextSize(25);
		titleView.setTextColor(textColor);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(titleText);
			
		LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayout.leftMargin = 10;
		titleLayout.gravity = Gravity.CENTER_VERTICAL;
		titleView.setLayoutParams(titleLayout);
			
		messageLayout.addView(titleView);

		dialogContent.addView(messageLayout);
		
		TextView underline = new TextView(mContext);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
		underline.setLayoutParams(layoutparams);
		underline.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(mContext, "mmiap/image/vertical/line.png")));
		dialogContent.addView(underline);
		

		messageView = new TextView(mContext);
		// This is the height left after the title row and the 2-pixel divider. With a bodyHeight
		// of 200 and a 150 title row it comes to 48.
		int messageHeight = ImageLoader.bodyHeight - messageLayoutHeight-2;

		LinearLayout.LayoutParams messageNoticeLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, messageHeight);
		messageNoticeLayout.gravity = Gravity.CENTER;
		messageView.setGravity(Gravity.CENTER);
		messageView.setLayoutParams(messageNoticeLayout);
		messageView.setTextColor(0xff818181);
		messageView.setText(mMessage);
		// Messages shorter than 25 characters use text size 15, and longer ones use 12 so they fit
		// the fixed height.
		if(mMessage.length()<25){
			messageView.setTextSize(15);
		}else{
			messageView.setTextSize(12);
		}
		
		
		dialogContent.addView(messageView);

			return dialogContent;
	}


	/**
	 * Builds the rounded white notice box, which createContentView adds only when showFooter is
	 * set.
	 */
	private View createFooterView() {
		LinearLayout messageLayout = new LinearLayout(mContext);

		LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		layoutParames.leftMargin = 10;
		layoutParames.rightMargin = 10;
		layoutParames.topMargin = 10;
		layoutParames.bottomMargin = 10;
		
		messageLayout.setLayoutParams(layoutParames);
		messageLayout.setBackgroundDrawable(ShapeUtils.roundRect(0xffffffff, 10, 10));
		messageLayout.setPadding(6, 6, 6, 6);

		TextView message = new TextView(mContext);
		message.setTextColor(0xff818181);
		// Falls back to a built-in notice text when DeviceInfo returns null.
		String notice = DeviceInfo.getOperatorNotice();
		if(notice == null){
			notice = "欢迎您使用星辰通信手机话费支付功能，您可登陆pay.example或拨打55501查询购买记录.";
		}
		message.setText(notice);
		message.setTextSize(ImageLoader.footerTextSize);
		message.setLineSpacing(1, 1.3f);

		messageLayout.addView(message);
		return messageLayout;
	}
	

	@Override
	public void dismiss() {
		// The manager is notified before the dialog closes. Both click listeners call dismiss, so
		// this is also how they reach the manager.
		controller.dismissPurchaseDialog();
		super.dismiss();
	}

	@Override
	public void show() {
		// Resources are loaded and the content is built at show time rather than in the
		// constructor. setCancelable(false) keeps the back key from closing the dialog.
		loadResources();
		setContentView(createContentView());
		setCancelable(false);
		super.show();
	}

	/**
	 * Stacks the top, title, message, button, optional footer and bottom views vertically. It then
	 * wraps them in a ScrollView with fillViewport, so short content still fills the screen and
	 * tall content scrolls.
	 */
	public View createContentView() {
		LinearLayout dialogContent = new LinearLayout(mContext);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dialogContent.setOrientation(LinearLayout.VERTICAL);
		dialogContent.setLayoutParams(params);

		dialogContent.addView(createTopView(mContext));
		dialogContent.addView(createTitleView(mContext, iconView, iconListener));
		dialogContent.addView(createMessageView());
		dialogContent.addView(createButtonView(actionButton, buttonListener, buttonText));

		if (showFooter) {
			dialogContent.addView(createFooterView());
		}
		dialogContent.addView(createBottomView(mContext));

		LinearLayout.LayoutParams params_sc = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(mContext);
		scrollView.setLayoutParams(params_sc);
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(scrollBackground);

		scrollView.addView(dialogContent);

		return scrollView;
	}

	/**
	 * Field initializers run during construction, before the constructor body. The listeners only
	 * keep this dialog and read its fields when clicked, by which time the constructor has
	 * assigned them.
	 */
	private View.OnClickListener buttonListener = new ResultDialogButtonListener(this);
	
	private View.OnClickListener iconListener = new ResultDialogConfirmListener(this);
}

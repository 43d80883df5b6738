/*
 * A full-screen dialog that shows a web page under a title bar with back and finish buttons. The
 * constructor URL-decodes the address and keeps the handlers, payResult and result data. show
 * loads resources and builds the layout, which starts loading the page. WebPageClient manages the
 * progress bar and in-dialog navigation through the package-visible rootLayout, progressBar and
 * webView. WebViewButtonListener posts the button choice through resultHandler, and dismiss
 * notifies the DialogManager first.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import mm.purchasesdk.core.PayRequest;
import mm.purchasesdk.core.error.PurchaseError;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public class WebViewDialog extends BaseDialog {

	private final String TAG="WebViewLayout";
	
	WebView webView;
	ProgressBar progressBar;
	Context mContext;
	RelativeLayout rootLayout;
	
	PayRequest payResult;
	Handler resultHandler;
	private Handler callbackHandler;
	private String url;
	int mResultCode;
	DialogManager controller;
	
	/**
	 * WebViewButtonListener switches on these view ids: 1 for back and 2 for finish.
	 */
	private final int BACK_BUTTON_TYPE = 1;
	private final int FINISH_BUTTON_TYPE = 2;
	
	HashMap returnObject;
	private ImageView backButton, finishButton;
	private Drawable background;

	public WebViewDialog(Context context, PayRequest payResult, Handler resultHandler, Handler callbackHandler, String url, int resultCode, HashMap returnObject, PurchaseError payException, DialogManager controller) {
		super(context, android.R.style.Theme, payException);
		setOwnerActivity((Activity)context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.controller = controller;
		mContext = context;
		this.resultHandler = resultHandler;
		this.callbackHandler = callbackHandler;
		this.payResult = payResult;
		
		try {
			// Percent escapes are decoded and '+' becomes a space, so "a%20b+c" becomes "a b c".
			// On UnsupportedEncodingException the raw string is kept, because url is reassigned
			// only on success.
			url = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.url = url;
		Logger.debug(TAG, "murl ="+this.url);
		this.mResultCode = resultCode;
		this.returnObject = returnObject;
		

		
		if (background == null) {
			Bitmap p = ImageLoader.loadBitmap(mContext,
					"mmiap/image/vertical/bg.png");
			if (p != null) {
				background = new BitmapDrawable(p);
			}
		}
		
		
	}

	/**
	 * Builds the title bar with the back image at the left, the logo centered and the finish image
	 * at the right. Both images share one listener, which tells them apart by the ids set here.
	 */
	public View createTitleBar(Context context, ImageView backImage,
			ImageView finishImage, View.OnClickListener listener) {
		RelativeLayout titleLayout = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setPadding(0,ImageLoader.paddingTop,0,ImageLoader.paddingBottom);
		
		titleLayout.setLayoutParams(layParams);
		titleLayout.setBackgroundDrawable(titleBackground);
		
		backImage = new ImageView(context);
		backImage.setTag(0);
		backImage.setId(BACK_BUTTON_TYPE);
		RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setScaleType(ScaleType.CENTER_INSIDE);
		backImage.setBackgroundColor(Color.TRANSPARENT);
		backImage.setImageBitmap(backBitmap);
		backImage.setPadding(5, 0, 0, 0);
		backImage.setOnClickListener(listener);
		titleLayout.addView(backImage, layoutParams);
		
		//set logo size
		RelativeLayout.LayoutParams logolayout;
		// Low-density screens get a fixed 110×40 logo box; on other screens the box wraps the
		// image.
		if(DeviceInfo.density < 1){
			logolayout = new RelativeLayout.LayoutParams(110, 40);
		}else{
			logolayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		logolayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView logoImage = new ImageView(context);
		logoImage.setScaleType(ScaleType.CENTER_INSIDE);
		logoImage.setImageBitmap(ImageLoader.loadIcon(
					mContext,
					"mmiap/image/vertical/logo1.png"));
		titleLayout.addView(logoImage,logolayout);
		
		
		finishImage = new ImageView(context);
		finishImage.setTag(1);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		finishImage.setScaleType(ScaleType.CENTER_INSIDE);
		finishImage.setId(FINISH_BUTTON_TYPE);
		finishImage.setBackgroundColor(Color.TRANSPARENT);
		finishImage.setImageBitmap(finishBitmap);
		finishImage.setPadding(0, 0, 5, 0);
		finishImage.setOnClickListener(listener);
		titleLayout.addView(finishImage, layoutParams1);

		return titleLayout;
	}



	private View.OnClickListener buttonListener = new WebViewButtonListener(this);

	@Override
	public void dismiss() {
		// The manager is notified before the dialog itself closes.
		controller.dismissPurchaseDialog();
		super.dismiss();
	}

	public View createWebLayout(Context context) {
		
		// Kept in a field because WebPageClient adds and removes the progress bar through it.
		rootLayout = new RelativeLayout(context);

		LinearLayout.LayoutParams mainParames = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(mainParames);
		RelativeLayout.LayoutParams titleParames = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParames.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		View view = createTitleBar(context, backButton, finishButton,
				buttonListener);
		// The title bar needs an id so that the WebView can be placed below it with
		// RelativeLayout.BELOW.
		view.setId(10001);
		rootLayout.addView(view, titleParames);
		// webView
		RelativeLayout.LayoutParams webviewParames = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		webviewParames.addRule(RelativeLayout.BELOW, 10001);
		webView = new WebView(context);
		webView.setBackgroundColor(Color.WHITE);
		// These LinearLayout params are replaced by webviewParames when the view is added with
		// addView below.
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 设置webview支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置webview建立界面首次获得焦点
		webView.requestFocus();
		rootLayout.addView(webView, webviewParames);
		//init progressbar
		progressBar = new ProgressBar(context);
		// The first spinner sits centered over the page. The same params object goes to
		// WebPageClient so that later spinners get the same placement.
		RelativeLayout.LayoutParams progressLayoutParames = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLayoutParames.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(progressBar, progressLayoutParames);
		
		webView.setWebViewClient(new WebPageClient(this,progressLayoutParames));
		
		webView.setWebChromeClient(new WebChromeHandler(this));
		// Errors from loadUrl are only logged, and the layout is returned either way.
		try{
			webView.loadUrl(url);
		}catch(Exception e){
			Logger.error("webview", "error"+e);
		}
		return rootLayout;
	}

	@Override
	public void show() {
		// The layout is built anew on each show, and setCancelable(false) keeps the back key from
		// closing the dialog.
		loadResources();
		setContentView(createWebLayout(mContext));
		setCancelable(false);
		super.show();
	}



}

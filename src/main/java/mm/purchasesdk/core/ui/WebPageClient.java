/*
 * Shows a centered progress spinner in the web dialog while a page loads, and keeps link
 * navigation inside the dialog's WebView.
 */
package mm.purchasesdk.core.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import mm.purchasesdk.core.util.Logger;

class WebPageClient extends WebViewClient {
	
	final WebViewDialog dialog;
	final RelativeLayout.LayoutParams progressParams;
	
	WebPageClient(WebViewDialog dialog, RelativeLayout.LayoutParams progressParams){
		this.dialog =dialog;
		this.progressParams = progressParams;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug("WebViewLayout", "Finished loading URL: " + url);
		// The bar is removed and set to null so that the next onPageStarted creates a fresh one.
		dialog.rootLayout.removeView(dialog.progressBar);
		dialog.progressBar = null;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A spinner is added only when none exists, so it does not duplicate the one
		// createWebLayout adds. progressParams keeps new spinners centered.
		if (dialog.progressBar == null) {
			dialog.progressBar = new ProgressBar(dialog.mContext);
			dialog.rootLayout.addView(dialog.progressBar, progressParams);
		}
		
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps the system from handing the link to
		// another app.
		dialog.webView.loadUrl(url);
		return true;
	}
	

}

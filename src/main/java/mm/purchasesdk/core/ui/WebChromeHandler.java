/*
 * Logs each page-load progress value (0 to 100) at debug level under the "WebViewLayout" tag, and
 * keeps the dialog it was built with.
 */
package mm.purchasesdk.core.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import mm.purchasesdk.core.util.Logger;

class WebChromeHandler extends WebChromeClient {

	final WebViewDialog dialog;

	WebChromeHandler(WebViewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Logger.debug("WebViewLayout", "progress " + newProgress);
	}
}

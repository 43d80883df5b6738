/*
 * Activity that loads the URL from the goto_url intent extra into a WebView from the
 * activity_web_view layout. Every followed link stays inside that view, and a button finishes the
 * activity.
 */
package com.dorbelor.unityandroidplugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class PlugWebView extends Activity
{	
	private static final String TAG = "PlugWebView";
	public static final String PARAM_KEY_URL="goto_url";
	private WebView _webView;
	private Button _closeButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web_view);
		
		_webView = (WebView)findViewById(R.id.u3dpluginWebView);
		
		// If the layout lacks the WebView, nothing loads and the close button is never wired.
		if(_webView!=null)
		{
			String address = getIntent().getStringExtra(PARAM_KEY_URL);
			Log.d(TAG, "open address:"+address);
			
			_webView.loadUrl(address);
			_webView.setWebViewClient(new WebViewClient());
		    
		    _closeButton = (Button)findViewById(R.id.u3dpluginWebViewCloseButton);
		    _closeButton.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			Log.e(TAG, "can't find webview, need xml:activity_web_view");
		}
	}
	
	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the link in this same view and returning true keeps navigation here instead
			// of handing it to an outside browser.
			view.loadUrl(url);
			return true;
		}
	}
}

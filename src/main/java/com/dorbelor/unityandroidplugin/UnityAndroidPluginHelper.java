/*
 * Static entry point Unity calls to show a web page: it starts PlugWebView from Unity's current
 * activity, passing the URL in the goto_url extra.
 */
package com.dorbelor.unityandroidplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityAndroidPluginHelper {
	private static final String TAG = UnityAndroidPluginHelper.class.getSimpleName();

	public static void OpenWebUrl(String urlString)
    {
		Log.d(TAG, "OpenWebUrl:"+urlString);
		
		Activity activity = UnityPlayer.currentActivity;
    	Intent intent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), PlugWebView.class);
    	intent.putExtra(PlugWebView.PARAM_KEY_URL, urlString);
    	activity.startActivity(intent);
	}
}

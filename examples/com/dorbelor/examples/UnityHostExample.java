// Example host: plays Unity's part. It starts MMBridge as the game does, calls its public methods
// by name as Unity's scripts do, and prints each message Unity receives and what was stored.
package com.dorbelor.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorbelor.mtmm.MMBridge;
import com.dorbelor.unityandroidplugin.PlugWebView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Index of the first UnityPlayer message not yet printed; it persists across calls so each
	 * message is printed once.
	 */
	private int shown;

	/**
	 * Invokes the first public method whose name and argument count match. For two arguments, the
	 * second parameter must be int when the second argument is an Integer and String otherwise, so
	 * SetDataToUnity("level", 7) picks the int overload and ("name", "hero") the String one. With
	 * no match nothing is invoked, but pending messages still print.
	 */
	private void call(Object target, String method, Object... args) throws Exception {
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length
					&& (args.length < 2 || m.getParameterTypes()[1] == (args[1] instanceof Integer ? int.class : String.class))) {
				System.out.println("Unity calls " + method + java.util.Arrays.toString(args));
				m.invoke(target, args);
				// Runs the work the method posted to the main looper before its messages are read.
				ShadowLooper.idleMainLooper();
				break;
			}
		}
		for (; shown < UnityPlayer.messages.size(); shown++) {
			String[] msg = UnityPlayer.messages.get(shown);
			System.out.println("  Unity receives " + msg[0] + "." + msg[1] + "(\"" + msg[2] + "\")");
		}
	}

	@Test
	public void playUnity() throws Exception {
		// Sends android.util.Log output to stdout so the bridge's logging appears beside the
		// printouts.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		MMBridge bridge = Robolectric.buildActivity(MMBridge.class).setup().get();
		call(bridge, "SetJPushAlias", "player42");
		call(bridge, "GetDeviceToken");
		call(bridge, "SetDataToUnity", "level", 7);
		call(bridge, "SetDataToUnity", "name", "hero");
		call(bridge, "SendMessageToUnity", "NCHello", "hi");
		call(bridge, "JavaLogForUnity", "log line from the game");
		call(bridge, "InitSDK", "300008", "APPKEY");
		call(bridge, "NdUniPayAsyn", "30000800001", "order-1");
		// Reads back the preferences file named after the package, where the bridge's stored
		// values end up.
		System.out.println("Stored: " + bridge.getSharedPreferences(bridge.getPackageName(), 0).getAll());

		Class.forName("com.dorbelor.unityandroidplugin.UnityAndroidPluginHelper")
				.getMethod("OpenWebUrl", String.class).invoke(null, "https://game.example/news");
		// Robolectric records started activities without launching them, so the intent OpenWebUrl
		// started is replayed into a PlugWebView built here.
		Intent intent = shadowOf(bridge).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(PlugWebView.class, intent).setup().get();
		WebView web = page.findViewById(com.dorbelor.unityandroidplugin.R.id.u3dpluginWebView);
		System.out.println("PlugWebView shows " + shadowOf(web).getLastLoadedUrl());
	}
}

// Stand-in for the Unity engine's player (Unity itself is not rebuilt): it holds the current
// activity and records each message sent to the game, where the host example and tests read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	/** Each message as {gameObject, method, param}, oldest first. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String param) {
		messages.add(new String[] {gameObject, method, param});
		Log.i("Unity", gameObject + "." + method + "(" + param + ")");
	}
}

// Stand-in for the Unity engine's activity (Unity itself is not rebuilt): it only makes itself
// the player's current activity, as the engine does when the game starts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}

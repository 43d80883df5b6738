/*
 * Robolectric tests of the MMBridge activity. Each test builds a fresh activity after clearing the
 * messages recorded for Unity, then checks what MMBridge sends to Unity (object, method,
 * argument), what it logs, stores or prints, and which activities it starts. Order tests drive
 * Purchase to decide whether the next order is paid.
 */
package com.dorbelor.mtmm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;
import com.dorbelor.unityandroidplugin.PlugWebView;
import com.dorbelor.unityandroidplugin.UnityAndroidPluginHelper;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MMBridgeTest {
    private MMBridge bridge;

    @Before
    public void start() {
        // Cleared first so lastMessage and the isEmpty check see only this test's messages.
        UnityPlayer.messages.clear();
        // setup() runs the activity from onCreate through onResume.
        bridge = Robolectric.buildActivity(MMBridge.class).setup().get();
    }

    private String[] lastMessage() {
        // Throws when no message has been sent, which fails the test.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    private String logged(String tag) {
        // Joins every message logged under the tag, one per line, so contains() can match any
        // entry.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    @Test
    public void startSetsUpPushServiceInDebugMode() {
        // Only setup has run, so these checks show that start-up alone sets up push in debug mode
        // with the application context and registers the activity with Unity.
        assertTrue(JPushInterface.debugMode);
        assertSame(bridge.getApplicationContext(), JPushInterface.context);
        assertSame(bridge, UnityPlayer.currentActivity);
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        // True means the back key was consumed instead of closing the activity.
        assertTrue(bridge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs any work posted to the main looper, so a message sent late would still show.
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages.isEmpty());

        bridge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming quits through Unity with an empty argument.
        assertArrayEquals(new String[] {"__PlatformBase", "NCQuitApplication", ""}, lastMessage());
    }

    @Test
    public void aliasIsSetOrItsFailureLogged() {
        bridge.SetJPushAlias("player42");
        assertEquals("player42", JPushInterface.alias);
        assertTrue(logged("NBridge").contains("Set tag and alias success, alias = player42"));
        // An empty alias is expected to be refused, and the refusal code logged.
        bridge.SetJPushAlias("");
        assertTrue(logged("NBridge").contains("Failed with errorCode = " + JPushInterface.ALIAS_REFUSED));
    }

    @Test
    public void deviceTokenAndDataAreStoredAndMessagesSent() {
        bridge.GetDeviceToken();
        bridge.SetDataToUnity("level", 7);
        bridge.SendMessageToUnity("NCHello", "hi");
        bridge.JavaLogForUnity("from unity");
        android.content.SharedPreferences sp = bridge.getSharedPreferences(bridge.getPackageName(), 0);
        // The device token is stored as 32 upper-case hex digits in the preferences named after
        // the package.
        assertTrue(sp.getString("AndroidPasuedoID", "").matches("[0-9A-F]{32}"));
        assertEquals(7, sp.getInt("level", 0));
        assertArrayEquals(new String[] {"__PlatformBase", "NCHello", "hi"}, lastMessage());
        assertTrue(logged("NBridge").contains("from unity"));
    }

    @Test
    public void orderIsAnsweredUnpaidUnlessTheTestPays() {
        bridge.InitSDK("300008", "KEY");
        bridge.NdUniPayAsyn("30000800001", "extra");
        // Without payNextOrder the order is answered unpaid, and the wait dialog is shown and then
        // dismissed.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] {"__PlatformBase", "NCPBuyResultNotification", "" + Purchase.UNPAID}, lastMessage());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof android.app.ProgressDialog);
        assertFalse(wait.isShowing());

        Purchase.payNextOrder();
        bridge.NdUniPayAsyn("30000800001", "extra");
        ShadowLooper.idleMainLooper();
        // After payNextOrder the order succeeds and is reported as code 102.
        assertEquals("102", lastMessage()[2]);

        // With an empty app id even an order armed to pay is answered unpaid.
        bridge.InitSDK("", "KEY");
        Purchase.payNextOrder();
        bridge.NdUniPayAsyn("30000800001", "extra");
        ShadowLooper.idleMainLooper();
        assertEquals("" + Purchase.UNPAID, lastMessage()[2]);
        // After re-initialising, the earlier payNextOrder does not carry over to this order, which
        // is again unpaid.
        bridge.InitSDK("300008", "KEY");
        bridge.NdUniPayAsyn("30000800001", "extra");
        ShadowLooper.idleMainLooper();
        assertEquals("" + Purchase.UNPAID, lastMessage()[2]);
    }

    @Test
    public void otherCallbacksReportTheirResult() {
        bridge.InitSDK("300008", "KEY");
        ShadowLooper.idleMainLooper();
        // The listener is built directly, so its callbacks can be driven with chosen codes.
        IAPListener listener = new IAPListener(bridge, new IAPHandler(bridge));
        listener.onInitFinish(100);
        assertEquals("NCInitDidFinish", lastMessage()[1]);
        // The message is a fixed prefix followed by Purchase's reason text for the code.
        assertEquals("初始化结果：" + Purchase.getReason(100), lastMessage()[2]);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Query and unsubscribe results are only printed, so System.out is captured; the finally
        // restores it even if a call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            HashMap<String, String> details = new HashMap<String, String>();
            details.put("OrderId", "A1");
            listener.onQueryFinish(101, details);
            // Null details must not throw.
            listener.onQueryFinish(403, null);
            listener.onUnsubscribeFinish(404);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("查询成功,该商品已购买,OrderID ： A1"));
        assertTrue(text.contains("查询结果：" + Purchase.getReason(403)));
        assertTrue(text.contains("退订结果：" + Purchase.getReason(404)));
    }

    @Test
    public void webUrlOpensInPluginView() {
        UnityAndroidPluginHelper.OpenWebUrl("https://game.example/news");
        // OpenWebUrl works through the bridge activity and starts PlugWebView with the URL.
        Intent intent = shadowOf(bridge).getNextStartedActivity();
        assertEquals(PlugWebView.class.getName(), intent.getComponent().getClassName());
        PlugWebView page = Robolectric.buildActivity(PlugWebView.class, intent).setup().get();
        WebView web = page.findViewById(R.id.u3dpluginWebView);
        assertEquals("https://game.example/news", shadowOf(web).getLastLoadedUrl());
        // A link followed inside the page loads in the same view instead of leaving it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/more");
        assertEquals("https://game.example/more", shadowOf(web).getLastLoadedUrl());
        ((Button) page.findViewById(R.id.u3dpluginWebViewCloseButton)).performClick();
        // The close button finishes the page.
        assertTrue(page.isFinishing());
    }
}

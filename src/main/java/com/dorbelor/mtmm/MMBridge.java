/*
 * Unity's main activity, which Unity scripts call into for payment, push-alias and device-id
 * services; results go back through UnityPlayer.UnitySendMessage to the "__PlatformBase" object.
 * onCreate sets the application context that push, WiFi lookup and preferences use, so it must run
 * before those calls. InitSDK must precede NdUniPayAsyn, because it creates the listener and the
 * shared static Purchase instance that ordering uses, both on the UI thread. The back key asks for
 * confirmation and leaves the actual quit to Unity.
 */
package com.dorbelor.mtmm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Set;
import java.util.UUID;

import mm.purchasesdk.Purchase;

public class MMBridge extends UnityPlayerActivity implements TagAliasCallback
{
    /**
     * Application context taken from Unity's current activity in onCreate; it is null until then.
     */
    Context ctx = null;
    private static final String TAGLOG = "NBridge";
    private IAPListener mListener;
    /**
     * Static, so one SDK instance is shared; it is assigned by InitSDK on the UI thread.
     */
    public static Purchase purchase;
    /**
     * Created lazily by showProgressDialog and reused; IAPListener dismisses it after each SDK
     * callback.
     */
    private ProgressDialog mProgressDialog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = UnityPlayer.currentActivity.getApplicationContext();
        _act = this;

        // Turns on verbose push logging, then initialises push with the application context that
        // SetJPushAlias later reuses.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(ctx);
    }

    Activity _act = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back press is consumed by returning true. Confirming only sends NCQuitApplication to
        // Unity, so the activity stays open until Unity acts, and cancelling just closes the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(MMBridge.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("退出确认").setMessage("您确认要退出么？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            SendMessageToUnity("NCQuitApplication","");
                        }
                    }).setNegativeButton("取消",null).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Unity调用包（绑定别名）
    public void SetJPushAlias(final String alias) {
        // The outcome arrives asynchronously in gotResult, because this activity is passed as the
        // callback.
        JPushInterface.setAlias(ctx, alias, this);
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        // Code 0 is logged as success; any other code is logged as an error together with the
        // alias and tags.
        switch (code){
            case 0:
                String logs = "Set tag and alias success, alias = " + alias + "; tags = "+tags;
                Log.i(TAGLOG, logs);
                break;
            default:
                logs = "Failed with errorCode = " + code + " "+alias+"; tags = "+tags;
                Log.e(TAGLOG, logs);
        }
    }

    //收集TOKEN
    public void GetDeviceToken()
    {
        // The id is stored in shared preferences under "AndroidPasuedoID" rather than sent as a
        // message, so Unity must read it from there.
        String token = getUniquePsuedoID();

        SetDataToUnity("AndroidPasuedoID", token);
    }

    /**
     * 得到全局唯一UUID
     */
    public String getUniquePsuedoID()
    {
        // Appends to "35" the last digit of each of seven build-property lengths; for example, a
        // BOARD of "msm8996" (length 7) contributes "7". Devices whose lengths match get the same
        // prefix.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            // With WiFi on, the MAC address makes the id repeat across calls; with WiFi off, a
            // random UUID is used, so each call yields a different id.
            if(wm.isWifiEnabled())
            {
                WifiInfo wInfo = wm.getConnectionInfo();
                serial = wInfo.getMacAddress();
            }
            else
            {
                serial = UUID.randomUUID().toString();
            }
            // The two int hashCodes are sign-extended into the UUID's most and least significant
            // 64 bits.
            String retString = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
            retString = formatPsuedoIDToDeviceTokenString(retString);
            return retString;
        } catch (Exception e) {
            // Any exception during the WiFi lookup falls back to a random serial; the loop returns
            // on its first pass.
            while(true) {
                serial = UUID.randomUUID().toString();
                String retString = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
                retString = formatPsuedoIDToDeviceTokenString(retString);
                try {
                    return retString;
                } catch (Exception e2) {
                }
            }
        }
    }
    private static String formatPsuedoIDToDeviceTokenString(String token)
    {
        final String replaceReg = "[-]";
        // Removing the hyphens and uppercasing turns the 36-character UUID text into 32 uppercase
        // hex digits.
        return token.replaceAll(replaceReg, "").toUpperCase();
    }


    public void SendMessageToUnity(String func, String param){
        // Every message targets the Unity GameObject named "__PlatformBase"; func names the method
        // invoked there, and param is its single string argument.
        UnityPlayer.UnitySendMessage("__PlatformBase", func, param);
    }

    public void JavaLogForUnity(String logInfo){
        Log.e(TAGLOG, logInfo);
    }

    public void SetDataToUnity(String key, String value){
        // Writes to the private preferences file named after the package; commit stores the value
        // synchronously before the log line runs.
        SharedPreferences SP = ctx.getSharedPreferences(
                ctx.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString(key, value);
        editor.commit();
        Log.e(TAGLOG, "SetDataToUnity, key:"+key+",value:"+value);
    }

    public void SetDataToUnity(String key, int value){
        // Same file and synchronous commit as the String overload, but stores an int under the
        // key.
        SharedPreferences SP = ctx.getSharedPreferences(
                ctx.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putInt(key, value);
        editor.commit();
        Log.e(TAGLOG, "SetDataToUnity, key:"+key+",value:"+value);
    }

    /**
     * 显示等待框
     */
    private void showProgressDialog() {
        // The dialog is built once and reused, and the isShowing check prevents a second show call
        // while it is visible.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 等待框取消
     */
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden, so each listener
        // callback can call it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 支付初始化
     */
    public void InitSDK(final String appId, final String appKey) {
        Log.d(TAGLOG, "InitSDK");
        // Posted to the UI thread, so purchase and mListener may be set only after InitSDK
        // returns; a pay call posted later runs after this block.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                IAPHandler iapHandler = new IAPHandler(MMBridge.this);
                mListener = new IAPListener(MMBridge.this, iapHandler);
                purchase = Purchase.getInstance();
                try {
                    // A setAppInfo failure is only printed, and purchase stays assigned anyway.
                    purchase.setAppInfo(appId, appKey);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

    }

    /**
     * 中国移动，支付
     * */
    public void NdUniPayAsyn(final String payCode, final String extraData) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        public void run() {
            showProgressDialog();
            // Orders quantity 1 of payCode with extraData and reports to mListener; the progress
            // dialog shown just before is closed by IAPListener when billing finishes.
            purchase.order(MMBridge.this,payCode, 1, extraData, true, mListener);
        }
        });
    }

}

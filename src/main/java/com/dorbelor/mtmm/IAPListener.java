/*
 * Receives the purchase SDK's callbacks and turns each status code and details map into a readable
 * result string. Each finish callback closes the bridge activity's progress dialog. Init and
 * billing outcomes go to Unity through MMBridge.SendMessageToUnity; billing sends only the raw
 * status code, and its composed text goes to standard output. Query and unsubscribe results are
 * only printed, and the four download/apply hooks do nothing.
 */
package com.dorbelor.mtmm;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * IAP 购买Listener
 */
public class IAPListener implements OnPurchaseListener {

    private final String TAG = "IAPListener";

    @SuppressWarnings("unused")
    private IAPHandler iapHandler;
    /**
     * Bridge activity that owns the progress dialog and the Unity message channel; every finish
     * callback calls back into it.
     */
    private MMBridge context;

    public IAPListener(MMBridge context, IAPHandler iapHandler) {
        this.context = context;
        this.iapHandler = iapHandler;
    }

    /**
     * 初始化回调
     *
     * @param code
     *            状态码
     */
    @Override
    public void onInitFinish(int code) {
        Log.d(TAG, "Init finish, status code = " + code);
        // Purchase.getReason maps the status code to the SDK's message text, which becomes the
        // parameter of the NCInitDidFinish message.
        String result = "初始化结果：" + Purchase.getReason(code);
        context.SendMessageToUnity("NCInitDidFinish",result);
    }

    /**
     * 计费返回的结果
     *
     * @param code
     *            计费代码
     * @param details
     *            详细信息
     */
    @Override
    public void onBillingFinish(int code, HashMap details) {
        Log.d(TAG, "billing finish, status code = " + code);
        String result = "订购结果：订购成功";
        // 10001: 支付结束消息
        iapHandler.obtainMessage(10001);
        // Codes 102 and 104 count as success. A null details map leaves the default success text,
        // and each detail is appended only when present and not blank; for example, an OrderId of
        // "7" adds ",OrderID ： 7".
        if (code == 102 || code == 104) {// 成功状态码
            if (details != null) {
                /** 获取返回的消息 **/
                String LeftDay = (String) details.get("LeftDay");
                if (LeftDay != null && LeftDay.trim().length() != 0) {
                    result += ",剩余时间 ： " + LeftDay;
                }
                String OrderID = (String) details.get("OrderId");
                if (OrderID != null && OrderID.trim().length() != 0) {
                    result += ",OrderID ： " + OrderID;
                }
                String Paycode = (String) details.get("Paycode");
                if (Paycode != null && Paycode.trim().length() != 0) {
                    result += ",Paycode:" + Paycode;
                }
                String TradeID = (String) details.get("TradeID");
                if (TradeID != null && TradeID.trim().length() != 0) {
                    result += ",tradeID:" + TradeID;
                }
                String OrderType = (String) details.get("OrderType");
                if (OrderType != null && OrderType.trim().length() != 0) {
                    result += ",ORDERTYPE:" + OrderType;
                }
            }
        } else {
            // Any other code replaces the success text with the SDK's reason text.
            result = "订购结果：" + Purchase.getReason(code);
        }
        context.dismissProgressDialog();
        System.out.println(result);
        // Unity receives only the numeric code as text, for example "102", not the composed
        // result, so the Unity side must interpret the codes itself.
        context.SendMessageToUnity("NCPBuyResultNotification", code+"");
    }

    @Override
    public void onQueryFinish(int code, HashMap details) {
        Log.d(TAG, "license finish, status code = " + code);
        // 10002: 查询结束消息
        iapHandler.obtainMessage(10002);
        String result = "查询成功,该商品已购买";
        // Only code 101 counts as an already-purchased item; other codes replace the text with the
        // SDK reason.
        if (code != 101) {
            result = "查询结果：" + Purchase.getReason(code);
        } else {
            // 获取返回的消息
            String LeftDay = (String) details.get("LeftDay");
            if (LeftDay != null && LeftDay.trim().length() != 0) {
                result += ",剩余时间 ： " + LeftDay;
            }
            String OrderID = (String) details.get("OrderId");
            if (OrderID != null && OrderID.trim().length() != 0) {
                result += ",OrderID ： " + OrderID;
            }
            String Paycode = (String) details.get("Paycode");
            if (Paycode != null && Paycode.trim().length() != 0) {
                result += ",Paycode:" + Paycode;
            }
        }
        System.out.println(result);
        context.dismissProgressDialog();
    }

    @Override
    public void onUnsubscribeFinish(int code) {
        // Unsubscribe results are only printed before the dialog is dismissed; nothing reaches
        // Unity.
        String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
        context.dismissProgressDialog();
    }

    @Override
    public void onBeforeDownload() {
    }

    @Override
    public void onAfterDownload() {

    }

    @Override
    public void onBeforeApply() {

    }

    @Override
    public void onAfterApply() {

    }

}

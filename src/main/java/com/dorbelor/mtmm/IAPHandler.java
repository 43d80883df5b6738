/*
 * A Handler whose messages are handled on the main looper of the given MMBridge.
 */
package com.dorbelor.mtmm;

import android.os.Handler;

/**
 * 支付消息Handler，运行在MMBridge的主线程上
 */
public class IAPHandler extends Handler {

    public IAPHandler(MMBridge context) {
        super(context.getMainLooper());
    }
}

/*
 * Holds one order immutably: session and check ids, the count, three flags, and the request and
 * two handlers the dialogs report to. PurchaseDialog shows the session id and count, and it shows
 * an input only when that input's flag is set. It also hands this info's request and handlers on
 * as the targets for its results.
 */
package mm.purchasesdk.core.model;

import android.os.Handler;

import mm.purchasesdk.core.PayRequest;

/** 订购确认框显示与提交的订单信息 */
public class PurchaseInfo {
	private final String sessionId;
	private final String checkId;
	private final int orderCount;
	private final boolean multiSubs;
	/**
	 * In PurchaseDialog.getPayType, needPasswd wins over needInput when both are true.
	 */
	private final boolean needPasswd;
	private final boolean needInput;
	private final PayRequest request;
	private final Handler callbackHandler;
	private final Handler resultHandler;

	public PurchaseInfo(String sessionId, String checkId, int orderCount, boolean multiSubs,
			boolean needPasswd, boolean needInput, PayRequest request, Handler callbackHandler,
			Handler resultHandler) {
		this.sessionId = sessionId;
		this.checkId = checkId;
		this.orderCount = orderCount;
		this.multiSubs = multiSubs;
		this.needPasswd = needPasswd;
		this.needInput = needInput;
		this.request = request;
		this.callbackHandler = callbackHandler;
		this.resultHandler = resultHandler;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCheckId() {
		return checkId;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public boolean isMultiSubs() {
		return multiSubs;
	}

	public boolean isNeedPasswd() {
		return needPasswd;
	}

	public boolean isNeedInput() {
		return needInput;
	}

	public PayRequest getRequest() {
		return request;
	}

	public Handler getCallbackHandler() {
		return callbackHandler;
	}

	public Handler getResultHandler() {
		return resultHandler;
	}
}

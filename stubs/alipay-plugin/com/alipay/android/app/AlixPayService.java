/*
 * A plain stand-in for the service of the Alipay secure-payment plug-in app (安全支付服务, package
 * com.alipay.android.app), a billing host that can't be had here. It takes no money: Pay answers that the order is
 * unpaid (resultStatus 6001, the buyer left the payment), and answers paid (9000) only after a test's own call to
 * answerPaid(true). Tests install it into Robolectric's host as the service bound with the action
 * com.alipay.android.app.IAlixPay, and make the plug-in's package present.
 */
package com.alipay.android.app;

public class AlixPayService extends IAlixPay.Stub {
	private static boolean paid;

	/** what Pay answers from now on; only tests call this */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	@Override
	public String Pay(String info) {
		if (paid) {
			return "resultStatus={9000};memo={支付成功};result={" + info + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消支付};result={}";
	}

	@Override
	public void registerCallback(IRemoteServiceCallback callback) {
	}

	@Override
	public void unregisterCallback(IRemoteServiceCallback callback) {
	}
}

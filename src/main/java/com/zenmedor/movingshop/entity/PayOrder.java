/*
 * Holds a payment type and a NeedSignString. The type starts as a fixed string literal, which
 * setPaymentType replaces.
 */
package com.zenmedor.movingshop.entity;

public class PayOrder {
	private String PaymentType = "PunchoutAliPay";
	private String NeedSignString;

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getNeedSignString() {
		return NeedSignString;
	}

	public void setNeedSignString(String needSignString) {
		NeedSignString = needSignString;
	}

}

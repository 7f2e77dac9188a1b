/*
 * Serializable view of one placed order: ids, shop, status and payment fields, prices, delivery
 * contact and address names, invoice data and a list of OrderDetailItem lines. Every method is a
 * plain getter or setter, so the object holds whatever was last assigned and derives nothing. Its
 * address fields are names, while Order uses codes for the same places.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {
	/**
	 * Fixed at 1L; altering it breaks deserialization of OrderDetail objects written before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The order has both an int OrderId and a String ShopOrderId; the two are set independently,
	 * and nothing here links them.
	 */
	private int OrderId;
	private String ShopOrderId;
	private int ShopId;
	private String ShopName;
	/**
	 * OrderStatus is kept as a String and PaymentStatus as an int, and neither is checked against
	 * a fixed set of values here.
	 */
	private String OrderStatus;
	private int PaymentStatus;
	private String PaymentType;
	private String OrderTime;
	/**
	 * FinalPrice is a double while DeliverPrice and TotalScore are floats. Mixing them in
	 * arithmetic widens the float to double, which can show extra digits; for example, 0.1f
	 * becomes 0.10000000149011612.
	 */
	private double FinalPrice;
	private float DeliverPrice;
	private float TotalScore;
	/**
	 * An int with no unit enforced here, read back exactly as set and 0 by default.
	 */
	private int WillingTime;
	private String Receiver;
	private String Phone;
	private String ProvinceName;
	private String CityName;
	private String DistractName;
	private String Address;
	private String Remark;
	private String InvoiceTitle;
	private String InvoiceContent;
	private List<OrderDetailItem> OrderItemList;

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public String getShopOrderId() {
		return ShopOrderId;
	}

	public void setShopOrderId(String shopOrderId) {
		ShopOrderId = shopOrderId;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}

	public int getPaymentStatus() {
		return PaymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		PaymentStatus = paymentStatus;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public double getFinalPrice() {
		return FinalPrice;
	}

	public void setFinalPrice(double finalPrice) {
		FinalPrice = finalPrice;
	}

	public float getDeliverPrice() {
		return DeliverPrice;
	}

	public void setDeliverPrice(float deliverPrice) {
		DeliverPrice = deliverPrice;
	}

	public float getTotalScore() {
		return TotalScore;
	}

	public void setTotalScore(float totalScore) {
		TotalScore = totalScore;
	}

	public int getWillingTime() {
		return WillingTime;
	}

	public void setWillingTime(int willingTime) {
		WillingTime = willingTime;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getDistractName() {
		return DistractName;
	}

	public void setDistractName(String distractName) {
		DistractName = distractName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getInvoiceTitle() {
		return InvoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		InvoiceTitle = invoiceTitle;
	}

	public String getInvoiceContent() {
		return InvoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		InvoiceContent = invoiceContent;
	}

	public List<OrderDetailItem> getOrderItemList() {
		return OrderItemList;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getOrderItemList.
	 */
	public void setOrderItemList(List<OrderDetailItem> orderItemList) {
		OrderItemList = orderItemList;
	}

}

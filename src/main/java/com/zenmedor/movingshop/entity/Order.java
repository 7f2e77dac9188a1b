/*
 * Order submission record: who orders, where to deliver by province, city and distract codes, how
 * to pay, the price parts, invoice details and the list of OrderItem lines. It is a plain holder
 * with no constructor of its own and no checks, so any field may be null or zero when sent. Unlike
 * OrderDetail, it does not implement Serializable.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class Order {
	private String UserId;
	private String Receiver;
	private String Address;
	private String Phone;
	private String ZipCode;
	/**
	 * Location is given as codes only, whereas OrderDetail carries province, city and distract
	 * names.
	 */
	private String ProvinceCode;
	private String CityCode;
	private String DistractCode;
	private String PaymentType;
	/**
	 * An int with no unit or range enforced here; it reads 0 until set.
	 */
	private int WillingTime;
	/**
	 * The three price parts are stored separately as floats. This class computes no total and does
	 * not check ProductTotalPrice against OrderItemList.
	 */
	private float ProductTotalPrice;
	private float DeliverPrice;
	private float AdjustmentPrice;
	private String Remark;
	private String InvoiceTitle;
	private String InvoiceContent;
	private List<OrderItem> OrderItemList;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		ProvinceCode = provinceCode;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getDistractCode() {
		return DistractCode;
	}

	public void setDistractCode(String distractCode) {
		DistractCode = distractCode;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public int getWillingTime() {
		return WillingTime;
	}

	public void setWillingTime(int willingTime) {
		WillingTime = willingTime;
	}

	public float getProductTotalPrice() {
		return ProductTotalPrice;
	}

	public void setProductTotalPrice(float productTotalPrice) {
		ProductTotalPrice = productTotalPrice;
	}

	public float getDeliverPrice() {
		return DeliverPrice;
	}

	public void setDeliverPrice(float deliverPrice) {
		DeliverPrice = deliverPrice;
	}

	public float getAdjustmentPrice() {
		return AdjustmentPrice;
	}

	public void setAdjustmentPrice(float adjustmentPrice) {
		AdjustmentPrice = adjustmentPrice;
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

	public List<OrderItem> getOrderItemList() {
		return OrderItemList;
	}

	/**
	 * Stores the caller's list itself, so items added to that list later also appear in this
	 * order.
	 */
	public void setOrderItemList(List<OrderItem> orderItemList) {
		OrderItemList = orderItemList;
	}

}

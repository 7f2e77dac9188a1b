/*
 * Extends Product with property name and value arrays, a stock array, an adjusted-price array, an
 * IsOnSale int and a float Score.
 */
package com.zenmedor.movingshop.entity;

public class ProductDetail extends Product {
	private static final long serialVersionUID = 1L;
	/**
	 * The four arrays are independent fields: nothing here ties their lengths together, and each
	 * getter returns the stored array itself.
	 */
	private String[] PropertyNameList;
	private String[] PropertyValueList;
	private String[] StockList;
	/**
	 * IsOnSale is a field of its own, separate from the inherited IsSale; setting one leaves the
	 * other unchanged.
	 */
	private int IsOnSale;
	private float Score;
	private String[] AdjustPriceList;
	public String[] getPropertyNameList() {
		return PropertyNameList;
	}

	public void setPropertyNameList(String[] propertyNameList) {
		PropertyNameList = propertyNameList;
	}

	public String[] getPropertyValueList() {
		return PropertyValueList;
	}

	public void setPropertyValueList(String[] propertyValueList) {
		PropertyValueList = propertyValueList;
	}

	public String[] getStockList() {
		return StockList;
	}

	public void setStockList(String[] stockList) {
		StockList = stockList;
	}

	public int getIsOnSale() {
		return IsOnSale;
	}

	public void setIsOnSale(int isOnSale) {
		IsOnSale = isOnSale;
	}

	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}

	public String[] getAdjustPriceList() {
		return AdjustPriceList;
	}

	public void setAdjustPriceList(String[] adjustPriceList) {
		AdjustPriceList = adjustPriceList;
	}
}

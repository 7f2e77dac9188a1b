/*
 * Holds one product's data: id, name, code, unit, short description, three float prices, a picture
 * array, a rating value and count, and several int-valued markers. Every member is a getter or
 * setter, with no logic or validation.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ProductId;
	private String ProductName;
	/**
	 * MarketPrice, ShopPrice and Price are three separate floats, and nothing here derives one
	 * from another. A float keeps about seven significant digits, so 123456.789f reads back as
	 * 123456.79.
	 */
	private float MarketPrice;
	private float ShopPrice;
	private float Price;
	/**
	 * The getter returns this same array, not a copy, so changing an element through it changes
	 * the product.
	 */
	private String[] PictureList;
	private String ProductCode;
	private String BreifDescription;
	/**
	 * IsRecommend, IsFree, IsHot and IsSale are ints rather than booleans, and their setters
	 * accept any int without a range check.
	 */
	private int IsRecommend;
	private int IsFree;
	private int IsHot;
	/**
	 * RatingValue is set apart from RatingCount, so nothing here keeps the value consistent with
	 * the count.
	 */
	private float RatingValue;
	private int RatingCount;
	private int IsSale;
	private String Unit;
	/**
	 * The explicit 0 matches Java's default for int, so an unset CanRating reads 0 either way.
	 */
	private int CanRating = 0;
	
	public int getIsSale() {
		return IsSale;
	}

	public void setIsSale(int isSale) {
		IsSale = isSale;
	}

	public int getIsHot() {
		return IsHot;
	}

	public void setIsHot(int isHot) {
		IsHot = isHot;
	}

	public int getIsFree() {
		return IsFree;
	}

	public void setIsFree(int isFree) {
		IsFree = isFree;
	}

	public float getRatingValue() {
		return RatingValue;
	}

	public int getCanRating() {
		return CanRating;
	}

	public void setCanRating(int canRating) {
		CanRating = canRating;
	}

	public void setRatingValue(float ratingValue) {
		RatingValue = ratingValue;
	}

	public int getRatingCount() {
		return RatingCount;
	}

	public void setRatingCount(int ratingCount) {
		RatingCount = ratingCount;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public float getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(float marketPrice) {
		MarketPrice = marketPrice;
	}

	public float getShopPrice() {
		return ShopPrice;
	}

	public void setShopPrice(float shopPrice) {
		ShopPrice = shopPrice;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public String[] getPictureList() {
		return PictureList;
	}

	public void setPictureList(String[] pictureList) {
		PictureList = pictureList;
	}

	public String getProductCode() {
		return ProductCode;
	}

	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}

	public String getBreifDescription() {
		return BreifDescription;
	}

	public void setBreifDescription(String breifDescription) {
		BreifDescription = breifDescription;
	}

	public int getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
	}
}

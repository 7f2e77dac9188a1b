/*
 * Holds one page of product ratings. It extends Page with the average rating value and the list of
 * RatingDetail entries on that page, each kept behind a plain getter and setter.
 */
package com.zenmedor.movingshop.entity;

import java.util.List;

public class ProductRatingListPage extends Page {

	private static final long serialVersionUID = 1L;

	private float AverageRatingValue;
	private List<RatingDetail> ProductRatingList;

	public float getAverageRatingValue() {
		return AverageRatingValue;
	}

	public void setAverageRatingValue(float averageRatingValue) {
		AverageRatingValue = averageRatingValue;
	}

	public List<RatingDetail> getProductRatingList() {
		return ProductRatingList;
	}

	public void setProductRatingList(List<RatingDetail> productRatingList) {
		ProductRatingList = productRatingList;
	}

}

/*
 * Holds one listed product rating, as carried in ProductRatingListPage. It stores the rated
 * product id, the author, a float value, the comment, a time kept as text and its own
 * ProductRatingId. Its fields are those of Rating plus the time and the rating id, and its
 * accessors only get and set them.
 */
package com.zenmedor.movingshop.entity;

public class RatingDetail {
	private int ProductId;
	private String Author;
	private float RatingValue;
	private String Comment;
	/**
	 * Kept as a String, so no date format is parsed or checked here.
	 */
	private String RatingTime;
	private int ProductRatingId;

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public float getRatingValue() {
		return RatingValue;
	}

	public void setRatingValue(float ratingValue) {
		RatingValue = ratingValue;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getRatingTime() {
		return RatingTime;
	}

	public void setRatingTime(String ratingTime) {
		RatingTime = ratingTime;
	}

	public int getProductRatingId() {
		return ProductRatingId;
	}

	public void setProductRatingId(int productRatingId) {
		ProductRatingId = productRatingId;
	}

}

/*
 * Plain data for a single rating: a comment, a float rating value, the author and the int id of
 * the rated product. Unlike RatingDetail, it carries no rating id or time.
 */
package com.zenmedor.movingshop.entity;

public class Rating {

	private String Comment;
	private float RatingValue;
	private String Author;
	private int ProductId;

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public float getRatingValue() {
		return RatingValue;
	}

	public void setRatingValue(float ratingValue) {
		RatingValue = ratingValue;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

}

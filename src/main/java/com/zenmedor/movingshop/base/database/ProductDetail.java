/*
 * Extends the remote product entity with the fields the local cart keeps for each purchase: row
 * id, quantity, stock, gift and out-of-stock markers, picture and owning shop. It also adds two
 * in-memory flags.
 */
package com.zenmedor.movingshop.base.database;

public class ProductDetail extends com.zenmedor.movingshop.entity.ProductDetail {

	private static final long serialVersionUID = 1L;
	/**
	 * The purchase table's row id, which is separate from the product id held by the parent
	 * entity.
	 */
	private int Id;
	private int Quantity;
	/**
	 * Kept as an int like the integer outofStock column, not as a boolean.
	 */
	private int OutofStock;
	private String Picture;
	private int IsGift;
	private int ShopId;
	private int Stock;
	/**
	 * The purchase table has no column for Deleted or Modified, so these flags exist only on the
	 * object.
	 */
	private boolean Deleted;
	private boolean Modified;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getQuantity() {
		return Quantity;
	}
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	public int getOutofStock() {
		return OutofStock;
	}
	public void setOutofStock(int outofStock) {
		OutofStock = outofStock;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public int getIsGift() {
		return IsGift;
	}
	public void setIsGift(int isGift) {
		IsGift = isGift;
	}
	public int getShopId() {
		return ShopId;
	}
	public void setShopId(int shopId) {
		ShopId = shopId;
	}
	public int getStock() {
		return Stock;
	}
	public void setStock(int stock) {
		Stock = stock;
	}
	public boolean isDeleted() {
		return Deleted;
	}
	public void setDeleted(boolean deleted) {
		Deleted = deleted;
	}
	public boolean isModified() {
		return Modified;
	}
	public void setModified(boolean modified) {
		Modified = modified;
	}

}

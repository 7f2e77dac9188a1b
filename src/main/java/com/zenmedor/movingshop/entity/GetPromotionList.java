/*
 * Subclass of PromotionList that adds only its own serialVersionUID, with no fields or methods.
 */
package com.zenmedor.movingshop.entity;

public class GetPromotionList extends PromotionList {
	private static final long serialVersionUID = 1L;

}

/*
 * Wraps a String array of pictures, serializable with no serialVersionUID. The getter exposes the
 * stored array itself.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class PictureUrlList implements Serializable {
	private String[] PictureList;

	public String[] getPictureList() {
		return PictureList;
	}

	public void setPictureList(String[] pictureList) {
		PictureList = pictureList;
	}

}

/*
 * Pairs an image URL with its decoded bitmap. The bitmap is transient, so serializing keeps only
 * the URL, and a copy read back has a null bitmap.
 */
package com.zenmedor.movingshop.base.imagecache;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Image implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private transient Bitmap bitmap;

	public Image(String imageUrl, Bitmap bitmap) {
		this.imageUrl = imageUrl;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getImageurl() {
		return imageUrl;
	}
}

/*
 * Bitmap helpers. drawableToBitmap renders a Drawable at its intrinsic size into a new Bitmap.
 * zoomDrawable builds on it to rescale the drawable to a target width and height. shadowImage pads
 * a bitmap and draws a translucent dark box, offset down and right, behind it.
 */
package com.zenmedor.movingshop.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {

	//width of the shadow below and right of the picture, px
	private static final int SHADOW = 4;

	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A fully opaque drawable gets RGB_565, which uses half the memory of ARGB_8888 because it
		// needs no alpha; any other opacity keeps the alpha channel.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// Drawables whose intrinsic width or height is -1 or 0, such as a plain colour drawable,
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable zoomDrawable(Drawable drawable, int w, int h, Resources res) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		// The scale factors map the intrinsic size onto w by h: 200x100 scaled to 100x100 gives
		// factors 0.5 and 1.0. The true argument below turns on filtering.
		matrix.postScale((float) w / width, (float) h / height);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(res, newbmp);
	}

	public static Bitmap shadowImage(Bitmap bitmap) {
		Bitmap shadowed = Bitmap.createBitmap(bitmap.getWidth() + SHADOW,
				bitmap.getHeight() + SHADOW, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shadowed);
		Paint paint = new Paint();
		paint.setColor(0x55000000);
		// The rectangle starts SHADOW px in and runs to the padded edges, and the bitmap is then
		// drawn over it at 0,0. Only a 4 px strip to the right and below stays visible.
		canvas.drawRect(SHADOW, SHADOW, shadowed.getWidth(), shadowed.getHeight(), paint);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return shadowed;
	}
}

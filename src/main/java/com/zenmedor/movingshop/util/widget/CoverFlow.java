/*
 * Gallery that draws each child with its own 3D transform. getChildStaticTransformation measures
 * how far a child sits from the gallery's centre and turns that into a Y-axis angle clamped to
 * mMaxRotationAngle. transformImage then applies that angle and a depth offset through a shared
 * Camera. mCoveflowCenter is set in onSizeChanged and must be current for the angles to come out
 * right.
 */
package com.zenmedor.movingshop.util.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 图片3D画廊：中间的图片正对，两边的图片向后转并缩小
 */
public class CoverFlow extends Gallery {

	/**
	 * A single Camera is reused for every child; save and restore around each use keep one child's
	 * transform from carrying into the next.
	 */
	private Camera mCamera = new Camera();
	//两边图片的最大转角
	private int mMaxRotationAngle = 60;
	//中间图片拉近的距离
	private int mMaxZoom = -120;
	private int mCoveflowCenter;

	public CoverFlow(Context context) {
		super(context);
		// Gallery calls getChildStaticTransformation only when this flag is on, so without it no
		// child would be rotated.
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centre of the content area: width 480 with 20 px padding on each side gives (480 - 40) /
		// 2 + 20 = 240.
		mCoveflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter != mCoveflowCenter && childWidth > 0) {
			// The angle scales with the offset measured in child widths. A 100 px wide child
			// centred 50 px left of centre gets (50 / 100) * 60 = 30, and anything more than one
			// width away is clamped to 60 or -60.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = rotationAngle < 0 ? -mMaxRotationAngle : mMaxRotationAngle;
			}
		}
		transformImage(child, t, rotationAngle);
		return true;
	}

	private void transformImage(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		Matrix matrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		int rotation = Math.abs(rotationAngle);

		// Every child is pushed back by 100. A child turned less than the maximum is then pulled
		// forward by mMaxZoom plus 1.5 per degree, so the centred child ends at -20 and one at 40
		// degrees ends at 40.
		mCamera.translate(0.0f, 0.0f, 100.0f);
		if (rotation < mMaxRotationAngle) {
			mCamera.translate(0.0f, 0.0f, (float) (mMaxZoom + rotation * 1.5));
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(matrix);
		// The camera matrix pivots at the origin, so translating by half the size before and back
		// after makes the turn happen about the child's centre.
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate(width / 2, height / 2);
		mCamera.restore();
	}
}

/*
 * Animation that moves its view linearly from one x,y offset to another and invalidates a given
 * parent view on every frame, so the parent redraws while the view moves.
 */
package com.zenmedor.movingshop.util.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 列表展开时底部图片向下移动的动画，移动时重绘整个列表
 */
public class BottomDownAnimation extends Animation {
	private float fromXDelta;
	private float toXDelta;
	private float fromYDelta;
	private float toYDelta;
	private View parent;

	public BottomDownAnimation(float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta, View parent) {
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;
		this.parent = parent;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation: moving from 0 to 120, an interpolatedTime of 0.25 gives 30.
		float dx = fromXDelta + (toXDelta - fromXDelta) * interpolatedTime;
		float dy = fromYDelta + (toYDelta - fromYDelta) * interpolatedTime;
		t.getMatrix().setTranslate(dx, dy);
		// The translation only changes how the view is drawn, not its layout bounds, so the parent
		// is invalidated on each frame.
		parent.invalidate();
	}
}

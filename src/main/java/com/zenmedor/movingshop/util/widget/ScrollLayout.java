/*
 * ViewGroup that sizes every child to its own full size, lays the children side by side, and shows
 * one at a time by scrolling horizontally. onInterceptTouchEvent decides when a horizontal drag
 * belongs to this layout. onTouchEvent then scrolls with the finger and, on release, picks a page
 * by fling velocity or by nearest position. snapToScreen sets mCurScreen and starts a Scroller
 * animation, which computeScroll advances frame by frame. onMeasure restores the scroll position
 * to page mCurScreen.
 */
package com.zenmedor.movingshop.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器：每个子view占满一屏，左右滑动翻页
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * In REST, events are left to the children; in SCROLLING, onInterceptTouchEvent takes them.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	//翻页的最小速度(px/s)
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page shown or being snapped to. Only snapToScreen changes it, and it clamps the
	 * value into 0 to childCount - 1.
	 */
	private int mCurScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Distance in px a finger may move before a touch counts as a drag, taken from the system's
	 * scaled touch slop.
	 */
	private int mTouchSlop;
	private float mLastMotionX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Every child gets exactly this view's measured width and height, so each page fills the
		// view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		// Re-applied after measuring, so a size change still shows page mCurScreen: page 2 at
		// width 480 scrolls to 960.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are skipped and take no horizontal space.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/**
	 * 滚动到离当前位置最近的一页
	 */
	private void snapToDestination() {
		int screenWidth = getWidth();
		// Adding half a width before the integer division rounds to the nearest page: scrollX 700
		// at width 480 gives (700 + 240) / 480 = 1.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	public void snapToScreen(int whichScreen) {
		// With no children, the min gives -1 and the max brings it back to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is 2 ms per px left to travel, so 240 px takes 480 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current position and asks for another frame, until
		// the Scroller reports it has finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag is under way, every move is intercepted without further checks.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch that lands while a snap is still animating is intercepted at once, so the
			// user can catch the moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond the slop starts a drag; vertical movement stays with
			// the children.
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true takes the rest of the gesture away from the child that had it.
		return mTouchState != TOUCH_STATE_REST;
	}

	/**
	 * ACTION_UP翻页后不消费，让Activity的onTouchEvent读到新的当前页
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created lazily for each gesture and released on up or cancel below.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger 30 px to the left gives deltaX 30, so scrollX grows and later
			// pages come into view.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second. A positive value means the finger moved right, and
			// above SNAP_VELOCITY this goes back one page; a negative value moves forward one
			// page; a slower release settles on the nearest page.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// Released so that the next gesture starts with a fresh tracker and no stale samples.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			return false;
		}
		// Down and move are consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}
}

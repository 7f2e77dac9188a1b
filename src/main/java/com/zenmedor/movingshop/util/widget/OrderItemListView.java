/*
 * Stacks a header, a middle panel and a footer as children 0, 1 and 2, followed from child 3 on by
 * item rows that start collapsed near the top, offset by one, two or three times vspace.
 * startdownAnimation expands the group: it stretches the middle panel, pushes the footer down and
 * slides each row into its own slot one viewheight apart; startupAnimation runs the reverse. Three
 * flags stop the two animations overlapping and tell onMeasure whether to report the collapsed or
 * expanded height. The expansion is (child count − 4) × viewheight, so four children never grow.
 */
package com.zenmedor.movingshop.util.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zenmedor.movingshop.R;

/**
 * 实现对listview的动画效果
 *
 */
public class OrderItemListView extends ViewGroup {

	//view的高度
	private int viewheight;
	//pading值
	private int vspace;
	
	private int viewwidth;
	private int listviewheigth;
	private Context context;
	private int child1_height;
	private int child2_height;
	private int child3_height;
	
	private boolean isopen=false;
	private boolean isclose=true;
	private boolean ismoveOver=true;//标记view移动
	private int hspace=30;

	/**
	 * The context must be an Activity, since it is cast to one to read the display width, which
	 * becomes the width of every child; row height is a drawable's intrinsic height.
	 */
	public OrderItemListView(Context context) {
		super(context);
		this.context=context;
		this.viewheight=context.getResources().getDrawable(R.drawable.list_selector).getIntrinsicHeight();
		this.vspace=context.getResources().getDimensionPixelSize(R.dimen.vspace);
		WindowManager windowManager=((Activity)context).getWindowManager(); 
		Display display=windowManager.getDefaultDisplay();
		this.viewwidth=display.getWidth();
		this.listviewheigth=context.getResources().getDimensionPixelSize(R.dimen.listviewheigth);
	}





	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!isopen){
			setMeasuredDimension(viewwidth, listviewheigth);
		}else{


			// Adds one viewheight per row beyond the first; seven children with viewheight 100
			// give listviewheigth + 300.
			setMeasuredDimension(viewwidth, listviewheigth+(getChildCount()-4)*viewheight);


		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children 0 to 2 each start where the previous ends, and their heights are stored for the
		// animations, which therefore need a layout pass first.
		getChildAt(0).measure(r-l, b-t);
		child1_height = getChildAt(0).getMeasuredHeight();
		getChildAt(0).layout(0, 0, viewwidth, child1_height);
		getChildAt(1).measure(r-l, b-t);
		child2_height = getChildAt(1).getMeasuredHeight();
		getChildAt(1).layout(0, child1_height, viewwidth, child1_height+child2_height);
		getChildAt(2).measure(r-l, b-t);
		child3_height = getChildAt(2).getMeasuredHeight();
		getChildAt(2).layout(0, child1_height+child2_height, viewwidth, child1_height+child2_height+child3_height);
		// Rows must be RelativeLayouts or the cast fails; collapsed, the last sits at 3·vspace,
		// the second-last at 2·vspace and the rest at vspace.
		for(int i=3;i<getChildCount();i++){
			RelativeLayout view = (RelativeLayout) getChildAt(i);
			view.measure(r - l, b - t);
			if(i==getChildCount()-1){
				view.layout(0,vspace*3, viewwidth,vspace*3+ viewheight);
			}else if(i==getChildCount()-2){
				view.layout(0, vspace*2, viewwidth, vspace*2+viewheight);
			}else{
				view.layout(0, vspace, viewwidth, vspace+viewheight);
			}

		}

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int ac = event.getAction();
		switch (ac) {
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			break;

		}
		return super.onTouchEvent(event);
	}

	public void startdownAnimation(){
		// Starts only when collapsed and idle; isopen flips at once, so the requestLayout below
		// already measures the expanded height.
		if(ismoveOver && isclose){
			isopen=true;
			isclose=false;
			ismoveOver=false;
			// The panel grows by the row expansion: child2_height 200, seven children and
			// viewheight 100 give toY = (200 + 300) / 200 = 2.5, with the pivot at y 0 keeping its
			// top fixed.
			float toY=(float)(child2_height+(getChildCount()-4)*viewheight)/child2_height;
			ScaleAnimation myimageAnimation_Scale=new ScaleAnimation(1f, 1f, 1f,toY, 
					Animation.RELATIVE_TO_SELF,0.5f,Animation.ABSOLUTE,0);
			myimageAnimation_Scale.setDuration(1000);
			myimageAnimation_Scale.setFillAfter(true);
			getChildAt(1).startAnimation(myimageAnimation_Scale);

			BottomDownAnimation bottomdownAnimation=new BottomDownAnimation(0, 0, 0, (getChildCount()-4)*viewheight,this);
			bottomdownAnimation.setDuration(1000);
			bottomdownAnimation.setFillAfter(true);
			getChildAt(2).startAnimation(bottomdownAnimation);
			bottomdownAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Replaces the finished animation with a real layout shifted down by the
					// expansion, and only then allows the next animation.
					getChildAt(2).clearAnimation();
					getChildAt(2).layout(0, child1_height+child2_height+(getChildCount()-4)*viewheight,
							viewwidth, listviewheigth+(getChildCount()-4)*viewheight);

					ismoveOver=true;
				}
			});
			// Each row ends at vspace + (i − 3)·viewheight, the last two subtracting their extra
			// collapsed offset: with viewheight 100, vspace 10 and seven children, rows 3 to 6
			// land at 10, 110, 210 and 310.
			for(int i=getChildCount()-1;i>2;i--){
				View view = getChildAt(i);
				int toYDelta=(i-3)*viewheight;
				if((getChildCount()-i)<3){
					if(getChildCount()-1==i){
						toYDelta=(i-3)*viewheight-vspace*2;
					}else{

						toYDelta=(i-3)*viewheight-vspace;
					}
				}
				TranslateAnimation downAnimation = new TranslateAnimation(0, 0,0,toYDelta);
				float toX=(float)viewwidth/view.getWidth();
				ScaleAnimation myAnimation_Scale=new ScaleAnimation(1f, toX, 1f,1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.ABSOLUTE,0);
				downAnimation.setDuration(1000);
				downAnimation.setFillAfter(true);
				myAnimation_Scale.setDuration(1000);
				myAnimation_Scale.setFillAfter(true);
				view.startAnimation(downAnimation);

			}
			requestLayout();
		}
	}

	public void startupAnimation(){

		// Runs only from the open state; isopen and isclose flip in the end listener, so the
		// expanded height holds until the footer is back.
		if(ismoveOver && isopen){
			ismoveOver=false;
			float fromY=(float)(child2_height+(getChildCount()-4)*viewheight)/child2_height;

			ScaleAnimation myimageAnimation_Scale=new ScaleAnimation(1f, 1f, fromY,1f, 
					Animation.RELATIVE_TO_SELF,0.5f,Animation.ABSOLUTE,0);
			myimageAnimation_Scale.setDuration(1000);
			myimageAnimation_Scale.setFillAfter(true);
			getChildAt(1).startAnimation(myimageAnimation_Scale);

			TranslateAnimation buttomdownAnimation=new TranslateAnimation(0, 0, 0, -(getChildCount()-4)*viewheight);
			buttomdownAnimation.setDuration(1000);
			buttomdownAnimation.setFillAfter(true);
			buttomdownAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					getChildAt(2).clearAnimation();

					// Puts the footer back at its collapsed place, its bottom at listviewheigth.
					getChildAt(2).layout(0, child1_height+child2_height, viewwidth,listviewheigth);
					isopen=false;
					isclose=true;
					ismoveOver=true;
					requestLayout();
				}
			});
			getChildAt(2).startAnimation(buttomdownAnimation);
			for(int i=getChildCount()-1;i>2;i--){
				View view = getChildAt(i);

				// Rows start at their expanded offsets, computed as in startdownAnimation, and
				// slide back to their collapsed places.
				int fromYDelta=(i-3)*viewheight;
				if((getChildCount()-i)<3){
					if(getChildCount()-1==i){
						fromYDelta=(i-3)*viewheight-vspace*2;
					}else{
						fromYDelta=(i-3)*viewheight-vspace;
					}
				}
				TranslateAnimation downAnimation = new TranslateAnimation(0, 0,fromYDelta,0);
				downAnimation.setDuration(1000);
				downAnimation.setFillAfter(true);
				view.startAnimation(downAnimation);
			}
		}
	}

}

/*
 * Draws a page indicator: a background bitmap with an active-dot bitmap placed over the current
 * page. Page count and current page are set from outside, and each setter invalidates the view so
 * onDraw recomputes the dot position. Width follows the measure spec, and height is always the
 * background bitmap's.
 */
package com.zenmedor.movingshop.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenmedor.movingshop.R;

public class PageView extends View{
	//当前在屏幕上的位置
    private int mCurScreen=0;
    //总计多少条
    private int count;
    /*载入我们的默认位图*/
    private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pagecontrol_bg);
    /*当前页指示点的位图*/
    private Bitmap curScreenbitmap=BitmapFactory.decodeResource(getResources(), R.drawable.pagecontrol_active);
 
    /*画笔*/
    private Paint paint;
    public PageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public PageView(Context context) {
        super(context);
        paint =new Paint();
    }
     
    public PageView(Context context,AttributeSet attrs) {
		super(context,  attrs);
	}

    public void  setcount(int count){
    	this.count=count;
    	this.invalidate();//刷新
    }
    public int getcount(){
    	return count;
    }
    /*设置当前页面*/
    public void setCurScreen(int curscreen){
    	this.mCurScreen=curscreen;
    	this.invalidate();
    }
    public int getCurscreen(){
    	return this.mCurScreen;
    }
    public void add(){
    	this.count++;
    	this.invalidate();
    	
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	int h=this.getMeasuredHeight();
    	int w=this.getMeasuredWidth();
    	// Views built by the two constructors that take attributes reach here with no Paint, so
    	// one is made on first draw.
    	if (paint==null) {
        	paint =new Paint();

        	
		}
    	
    	paint.setColor(Color.RED);
    	canvas.drawBitmap(bitmap, 0,0, paint);
    	// One page centers the dot; otherwise the first and last pages pin it to the left and
    	// right edges.
    	if(count==1){
    		int drawX=bitmap.getWidth()/2-curScreenbitmap.getWidth()/2;
    		canvas.drawBitmap(curScreenbitmap, drawX, 0,paint);
    	}
    	else if(mCurScreen==0){
    		canvas.drawBitmap(curScreenbitmap, 0, 0,paint);
    		
    	}else if(mCurScreen==count-1){
    		canvas.drawBitmap(curScreenbitmap, bitmap.getWidth()-curScreenbitmap.getWidth(), 0,paint);
    	
    	}else{
    	
    		// Middle pages center the dot in a slot bitmap width / count wide: width 200, four
    		// pages, dot 10 and page 2 give 2·50 + 25 − 5 = 120. A count of zero reaching here
    		// throws ArithmeticException.
    		int drawX=mCurScreen*(bitmap.getWidth()/count)+bitmap.getWidth()/count/2-curScreenbitmap.getWidth()/2;
    		canvas.drawBitmap(curScreenbitmap,drawX , 0, paint);
    	
    	}
    }
    @Override
    	protected void onMeasure(int widthMeasureSpec,
    			int heightMeasureSpec) {
    		super.onMeasure(widthMeasureSpec
    				, heightMeasureSpec);
    		int height=measureHeight(heightMeasureSpec);
    		int width= measureWidth(widthMeasureSpec);
    		// The spec's height is not applied; the view is always exactly as tall as the
    		// background bitmap.
    		this.setMeasuredDimension(width, bitmap.getHeight());
    	}
    private int measureHeight(int measureSpec) {
	     int specMode = MeasureSpec.getMode(measureSpec);
	     int specSize = MeasureSpec.getSize(measureSpec);
	     int result = bitmap.getHeight();//控件显示需要的高度
              if (specMode == MeasureSpec.AT_MOST) {// 最大值模式
                   result = specSize;
              } else if (specMode == MeasureSpec.EXACTLY) {// 指定的数值或match_parent
                   result = specSize;
              }
              return result;
         }

         /**
          * Determines the width of this view
          * 
          * @param measureSpec
          *             A measureSpec packed into an int
          * @return The width of the view, honoring constraints from measureSpec
          */
         private int measureWidth(int measureSpec) {
            int specMode = MeasureSpec.getMode(measureSpec);
          int specSize = MeasureSpec.getSize(measureSpec);
          // UNSPECIFIED leaves the width 0, and AT_MOST takes the bitmap width without clamping it
          // to the spec size.
          int result = 0;
         if (specMode == MeasureSpec.AT_MOST) {
              result = bitmap.getWidth();
          } else if (specMode == MeasureSpec.EXACTLY) {
              result = specSize;
          }
          return result;
           }

 
}

/*
 * Shows a product's large pictures in a swipeable gallery with a page indicator. onCreate reads
 * the product id and starting index from the intent and starts
 * GetProductLargePictureListRemoteTask. handleCommunicationMessage stores the returned picture
 * list and calls updateview, which builds the Gallery, attaches ImageAdapter and keeps the
 * PageView in step with the selected item. The adapter reads picList, which is set before the
 * adapter is created.
 */
package com.zenmedor.movingshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductLargePictureListRemoteTask;
import com.zenmedor.movingshop.util.widget.PageView;

public class PictureBrowse extends WrapActivity {
	private LinearLayout flipper_ly;
	private Gallery gallery;
	private int ProductId;
	/**
	 * Picture strings from the server, one gallery item each; null until the reply arrives.
	 */
	private String[] picList;
	private PageView pageview;
	private int pageNum;
	private int picIndex;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_picture_browse);
        // Missing extras default to 0, so without a picIndex the first picture is shown.
        ProductId = getIntent().getIntExtra("ProductId", 0);
        picIndex = getIntent().getIntExtra("picIndex", 0);
        pageview = (PageView)findViewById(R.id.pageview);
        flipper_ly = (LinearLayout)findViewById(R.id.flipper_ly);
        this.executeCommunicationTask(new GetProductLargePictureListRemoteTask(this, ProductId));
       
       	 
      
      }	
	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle b = msg.getData();
		// Every reply is taken as the picture list; no request name is checked here.
		picList = b.getStringArray("picList");	
		updateview();		
	}	
	  private void updateview()
	  {
		  // The indicator gets one page per picture, e.g. 5 pictures give 5 pages.
		  pageview.setcount(picList.length);
			int[] ImageSize = new int[2];
			ImageSize[0] = getResources().getDrawable(R.drawable.enlarged_detail_pic_bg).getIntrinsicWidth();
			ImageSize[1] = getResources().getDrawable(R.drawable.enlarged_detail_pic_bg).getIntrinsicHeight();
			
			// 禁用快速滑动，避免一次翻过多张图片
			gallery = new Gallery(this){
				@Override   
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				    return false;   
				}
			};
						
			flipper_ly.addView(gallery);
			
			gallery.setSpacing(100);//每张图片间的间距  
			gallery.setAdapter(new ImageAdapter(this));
			// Each selection change, whether from swiping or from setSelection, moves the
			// indicator to the same position.
			gallery.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
	   				pageview.setCurScreen(position);
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			

			// Jumps to the picture the caller chose. The indicator is also set directly rather
			// than relying on the selection callback.
			gallery.setSelection(picIndex);
			pageview.setCurScreen(picIndex);
	  }


	/**
	 * Adapter over picList that uses the position as both the item and its id.
	 */
	public class ImageAdapter extends BaseAdapter {
	    public ImageAdapter(Context c) {
	        this.mContext = c;
	       
	    }
	
	    public int getCount() {
	        return PictureBrowse.this.picList.length;
	    }
	
	    public Object getItem(int position) {
	        return position;
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	
	    /**
	     * Creates a new ImageView on every call, shows the placeholder background first, then
	     * hands the picture string and the same placeholder to the base class's setImage.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView i = new ImageView(mContext);
	        i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
	        i.setImageResource(R.drawable.enlarged_detail_pic_bg);
	        setImage(picList[position],i,R.drawable.enlarged_detail_pic_bg);
	        return i;
	    }
	    Context mContext;
	    int mGalleryItemBackground;
    }
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		TextView titleTextView = (TextView) findViewById(R.title_main.title);
		titleTextView.setText("商品大图");		
		// Builds the back button by hand, sized from the navbar image, and puts it alone in the
		// left title area. Tapping it only finishes the activity.
		Button button = new Button(this);
		setImageByOriginalSize(button,R.drawable.navbar_button_back,this.leftTitle);
		setTextSize(button,R.dimen.normal);
		setPadding(button, 0, 0, 0, 0);
		button.setTextColor(getResources().getColor(R.color.top_button));
		button.setText("返回");
		this.leftTitle.removeAllViews();
		leftTitle.addView(button);	
		button.setOnClickListener(new View.OnClickListener(){
			   public void onClick(View v) {
					finish();	
			   }
			});	
	}		
	@Override
	protected int getMenuIndex() {	
		return 1;
	}
}

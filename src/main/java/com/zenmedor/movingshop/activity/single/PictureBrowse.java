/*
 * Full-screen viewer for a product's large pictures. onCreate reads ProductId and the starting
 * picIndex from the Intent (both default to 0) and starts the remote task that fetches the picture
 * URLs. handleCommunicationMessage stores the returned array in picList and calls updateview.
 * updateview builds a Gallery backed by ImageAdapter and keeps the PageView indicator on the
 * selected position. picList is shared by updateview and the adapter, so neither can work before
 * the task's reply has arrived.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductLargePictureListRemoteTask;
import com.zenmedor.movingshop.util.widget.PageView;

public class PictureBrowse extends SWrapActivity {

	private Gallery gallery;

	private int pageNum;

	private int ProductId;

	private int picIndex;

	private String[] picList;

	private PageView pageview;

	private LinearLayout flipper_ly;

	@Override
	public void handleCommunicationMessage(Message msg) {
		// 更新图片显示
		Bundle b = msg.getData();
		// The reply must carry a "picList" string array, because updateview reads its length
		// straight away.
		picList = b.getStringArray("picList");
		updateview();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_picture_browse);
		ProductId = this.getIntent().getIntExtra("ProductId", 0);
		picIndex = this.getIntent().getIntExtra("picIndex", 0);
		pageview = (PageView) findViewById(R.id.pageview);
		flipper_ly = (LinearLayout) findViewById(R.id.flipper_ly);
		executeCommunicationTask(new GetProductLargePictureListRemoteTask(this, ProductId));
	}

	private void updateview() {
		
		// The indicator's count equals the number of pictures, so positions 0 to length-1 map
		// one-to-one onto gallery items.
		pageview.setcount(picList.length);
		int[] picInfo = new int[] { this.getResources().getDrawable(R.drawable.enlarged_detail_pic_bg).getIntrinsicWidth(),
				this.getResources().getDrawable(R.drawable.enlarged_detail_pic_bg).getIntrinsicHeight() };
		
		// 禁用快速滑动，每次只切换一张
		gallery = new Gallery(this) {		
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
				return false;		
			}
		};
		// The Gallery is created in code, and each call adds one more to flipper_ly.
		flipper_ly.addView(gallery);
		gallery.setSpacing(100);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pageview.setCurScreen(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Starts at picIndex and sets the indicator directly, instead of waiting for the selection
		// callback.
		gallery.setSelection(picIndex);
		pageview.setCurScreen(picIndex);
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		TextView tv = (TextView) findViewById(R.stitle_main.title);
		tv.setText("商品大图");

		Button button = new Button(this);
		// The back button finishes this screen and returns to whatever started it.
		setImageByOriginalSize(button, R.drawable.navbar_button_back, leftTitle);
		setTextSize(button, R.dimen.normal);
		setPadding(button, 0, 0, 0, 0);
		button.setTextColor(getResources().getColor(R.color.top_button));
		button.setText("返回");
		
		leftTitle.removeAllViews();
		leftTitle.addView(button);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 1;
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * The item count follows picList, so the adapter only works once the reply has been
		 * stored.
		 */
		public int getCount() {
			return picList.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Creates a new ImageView for every position without reusing convertView. It shows the
		 * placeholder background, then hands picList[position] to setImage with the same drawable
		 * as the third argument.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView i = new ImageView(mContext);
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			i.setImageResource(R.drawable.enlarged_detail_pic_bg);
			setImage(picList[position], i, R.drawable.enlarged_detail_pic_bg);

			return i;
		}
	}

}

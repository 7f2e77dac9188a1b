/*
 * Screen where a user submits a star rating and a comment for one product. onCreate reads the
 * product id from the starting Intent, and when the logged-in user has a nickname it fills in and
 * locks the nickname field. initTopMenu adds a back button and a send button. The send button
 * packs the fields into a Rating, checks them one at a time, submits the rating through UrlConnect
 * and then opens ProductRatingBrowse for the same product.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Rating;

public class RatingMyself extends SWrapActivity{
	/**
	 * A new Rating is built on each send click, so this holds only the latest attempt.
	 */
	private Rating rating;//点评对象
	private String user;//点评者的昵称
	private int ProductId;//商品id
	/**
	 * The bar listener writes this value, and each send click reads it again from the bar. The
	 * send check treats 0 or below as no rating chosen.
	 */
	private float ratingValue;//点评等级
	private RatingBar s_submitrating_ratingbar;//点评等级组件
	private EditText s_submitrating_ratingby;//昵称
	private EditText s_submitrating_ratingcontent;//评论内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_submitrating);

		// 初始化组件
		s_submitrating_ratingbar = (RatingBar)this.findViewById(R.rating.s_submitrating_levelbar);
		// 昵称输入框
		s_submitrating_ratingby = (EditText)this.findViewById(R.rating.s_submitrating_ratingby);
		// 获取产品id
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras(); 
		// The key "productid" must match what the caller put in. getInt gives 0 when the key is
		// absent. After a successful send, this id is passed on to ProductRatingBrowse.
		ProductId = bundle.getInt("productid"); 
		try{
			// The field is filled only when a nickname exists. The name shown comes from the
			// "author" extra, not from the user object, and the field is then disabled. Any
			// exception is swallowed and leaves the field editable.
			if(UrlConnect.getUser().getNickName()!=null  && !"".equals(UrlConnect.getUser().getNickName())){
				user = bundle.getString("author");
				s_submitrating_ratingby.setText(user);
				s_submitrating_ratingby.setEnabled(false);
			}
		}catch(Exception m){
			// 未登录时昵称可由用户自行输入
		}
		// 评论内容输入框
		s_submitrating_ratingcontent = (EditText)this.findViewById(R.rating.s_submitrating_ratingcontent);
		//监听用户点评的等级
		s_submitrating_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			// fromUser is ignored, so changes made from code are stored here too.
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				//保存点评等级
				ratingValue = rating;
			}
		});
	}
	
	/**
	 * 顶端菜单初始化
	 */

	protected void initTopMenu() {
		super.initTopMenu();
		// Both title slots are cleared so that only the buttons added below appear.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView titleView = (TextView)this.findViewById(R.stitle_main.title);
		titleView.setText("提交点评");
		//添加传送按钮
		Button rBtn = new Button(this);
		setImageByOriginalSize(rBtn, R.drawable.navbar_button, rightTitle);
		setTextSize(rBtn, R.dimen.normal);
		setPadding(rBtn, 0,0,0,0);
		rBtn.setTextColor(getResources().getColor(R.color.top_button));
		rBtn.setText("发送");
		rightTitle.addView(rBtn);
		//传送按钮监听
		rBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Rating is filled before validation, so it is built even when a check below
				// rejects the input.
				rating = new Rating();//点评对象
				// 获取界面信息
				String ratingby = s_submitrating_ratingby.getText().toString();
				String ratingContent = s_submitrating_ratingcontent.getText().toString();
				// The value is read from the bar itself, so what is sent always matches what the
				// bar shows.
				ratingValue = s_submitrating_ratingbar.getRating(); 
				//产品点评数据的封装
				rating.setAuthor(ratingby);
				rating.setComment(ratingContent);
				rating.setProductId(ProductId);
				rating.setRatingValue(ratingValue);

				try {
					//检查昵称
					if(ratingby == null || "".equals(ratingby)){
						AlertDialog.Builder dialog = new AlertDialog.Builder(RatingMyself.this);
						dialog.setTitle("提示信息");
						dialog.setMessage("请创建昵称...");
						dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void	onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.create().show();
					}else if(ratingContent == null || "".equals(ratingContent)){
						AlertDialog.Builder dialog = new AlertDialog.Builder(RatingMyself.this);
						dialog.setTitle("提示信息");
						dialog.setMessage("请输入评论内容...");
						dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void	onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.create().show();
					}else if(ratingValue <= 0){
						AlertDialog.Builder dialog = new AlertDialog.Builder(RatingMyself.this);
						dialog.setTitle("提示信息");
						dialog.setMessage("请选择评论等级...");
						dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void	onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.create().show();
					}else{
						//提交点评信息
						UrlConnect.addProductRating(rating);
						Intent intent = new Intent();
						intent.putExtra("productid", ProductId);
						intent.setClass(RatingMyself.this, ProductRatingBrowse.class);
						startActivity(intent);
						// The form is finished after the browse screen starts, so going back from
						// there does not return to it.
						finish();
					}

				} catch (BaseException e) {
					e.printStackTrace();
					DisplayToast(e.getMessage());
				}
			}
		});
		//添加返回按钮
		Button cancelBtn = new Button(this);
		setImageByOriginalSize(cancelBtn, R.drawable.navbar_button, leftTitle);
		setTextSize(cancelBtn, R.dimen.normal);
		setPadding(cancelBtn, 0,0,0,0);
		cancelBtn.setTextColor(getResources().getColor(R.color.top_button));
		cancelBtn.setText("返回");
		leftTitle.addView(cancelBtn);
		//返回按钮监听
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without sending, and the entered text is discarded.
				finish();
			}
		});
	}

	@Override
	protected int getMenuIndex() {
		return 1;
	}
}

/*
 * Shows the paged list of user ratings for one product, with the average rating and total count in
 * a header and a top-bar button for writing a rating. onCreate reads the product id and builds the
 * shared page-request object. onResume resets it to page one and requests ratings.
 * handleCommunicationMessage receives every remote reply and chooses what to do by its "request"
 * key: the first page builds a fresh adapter, and later pages are fetched when scrolling stops at
 * the list bottom and appended through updateData. The rating button chains a product lookup and
 * then a user lookup before opening the rating screen, and the back button returns the count and
 * average to the caller.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductRatingRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetProductRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetUserRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCodeOfR;
import com.zenmedor.movingshop.entity.ProductDetail;
import com.zenmedor.movingshop.entity.ProductId;
import com.zenmedor.movingshop.entity.ProductRatingListPage;
import com.zenmedor.movingshop.entity.RatingDetail;
import com.zenmedor.movingshop.entity.User;

import java.util.List;

/**
 * 显示商品的点评列表
 *
 */
public class ProductRatingBrowse extends SWrapActivity implements AbsListView.OnScrollListener{
	
	
	/**
	 * Created when page one arrives and replaced whenever page one is reloaded; later pages append
	 * to it.
	 */
	private PageAdapter adapter;
	// 列表视图
	private ListView listView;
	// 最后一项索引数
	private int lastItem = 0;
	// 总页数
	private int TotalPageCount = 0;
	// 页码类
	private PageCodeOfR pageCode;
	// 平均评论等级
	private float AverageRatingValue;
	// 评论总数
	private int TotalCount;
	// 平均评论等级
	private RatingBar rbRatingValue;
	// 总评论
	private TextView tvRatingCount;
	/**
	 * Read from the "productid" extra in onCreate; 0 when the extra is absent.
	 */
	private int ProductId;
	private ProductId pi;
	private User User;

	/**
	 * Replies for "getproduct" and "getuser" are handled and return early; any other reply is
	 * treated as a page of ratings.
	 */
	@Override
	public void handleCommunicationMessage(Message message) {	
			 // 我来点评：先查是否可点评，再取会员昵称
			 String request = message.getData().getString("request");
			 if ("getproduct".equals(request)) {
				 // A canRating below 1 blocks rating with a toast; otherwise the user record is
				 // fetched, and the "getuser" reply opens the rating screen.
				 if (((ProductDetail) message.getData().get("productDetail")).getCanRating() < 1) {
					 Toast toast = Toast.makeText(ProductRatingBrowse.this, "尊敬的用户，请先购买此商品后，再发表您的点评", Toast.LENGTH_SHORT);
					 toast.setGravity(Gravity.TOP, 0, 220);
					 toast.show();
				 } else {
					 executeCommunicationTask(new GetUserRemoteTask(ProductRatingBrowse.this));
				 }
				 return;
			 } else if ("getuser".equals(request)) {
				 User = (User) message.getData().get("user");
				 Intent intent = new Intent();
				 // The nickname is passed as "author" only when present, so a user without one
				 // reaches the rating screen with no author extra.
				 if(User.getNickName()!=null)
				 {intent.putExtra("author", User.getNickName());}
				 intent.putExtra("productid",ProductId);
				 intent.setClass(ProductRatingBrowse.this, RatingMyself.class);
				 startActivity(intent);
				 return;
			 }
			 ProductRatingListPage productRatingListPage = (ProductRatingListPage) message.getData().get("productRatingListPage");
			 // The empty-page toast does not stop processing: the header and list below are still
			 // filled from this same page.
			 if (productRatingListPage != null) {
				if (productRatingListPage.getProductRatingList()== null
						|| productRatingListPage.getProductRatingList()
								.size() == 0) {
					DisplayToast("非常抱歉目前暂无用户点评此商品");
				}
				// Page one, or no adapter yet, rebuilds the header and the adapter, so the reload
				// that onResume starts replaces the list instead of appending duplicates; any
				// later page goes to updateData.
				if (adapter == null || pageCode.getPageNum() <= 1) {
					TotalPageCount = productRatingListPage.getTotalPageCount();
					AverageRatingValue = productRatingListPage.getAverageRatingValue();					
					TotalCount = productRatingListPage.getTotalCount();				
					rbRatingValue = (RatingBar)findViewById(R.rating.s_rating_list_levelbar);                  
					rbRatingValue.setRating(AverageRatingValue);

					tvRatingCount = (TextView)findViewById(R.rating.s_rating_list_dianpingshu);                   
					tvRatingCount.setText(TotalCount+"");
					
					adapter = new PageAdapter(ProductRatingBrowse.this,
							R.layout.productrating_item,R.id.productrating_item_id, productRatingListPage.getProductRatingList());
					listView.setAdapter(adapter);
					// Registered only here, so scroll-driven paging begins once the first page has
					// an adapter.
					listView.setOnScrollListener(this);
				} else {
					updateData(productRatingListPage);
				}
			 }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_rating_list);
		listView = (ListView) findViewById(R.id.s_rating_list_listView);
        Intent intent = getIntent();
    
        ProductId = intent.getIntExtra("productid",0);
        
        pi = new ProductId(); 
        pi.setProductId(ProductId);
        
        pageCode = new PageCodeOfR(); 
        pageCode.setProductId(ProductId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reset to page one on every resume, for example on return from the rating screen, so the
		// list reloads from the start and picks up a new rating.
		pageCode.setPageNum(1);
		executeCommunicationTask(new GetProductRatingRemoteTask(ProductRatingBrowse.this,pageCode));
	}

	/**
	 * Adds each rating of a later page to the existing adapter and refreshes TotalPageCount; a
	 * null or empty page adds nothing.
	 */
	public void updateData(ProductRatingListPage productRatingListPage) {
		if (productRatingListPage != null) {
			TotalPageCount = productRatingListPage.getTotalPageCount();
			List<RatingDetail> list = productRatingListPage.getProductRatingList();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					RatingDetail data = list.get(i);
					adapter.add(data);
				}
			}
		}
	}
	@Override
	public void handleCommunicationMessageOfFailure(Message message) {
       // Any failed request closes the screen.
       finish();			
	}

    // 上拉刷新时调用
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 10 with 8 rows on screen gives 18, which equals the adapter
		// count when the last of 18 loaded rows is visible.
		lastItem = firstVisibleItem + visibleItemCount;
	}

    // 上拉刷新时调用
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A page is requested only when more pages exist, the last loaded row is visible and
		// scrolling has stopped. For example, page 1 of 3 with 10 rows loaded and lastItem 10 asks
		// for page 2. The page number is raised before the reply arrives, so that reply is routed
		// to updateData.
		if (pageCode.getPageNum() < TotalPageCount
				&& lastItem == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 页码的数值+1
			pageCode.setPageNum(pageCode.getPageNum() + 1);
			// 执行通信
			executeCommunicationTask(new GetProductRatingRemoteTask(
					ProductRatingBrowse.this, pageCode));
			// 更新数据集合对应的视图
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu(); 
	    
	    // 清空左边按钮
	    leftTitle.removeAllViews(); 
	    // 清空右边按钮
	    rightTitle.removeAllViews(); 
	    // 设置标题
	    TextView tv = (TextView) findViewById(R.stitle_main.title);
	    tv.setText("用户点评");
	    //设置返回按钮   
 		Button returnBtn = new Button(this);
 		setImageByOriginalSize(returnBtn, R.drawable.navbar_button, leftTitle);
 		setTextSize(returnBtn, R.dimen.normal);
 		setPadding(returnBtn, 0, 0, 0, 0);
 		returnBtn.setTextColor(getResources().getColor(R.color.top_button));
 		returnBtn.setText("返回");
 		leftTitle.addView(returnBtn);
 		returnBtn.setOnClickListener(new View.OnClickListener() {
 
 			@Override
 			public void onClick(View v) {
 				  // Hands the latest total and average back to the calling screen as "ratingcount"
 				  // and "ratinglevel" with RESULT_OK.
 				  Intent intent = new Intent();
 	        	  Bundle bd = new Bundle();
 	              bd.putInt("ratingcount", TotalCount);
 	              bd.putFloat("ratinglevel", AverageRatingValue);
 	              intent.putExtras(bd);
 	              setResult(Activity.RESULT_OK, intent);
 				  finish();
 			}
 		});
		
 		//设置我来点评按钮   
 		Button ratingBtn = new Button(this);
 		setImageByOriginalSize(ratingBtn, R.drawable.navbar_button_4words, rightTitle);
 		setTextSize(ratingBtn, R.dimen.normal);
 		setPadding(ratingBtn, 0, 0, 0, 0);
 		ratingBtn.setTextColor(getResources().getColor(R.color.top_button));
 		ratingBtn.setText("我来点评");
 		rightTitle.addView(ratingBtn);

 		ratingBtn.setOnClickListener(new View.OnClickListener() {

  			@Override
  			public void onClick(View v) {
 				// Logged-in users start the getproduct check. Others are sent to Login with this
 				// class and the product id, so a successful login can come back here.
 				if (UrlConnect.getIsLogin()) {
 					executeCommunicationTask(new GetProductRemoteTask(ProductRatingBrowse.this, ProductId));
 				}else {
 					
 					 Intent intent = new Intent();
      				 intent.setClass(ProductRatingBrowse.this,Login.class);
      				 Bundle bd = new Bundle();
      				 bd.putSerializable("toLoginSuccessClass",com.zenmedor.movingshop.activity.single.ProductRatingBrowse.class);
      				 bd.putSerializable("productid",ProductId);
      				 bd.putString("message","请先登录，再发表点评。");
      				 intent.putExtras(bd);
      				 startActivity(intent);
 				}
  			}
 		});
	}

	@Override
	protected int getMenuIndex() {
		return 1;
	}
    
	class PageAdapter extends ArrayAdapter<RatingDetail> {
		public PageAdapter(Context context, int resource,int textViewResourceId, List<RatingDetail> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			RatingDetail data = getItem(position);
			View view = super.getView(position,convertView, parent);
			TextView tv_id = (TextView) view.findViewById(R.id.productrating_item_id);
			// Rows are numbered downward from TotalCount: with 25 ratings the first row shows
			// "25." and the third shows "23.".
			tv_id.setText((TotalCount-position)+".");
			
			RatingBar rb_value = (RatingBar) view.findViewById(R.id.productrating_item_ratingvalue);
			rb_value.setRating(data.getRatingValue());
			
			TextView tv_time = (TextView) view.findViewById(R.id.productrating_item_time);
			tv_time.setText(data.getRatingTime());
			
			TextView tv_content = (TextView) view.findViewById(R.id.productrating_item_content);
			tv_content.setText(data.getComment());
			
			TextView tv_author = (TextView) view.findViewById(R.id.productrating_item_author);
			tv_author.setText(data.getAuthor());
			view.setBackgroundResource(R.drawable.commentbg);
			return view;
		}

	}

	
}

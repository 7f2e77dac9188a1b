/*
 * Paged, sortable product list, for one category or for everything. onCreate builds a PageCodeOfP
 * query, using the category id from the Intent's "category" extra if present, and sends
 * GetProductListRemoteTask. handleCommunicationMessage either rebuilds the PageAdapter for a first
 * page or appends the reply through updateData. The two sort buttons reset the query to page 1 and
 * send it again. The scroll callbacks advance pageNum and fetch the next page when the list comes
 * to rest at its last row. pageCode, adapter and TotalPageCount are the shared state tying these
 * paths together.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductListRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Category;
import com.zenmedor.movingshop.entity.PageCodeOfP;
import com.zenmedor.movingshop.entity.Product;
import com.zenmedor.movingshop.entity.ProductListPage;
import com.zenmedor.movingshop.util.FontUtil;
import com.zenmedor.movingshop.util.widget.MenuRadioButton;

import java.util.ArrayList;
import java.util.List;

public class ProductListBrowse extends SWrapActivity implements OnScrollListener{

	/**
	 * Query object changed in place by sorting and paging and reused for every request.
	 */
	private PageCodeOfP pageCode;

	private PageAdapter adapter;

	private ListView listView;

	/**
	 * Index one past the last visible row, refreshed on each scroll and compared with the
	 * adapter's count.
	 */
	private int lastItem = 0;
	
	/**
	 * Page total from the latest reply; no more pages are requested once pageNum reaches it.
	 */
	private int TotalPageCount = 0;
	
	/**
	 * Shared by both sort buttons. The tag set in onCreate picks the column and the button's sort
	 * type picks the direction. Sort codes: 1/2 name ascending/descending, 3/4 price
	 * ascending/descending, 0 default.
	 */
	OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			MenuRadioButton thisButton = (MenuRadioButton) v;

			// 按价格
			if (((String) thisButton.getTag()).equalsIgnoreCase("byPrice")) {
				
				if (thisButton.getSortType().equalsIgnoreCase("ASC")) {
					// 按产品价格升序
					pageCode.setSort(3);
				} else if (thisButton.getSortType().equalsIgnoreCase("DESC")) {
					// 按产品价格降序
					pageCode.setSort(4);
				} else {
					// 默认排序
					pageCode.setSort(0);
				}
				// Going back to page 1 makes handleCommunicationMessage rebuild the adapter,
				// instead of appending the new order to the old rows.
				pageCode.setPageNum(1);
				executeCommunicationTask(new GetProductListRemoteTask(ProductListBrowse.this, pageCode));
			}

			// 按品名
			else if (((String) thisButton.getTag()).equalsIgnoreCase("byName")) {

				if (thisButton.getSortType().equalsIgnoreCase("ASC")) {
					// 按产品名称升序
					pageCode.setSort(1);
				} else if (thisButton.getSortType().equalsIgnoreCase("DESC")) {
					// 按产品名称降序
					pageCode.setSort(2);
				} else {
					// 默认排序
					pageCode.setSort(0);
				}
				pageCode.setPageNum(1);
				executeCommunicationTask(new GetProductListRemoteTask(ProductListBrowse.this, pageCode));
			}
		}

	};

	@Override
	public void handleCommunicationMessage(Message msg) {
		// 更新列表显示
		Bundle b = msg.getData();
		ProductListPage productListPage = (ProductListPage) b.get("productListPage");
		if (productListPage != null) {
			// An empty page only shows a notice; the code below still runs, so a first page with
			// no products gets an empty list.
			if(productListPage.getProductList() == null || productListPage.getProductList().size() == 0) {
				DisplayToast("该分类暂时没有商品,您可以去其他分类逛逛~");
			}
			if(adapter == null || pageCode.getPageNum() <= 1) {// 首次加载或重新排序时重建列表，否则追加数据
				// The page total is taken from this reply. A null product list is replaced by an
				// empty ArrayList, so the adapter always has a list it can add to later.
				TotalPageCount = productListPage.getTotalPageCount();
				adapter = new PageAdapter(this, R.layout.s_product_list_item, R.item.text1,
						productListPage.getProductList() != null ? productListPage.getProductList() : new ArrayList<Product>());
				// A row tap opens ProductBrowse with that product's id and type "list".
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Product product = (Product)listView.getItemAtPosition(arg2);
						Intent intent = new Intent(ProductListBrowse.this,ProductBrowse.class);
						intent.putExtra("productId", product.getProductId());
						intent.putExtra("type", "list");
						startActivity(intent);
					}
				});
				listView.setAdapter(adapter);
				listView.setOnScrollListener(this);
			}else{
				updateData(productListPage);// 追加下一页数据
			}
		}
	}
	

	/**
	 * Any failed request closes the screen, including a failed next-page fetch.
	 */
	@Override
	public void handleCommunicationMessageOfFailure(Message msg) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_product_list_browse);
		MenuRadioButton byPrice = (MenuRadioButton) findViewById(R.id.byPrice);
		MenuRadioButton byName = (MenuRadioButton) findViewById(R.id.byName);
		byPrice.setTag("byPrice");
		byName.setTag("byName");
		listView = (ListView) findViewById(R.sid.productListView);

		// Only the category id is filled in before the first request; sort and page number keep
		// PageCodeOfP's initial values.
		pageCode = new PageCodeOfP();

		// 获取传递的分类
		Bundle b = getIntent().getExtras();
		if (b != null) {
			Category category = (Category) b.getSerializable("category");
			if (category != null){
				pageCode.setCategoryId(category.getCategoryId());
			}
		}

		byPrice.setOnClickListener(clickListener);
		byName.setOnClickListener(clickListener);
		toOriginalSize(byPrice);
		toOriginalSize(byName);

		// adapter is still null here, so this first reply always takes the rebuild path.
		executeCommunicationTask(new GetProductListRemoteTask(this, pageCode));
	}

	@Override
	protected int getMenuIndex() {
		return 1;
	}
	/**
	 * Appends the page's products to the existing adapter and refreshes TotalPageCount. A null or
	 * empty page adds nothing but still notifies the list.
	 */
	public void updateData(ProductListPage productListPage){
		TotalPageCount = productListPage.getTotalPageCount();
		List<Product> list = productListPage.getProductList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Product product = list.get(i);
				adapter.add(product);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 记录最后一个可见条目的位置
		this.lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// 已经滑动到底部时加载下一页
		if (pageCode.getPageNum() < TotalPageCount) {
			// Fetches only when the last row is on screen and scrolling has stopped. For example,
			// on page 2 of 5 with 40 rows loaded, lastItem 40 at idle requests page 3.
			if (this.lastItem == adapter.getCount() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// pageNum is raised before the request, so the reply arrives with pageNum above 1
				// and takes the append path in handleCommunicationMessage.
				pageCode.setPageNum(pageCode.getPageNum()+1);
				// The next page loads without the progress dialog used for the first load and for
				// sort requests.
				executeCommunicationTaskNoProgressDialog(new GetProductListRemoteTask(this, pageCode));
				adapter.notifyDataSetChanged();
				// Installs the same open-product listener as the first load.
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Product product = (Product)listView.getItemAtPosition(arg2);
						Intent intent = new Intent(ProductListBrowse.this,ProductBrowse.class);
						intent.putExtra("productId", product.getProductId());
						intent.putExtra("type", "list");
						startActivity(intent);
					}
				});
			}
		} 
	}

	/**
	 * With a category extra, the title is the category name shortened by FontUtil.toShortText to
	 * 5, plus a back button. Without any extras, it shows the browse-all title with a 掌店 button
	 * and a 分类 button. Extras without a category leave the title and buttons unset.
	 */
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			Category category = (Category) b.getSerializable("category");
			if (category != null) {
				String categoryName = category.getCategoryName();
				TextView tv = (TextView) findViewById(R.stitle_main.title);
				tv.setText(FontUtil.toShortText(categoryName, 5));
				setTextSize(tv, R.dimen.title);
				Button rtBtn = new Button(this);
				setImageByOriginalSize(rtBtn, R.drawable.navbar_button_back, leftTitle);
				setPadding(rtBtn, 0, 0, 0, 0);
				setTextSize(rtBtn, R.dimen.normal);
				rtBtn.setText("返回");
				rtBtn.setTextColor(getResources().getColor(R.color.top_button));
				rtBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				leftTitle.addView(rtBtn);
			}
		} 
		else {
			TextView tv = (TextView) findViewById(R.stitle_main.title);
			tv.setText("浏览全部");
			setTextSize(tv, R.dimen.title);
			Button zhangdianBtn = new Button(this);
			setImageByOriginalSize(zhangdianBtn, R.drawable.navbar_button, leftTitle);
			setTextSize(zhangdianBtn, R.dimen.normal);
			setPadding(zhangdianBtn, 0, 0, 0, 0);
			zhangdianBtn.setTextColor(getResources().getColor(R.color.top_button));
			zhangdianBtn.setText("掌店");
			leftTitle.addView(zhangdianBtn);
			zhangdianBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 返回掌店的功能
					UrlConnect.setShopId(0);
					// Resets the shop id in UrlConnect to 0 before calling finishSingleActivity on
					// the application instance.
					MovingShopApplication.getInstance().finishSingleActivity();
				}
			});

			Button fenleiBtn = new Button(this);
			setImageByOriginalSize(fenleiBtn, R.drawable.navbar_button, rightTitle);
			setTextSize(fenleiBtn, R.dimen.normal);
			setPadding(fenleiBtn, 0, 0, 0, 0);
			fenleiBtn.setTextColor(getResources().getColor(R.color.top_button));
			fenleiBtn.setText("分类");
			rightTitle.addView(fenleiBtn);
			fenleiBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 分类的功能
					Intent intent = new Intent();
					intent.setClass(ProductListBrowse.this, CategoryBrowse.class);
					// Opens CategoryBrowse as a new screen on top of this one, without finishing
					// this list.
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Inflates a fresh row for each position without reusing convertView, then fills in the
	 * picture, name, price, market price and sale/hot/free badges.
	 */
	class PageAdapter extends ArrayAdapter<Product> {
		public PageAdapter(Context context, int resource, int textViewResourceId, List<Product> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Product data = getItem(position);

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.s_product_list_item, null);

			ImageView iv = (ImageView) view.findViewById(R.item.image1);
			// Only the first entry of the product's picture array is shown, with 0 passed as
			// setImage's third argument.
			setImage(data.getPictureList()[0], iv, 0);

			TextView tv = (TextView) view.findViewById(R.item.text1);
			tv.setText(data.getProductName());
			tv = (TextView) view.findViewById(R.item.text2);
			tv.setText("" + FontUtil.toMoney(data.getPrice()));
			tv = (TextView) view.findViewById(R.item.text3);

			tv.setText("市场价" + FontUtil.toMoney(data.getMarketPrice()));
			ImageView Is_Sale = (ImageView) view.findViewById(R.detail.product_sale);
			ImageView Is_Hot = (ImageView) view.findViewById(R.detail.product_hot);
			ImageView Is_Free = (ImageView) view.findViewById(R.detail.product_free);
			// Each badge is visible when its flag is above 0. INVISIBLE is used rather than GONE,
			// so a hidden badge still keeps its space in the row.
			if(data.getIsSale() > 0) Is_Sale.setVisibility(android.view.View.VISIBLE);else Is_Sale.setVisibility(android.view.View.INVISIBLE);
			if(data.getIsHot() > 0) Is_Hot.setVisibility(android.view.View.VISIBLE);else Is_Hot.setVisibility(android.view.View.INVISIBLE);
			if(data.getIsFree() > 0) Is_Free.setVisibility(android.view.View.VISIBLE);else Is_Free.setVisibility(android.view.View.INVISIBLE);
			//修改箭头尺寸
			toOriginalSize(view.findViewById(R.id.arrow));
			
			return view;
		}
	}
}

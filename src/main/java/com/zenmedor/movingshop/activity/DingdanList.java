/*
 * Shows a paged list of the user's orders, filtered by the "status" extra, and lets the user open,
 * cancel or pay an order. onCreate reads the status, builds the title bar and asks
 * GetOrderListRemoteTask for page 1 in pages of five. handleCommunicationMessage receives each
 * page. Page 1 installs a new DingdanListPageAdapter and the scroll listener and records the total
 * page count. Later pages are appended to the adapter. onScroll and onScrollStateChanged share
 * lastItem and pageNum to request the next page when the list rests at its last row. The adapter
 * builds each order as nested TableControl tables, and its continue-pay button hands myhandler to
 * PayHelper so the payment result returns to that handler.
 */
package com.zenmedor.movingshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetOrderListRemoteTask;
import com.zenmedor.movingshop.activity.remote.RemoteExecution;
import com.zenmedor.movingshop.activity.single.Index;
import com.zenmedor.movingshop.alipay.BaseHelper;
import com.zenmedor.movingshop.alipay.MobileSecurePayHelper;
import com.zenmedor.movingshop.alipay.PayHelper;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderDetailItem;
import com.zenmedor.movingshop.entity.OrderListPage;
import com.zenmedor.movingshop.util.widget.ProductListItem;
import com.zenmedor.movingshop.util.widget.TableControl;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单列表，包括全部订单、待处理订单、一个月内的订单
 * 
 */
public class DingdanList extends WrapActivity implements AbsListView.OnScrollListener {
	/**
	 * Values of the "status" intent extra. They are passed to the remote task and also pick the
	 * title text; INSTALL_ALIPAY has no title branch, so it shows the generic title.
	 */
	public static final int ALL_DINGDAN = 0;
	public static final int ONE_MONTH_DINGDAN = 1;
	public static final int INSTALL_ALIPAY = 2;
	public static final int ON_HAND_DINGDAN = 3;
	/**
	 * Orders requested per page; sent with every GetOrderListRemoteTask.
	 */
	private int pageSize = 5;
	private int pageNum;
	/**
	 * Set only from the page-1 response and compared with pageNum to decide whether another page
	 * exists.
	 */
	private int TotalPageCount;
	private int status;
	private int lastItem; // 最后一个item的index
	private ListView listView;
	private DingdanListPageAdapter adapter;
	private List<OrderDetail> orders;
	/**
	 * Set true when continue-pay finds no mobile payment component, and reset to false when a
	 * payment result reaches myhandler.
	 */
	private boolean waitPay= false; 
	private ProgressDialog mProgress = null;
	
	/**
	 * After the base failure handling, the left title area is emptied, which also removes the back
	 * button added by initTopMenu.
	 */
	public void handleCommunicationMessageOfFailure(Message message) {
		super.handleCommunicationMessageOfFailure(message);
		leftTitle.removeAllViews();

	}

	public void handleCommunicationMessage(Message message) {
		Bundle dataBundle = message.getData();
		if (dataBundle.getString("request").equalsIgnoreCase("getOrderList")) {
			OrderListPage orderListPage = (OrderListPage) dataBundle
					.getSerializable("orders");
			// Page 1 replaces the whole list and adapter, so a refresh discards previously
			// appended pages. Any other page number is appended to the existing adapter.
			if (orderListPage.getPageNum() == 1) {
				orders = orderListPage.getOrderList();
				adapter = new DingdanListPageAdapter(this, 0, 0, orders);
				listView.setAdapter(adapter);
				// The scroll listener is attached only here, after the adapter exists, so
				// onScrollStateChanged never sees a null adapter.
				listView.setOnScrollListener(this);
				TotalPageCount = orderListPage.getTotalPageCount();
			} else {
				updateData(orderListPage);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dingdanlist);
		listView = (ListView) findViewById(R.id.listView);
		status = getIntent().getIntExtra("status", ALL_DINGDAN);
		initTopMenu();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// A refresh is requested only when the launching intent carries refresh == 1. It resets to
		// page 1, and the response then rebuilds the adapter.
		if((null != data) && 1 == data.getInt("refresh")){
			pageNum = 1;
			executeCommunicationTask(new GetOrderListRemoteTask(this, status,
					pageNum, pageSize));	
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Starts from page 1; the result arrives later through handleCommunicationMessage.
	 */
	public void init() {
		pageNum = 1;
		executeCommunicationTask(new GetOrderListRemoteTask(this, status,
				pageNum, pageSize));

	}

	/**
	 * Appends each order of a later page to the adapter, then notifies the list. A null or empty
	 * list adds nothing, and any exception is only printed.
	 */
	public void updateData(OrderListPage orderListPage) {
		try {
			if (orderListPage.getOrderList() != null) {
				List<OrderDetail> list = orderListPage.getOrderList();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						OrderDetail product = list.get(i);
						adapter.add(product);
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initTopMenu() {
		super.initTopMenu();
		rightTitle.removeAllViews();
		leftTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);
		// Title text follows status; any value other than 0, 1 or 3 falls to the generic title.
		if (status == ALL_DINGDAN)
			tv.setText("全部订单");
		else if (status == ON_HAND_DINGDAN)
			tv.setText("待处理订单");
		else if (status == ONE_MONTH_DINGDAN)
			tv.setText("一个月订单");
		else 
			tv.setText("订单列表");
		// 后退按钮
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn,
				R.drawable.navbar_button_back_4words,
				leftTitle);
		setTextSize(loginBtn, R.dimen.normal);
		setPadding(loginBtn, 0, 0, 0, 0);
		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
		loginBtn.setText("我的订单");
		leftTitle.addView(loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With pageNum at 1000, the pageNum < TotalPageCount test in onScrollStateChanged
				// fails for any total up to 1000, so no further page is requested while the
				// activity closes.
				pageNum = 1000; // just a huge number, make sure the page won't be scrolled.
				// Cancels the dialog held in RemoteExecution's static field before leaving, so it
				// does not outlive this activity.
				if(RemoteExecution.m_Dialog!= null) {
					RemoteExecution.m_Dialog.cancel();
				}
				Intent intent = new Intent();
				intent.setClass(DingdanList.this, MyDingdan.class);
				startActivity(intent);
				finish();	
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstItem, int visibleCount,
			int totalCount) {
		// Index just past the last visible row. Example: firstItem 3 with 4 visible rows gives 7,
		// which equals adapter.getCount() when 7 orders are loaded, meaning the bottom is showing.
		lastItem = firstItem + visibleCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollStatus) {
		// Loads the next page only when more pages remain, the last loaded row is visible, and
		// scrolling has stopped. Example: pageNum 2, TotalPageCount 4, 10 rows with lastItem 10,
		// idle: this requests page 3.
		if (pageNum < TotalPageCount
				&& lastItem == adapter.getCount()
				&& scrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageNum++;
			executeCommunicationTask(new GetOrderListRemoteTask(this, status,
					pageNum, pageSize));
		}
	}

	protected int getMenuIndex() {
		return 3;
	}

	/**
	 * Builds one row view per order from nested TableControl tables. The row holds a header, a
	 * subtotal and receiver block, one view per ordered product, and an action row.
	 */
	class DingdanListPageAdapter extends ArrayAdapter<OrderDetail> {
		private Context context;
		DingdanList dingdanlist=new DingdanList();
		public static final int INSTALL_ALIPAY = 2;
		/**
		 * Progress dialog used by this adapter's closeProgress and continue-pay handler. It is
		 * separate from the activity's field of the same name.
		 */
		private ProgressDialog mProgress = null;

		public DingdanListPageAdapter(Context context, int ResourceId,
				int textViewResourceId, List<OrderDetail> objects) {
			super(context, ResourceId, textViewResourceId, objects);
			this.context = context;
		}

		/**
		 * Creates a new view on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final OrderDetail orderDetail = getItem(position);
			List<OrderDetailItem> items = orderDetail.getOrderItemList();
			/* 总表格 */
			TableControl tableControl = new TableControl(getContext(), true,
					items.size() + 3, 1);
			tableControl.setStretchColumns("0");
			tableControl.setAllRowSpan(0);
			int row = 0;
			/* 第一部分 */
			/*(0,0)商店名称、(0,1)购买时间、(0,2)订单状态*/
			TableControl orderTitle = new TableControl(getContext(), false, 1, 3);
			orderTitle.tableLayout
					.setBackgroundResource(R.drawable.list_title_bg);
			orderTitle.setStretchColumns("1");
			orderTitle.tableLayout.setGravity(Gravity.CENTER);
			TextView titletext = new TextView(getContext());
			titletext.setTextColor(Color.WHITE);
			titletext.setBackgroundResource(R.drawable.list_title_short_right);
			titletext.setGravity(Gravity.CENTER_VERTICAL);
			titletext.setText(" " + orderDetail.getShopName());
			// The shop id is stored as the view's tag and read back in the click handler, cast to
			// Integer.
			titletext.setTag(orderDetail.getShopId());
			orderTitle.setCell(0, 0, titletext);	
			titletext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int shopId = (Integer)v.getTag();
					// Stores the shop id in UrlConnect before opening that shop's Index screen; it
					// is also passed as an extra.
					UrlConnect.setShopId(shopId);
					Intent intent = new Intent();
					intent.setClass(DingdanList.this, Index.class);
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
			});
			TextView purchase_time = new TextView(getContext());
			purchase_time.setTextColor(Color.WHITE);
			// Keeps the first 11 characters of the order time, so getOrderTime must return at
			// least 11 characters or substring throws.
			purchase_time.setText("  "+orderDetail.getOrderTime().substring(0, 11));
			orderTitle.setCell(0, 1, purchase_time);
			TextView paystateText = new TextView(getContext());
			paystateText.setTextColor(Color.WHITE);
			paystateText.setText(orderDetail.getOrderStatus() + "    ");
			orderTitle.setCell(0, 2, paystateText);
			tableControl.setCell(row, 0, orderTitle.tableLayout);
			row++;
			tableControl.insertSeperatorAfter(row - 1);		
	
		/* 第二部分*/
		TableControl message_tableControl = new TableControl(getContext(), false, 2, 1);			
		   message_tableControl.tableLayout.setBackgroundResource(R.drawable.list_forpic_bg);
  		   message_tableControl.tableLayout.setGravity(Gravity.CENTER);
  		   message_tableControl.tableLayout.setPadding(5,0,0,5);
  		   
		   /*(0,0)小计、支付方式、查看详细*/
		   TableControl xiaoji = new TableControl(getContext(), false, 1, 4);
		   xiaoji.tableLayout.setPadding(3,0,5,5);
		   //"小计"
		   TextView xiaoji_txt= new TextView(getContext());
		   int xiaojitxt_color = this.getContext().getResources().getColor(R.color.title);	
		   int xiaojitxt_size=this.getContext().getResources().getDimensionPixelSize(R.dimen.normal);
		   xiaoji_txt.setTextColor(xiaojitxt_color);
		   xiaoji_txt.setText("小计:");
		   xiaoji_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
		   TextPaint tp = xiaoji_txt.getPaint(); 
		   tp.setFakeBoldText(true); 
		   xiaoji.setCell(0, 0, xiaoji_txt);
		   //小计的值
		   TextView xiaoji_money= new TextView(getContext());
		   int xiaoji_color=this.getContext().getResources().getColor(R.color.list_price_value);		 
		   xiaoji_money.setTextColor(xiaoji_color);
		   xiaoji_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
		   // Pattern "##,##0.0" groups by three and keeps one decimal. Example: 1234.56 is
		   // formatted as "1,234.6".
		   DecimalFormat df=new DecimalFormat("##,##0.0");
		   xiaoji_money.setText(" ￥"+df.format(orderDetail.getFinalPrice()));
		   TextPaint tp2 = xiaoji_money.getPaint(); 
		   tp2.setFakeBoldText(true); 
		   xiaoji.setCell(0, 1, xiaoji_money);
		   //支付方式
		   TextView payway_txt= new TextView(getContext());
		   payway_txt.setText(orderDetail.getPaymentType()+"    ");
		   xiaoji.setCell(0,2,payway_txt);
		   //查看详细
		   Button seeDetails_btn= new Button(getContext()); 
		   int seeDetails_btn_color =this.getContext().getResources().getColor(R.color.button);	
		   seeDetails_btn.setBackgroundResource(R.drawable.detail_button);
		   seeDetails_btn.setText("查看详细");
		   seeDetails_btn.setTextColor(seeDetails_btn_color);
		   xiaoji.setCell(0, 3, seeDetails_btn);
		   seeDetails_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();				
					intent.setClass(DingdanList.this, DingdanDetail.class);
					intent.putExtra("orderId", orderDetail.getOrderId());
					startActivity(intent);
				}
			});
		   // Column 1, the amount, stretches, so the payment type and details button are pushed to
		   // the right.
		   xiaoji.setStretchColumns("1");
		   xiaoji.setColumnGravity(1, Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
		   message_tableControl.setCell(0, 0, xiaoji.tableLayout);
		   //(1,0)收货人、电话、地址
		   TableControl peisongMessage = new TableControl(getContext(), false, 1, 3);		   
		   // 收货人
		   TextView details_name= new TextView(getContext());
		   details_name.setText(" "+orderDetail.getReceiver());
		   peisongMessage.setCell(0, 0, details_name);
		   // 电话
		   TextView details_phone= new TextView(getContext());
		   details_phone.setText("   "+orderDetail.getPhone());
		   peisongMessage.setCell(0, 1, details_phone);
		   // 地址
		   TextView details_address= new TextView(getContext());
		   details_address.setSingleLine(true);
		   details_address.setText("   "+orderDetail.getAddress());
		   peisongMessage.setCell(0, 2, details_address);
		   message_tableControl.setCell(1, 0, peisongMessage.tableLayout);
		   tableControl.setCell(row, 0, message_tableControl.tableLayout);
		   row++;
		   tableControl.insertSeperatorAfter(row - 1);	
		/* 第三部分 */
		/* 产品详情*/
		for (int i = 0; items != null && i < items.size(); i++) {
			final OrderDetailItem detail = items.get(i);
			RelativeLayout itemView = orderDetailItemView(detail);
			// 把自定义的视图加到表格中去
			tableControl.setCell(row, 0, itemView);
			row++;
			tableControl.insertSeperatorAfter(row - 1);
			// 增加商品详情监听事件
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("shopId", orderDetail.getShopId());
					intent.putExtra("shopName", orderDetail.getShopName());
					intent.putExtra("productId", detail.getProductId());
					intent.setClass(context,
							ProductBrowse.class);
					context.startActivity(intent);
				}
			});
			}
		  /* 第四部分 */
		  /*包括订单状态和按钮*/
		  //待处理或未付款订单 （0,0）取消订单 (0,1)继续支付
			if (("待处理".equalsIgnoreCase(orderDetail.getOrderStatus()))
					|| ("未付款".equalsIgnoreCase(orderDetail.getOrderStatus()))) 
			{
				//货到付款
				if(("货到付款".equalsIgnoreCase(orderDetail.getPaymentType())) )
			  {
					TableControl tablebtn = new TableControl(getContext(),
							false, 1, 1);
					tablebtn.tableLayout
							.setBackgroundResource(R.drawable.list_forpic_bg);
					tablebtn.tableLayout.setGravity(Gravity.CENTER);
					tablebtn.tableLayout.setPadding(10, 0, 0, 10);
					
					//取消订单
					Button dingdanCancel_btn = new Button(getContext());
					dingdanCancel_btn
							.setBackgroundResource(R.drawable.button_quicklysignin);
					dingdanCancel_btn.setGravity(Gravity.CENTER);
					dingdanCancel_btn.setText("取消订单");
					dingdanCancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
					int txt_color = this.getContext().getResources().getColor(R.color.detail_button_f);
					dingdanCancel_btn.setTextColor(txt_color);
					dingdanCancel_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, DingdanCancel.class);
							intent.putExtra("orderId", orderDetail.getOrderId());
							getContext().startActivity(intent);
						}
					});
					tablebtn.setCell(0, 0, dingdanCancel_btn);
					tableControl.setCell(row, 0, tablebtn.tableLayout);	  
					}
					//不是货到付款
				else 
				{
						// Non-cash-on-delivery orders use a 1×2 table: cancel in column 0 and
						// continue-pay in column 1.
						TableControl tablebtn = new TableControl(getContext(),
								false, 1, 2);
						tablebtn.tableLayout
								.setBackgroundResource(R.drawable.list_forpic_bg);
						tablebtn.tableLayout.setGravity(Gravity.CENTER);
						tablebtn.tableLayout.setPadding(10, 0, 0, 10);
						
						//取消订单
						Button dingdanCancel_btn = new Button(getContext());
						dingdanCancel_btn
								.setBackgroundResource(R.drawable.button_collection);
						dingdanCancel_btn.setGravity(Gravity.CENTER);
						dingdanCancel_btn.setText("取消订单");
						dingdanCancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
						int txt_color = this.getContext().getResources().getColor(R.color.detail_button_f);
						dingdanCancel_btn.setTextColor(txt_color);
						dingdanCancel_btn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(context, DingdanCancel.class);
								intent.putExtra("orderId", orderDetail.getOrderId());
								getContext().startActivity(intent);
							}
						});
						tablebtn.setCell(0, 0, dingdanCancel_btn);
						
						//继续支付
						Button continue_payBtn = new Button(getContext());
						continue_payBtn
								.setBackgroundResource(R.drawable.button_collection);
						continue_payBtn.setGravity(Gravity.CENTER);
						continue_payBtn.setText("继续支付");
						continue_payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
						continue_payBtn.setTextColor(txt_color);
						continue_payBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// If the mobile payment component is not detected, only waitPay is
								// set. Otherwise PayHelper.pay is called with myhandler and code
								// 1, and a "正在支付" progress dialog is shown only when pay returns
								// true. Any earlier dialog is closed first.
								MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(getContext());
								boolean isMobile_spExist =mspHelper.detectMobile_sp();
								if(!isMobile_spExist){
									waitPay=true;
									}
								else{
								PayHelper payHelper = new PayHelper();
								boolean bRet = payHelper.pay(orderDetail,myhandler,1,DingdanList.this);					
								if( bRet ){ 
								    closeProgress();
								    mProgress = BaseHelper.showProgress(getContext(), null, "正在支付", false, true);
								}
								}
							}
						});
						tablebtn.setCell(0, 1, continue_payBtn);			
						tableControl.setCell(row, 0, tablebtn.tableLayout);			
				}
					
			}
			//其他订单
			else {
				// Orders in any other status get an empty 0×0 table, so the last row is still
				// filled.
				TableControl nothing_table = new TableControl(getContext(),
						false, 0, 0);
				tableControl.setCell(row, 0, nothing_table.tableLayout);
						}
		
		/* 把所有信息加到总表格 */

		TableControl span = new TableControl(getContext(), false, 1, 1);
		span.setCell(0, 0, tableControl.tableLayout);
		TableLayout newView = span.tableLayout;
		return newView;
	}

		/**
		 * Builds a ProductListItem for one product: picture, name, a property line, quantity with
		 * unit, and a line total. getContext must be a BaseActivity for the cast and setImage.
		 */
		private RelativeLayout orderDetailItemView(OrderDetailItem pd) {
			BaseActivity act = (BaseActivity) getContext();
			ProductListItem item = new ProductListItem(act);
			ImageView iv = item.getImageView();
			act.setImage(pd.getPicture(), iv, R.drawable.pic_bg);
			item.getTitle().setText(pd.getProductName());
			StringBuilder secondString = new StringBuilder();
			String[] proNameStrings = pd.getPropertyNameList();
			String[] proValueStrings = pd.getPropertyValueList();
			// Pairs names and values by index, so the value array must be at least as long as the
			// name array. Example: ["颜色","尺码"] with ["红","L"] gives "颜色:红  尺码:L".
			for (int i = 0; proNameStrings != null && i < proNameStrings.length; i++) {
				secondString.append(proNameStrings[i] + ":"
						+ proValueStrings[i]);
				if (i < proNameStrings.length - 1)
					secondString.append("  ");
			}
			item.addStringToSecond(secondString.toString());
			item.addStringToThird("数量:" + pd.getQuantity() + " "
					+ pd.getUnit());
			int quantity = pd.getQuantity();
			float price = pd.getPrice();
			DecimalFormat df = new DecimalFormat("##,##0.0");
			//小计的数值的颜色
			int xiaoji_color = act.getResources().getColor(
					R.color.list_price_value);
			//小计的字体大小
			int font_size = act.getResources().getDimensionPixelSize(
					R.dimen.product_list_item_font_description);
			TextView xiaoji = new TextView(act);
			xiaoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
			xiaoji.setTextColor(xiaoji_color);
			// Line total is quantity times the float price. Example: 3 × 2.5 shows "小计：7.5".
			xiaoji.setText("小计：" + df.format(quantity * price));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			xiaoji.setLayoutParams(params);
			item.addViewToThird(xiaoji);
			return item.item;
		}
		
			//支付结果监听	
			public Handler myhandler=new Handler(){
				@Override
				public void handleMessage(Message msg){
				// Only what == 1, the code given to PayHelper.pay, is handled. Other message codes
				// are ignored.
				switch (msg.what){
				case 1:
					waitPay=false;
					final String strRet =(String) msg.obj;
					closeProgress();
					String memo="memo=";
					// Takes the text between "memo=" and ";result=" and strips braces before
					// showing it. Example: "resultStatus={s};memo={done};result={x}" shows "done".
					int imemoStart = strRet.indexOf("memo=");
					imemoStart += memo.length();
					int imemoEnd = strRet.indexOf(";result=");
					memo = strRet.substring(imemoStart, imemoEnd);
					memo = memo.replace("{", "");
					memo = memo.replace("}", "");
					BaseHelper.showDialog(DingdanList.this, "提示",
							memo, R.drawable.infoicon);					
				}
				}
			}; 
			
			/**
			 * 关闭进度框
			 */
			public void closeProgress() {
				// Sets the field to null after dismissing, so a second call does nothing. An
				// exception from dismiss is printed rather than thrown.
				try {
					if (mProgress != null) {
						mProgress.dismiss();
						mProgress = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
}

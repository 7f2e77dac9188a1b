/*
 * Shows one order, fetched by the id in the "orderId" extra, as the single row of a list. onCreate
 * builds the top bar and starts a GetOrderRemoteTask. Its "getOrder" reply arrives in
 * handleCommunicationMessage, which wraps the order in a one-element list and installs a new
 * adapter. The inner adapter draws the order as nested tables: a title with shop, time and status;
 * a subtotal and delivery block; one row per product; and, for pending or unpaid orders, cancel
 * and continue-payment buttons. Continue-payment hands the order to PayHelper, and the adapter's
 * handler shows the memo from the pay result in a dialog.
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
import com.zenmedor.movingshop.activity.remote.GetOrderRemoteTask;
import com.zenmedor.movingshop.activity.remote.RemoteExecution;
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
import java.util.ArrayList;
import java.util.List;

public class DingdanSingleDetail extends WrapActivity {

	private ListView listView;

	/**
	 * Replaced wholesale on each getOrder reply, so it holds just the fetched order.
	 */
	private List<OrderDetail> orders;
	private DingdanSingleDetailPageAdapter adapter;
	// 每页数量
	private int pageSize = 5;
	// 当前第几页
	private int pageNum;
	// 订单状态
	private int status;
	private int orderId;

	private int lastItem;
	private int TotalPageCount;

	/**
	 * Set by continue-payment when the secure pay component is not detected, and cleared by the
	 * adapter's handler when a pay result arrives.
	 */
	private boolean waitPay = false;

    /**
     * ALL_DINGDAN is the default for the "status" extra when the caller passes none.
     */
    public static final int ALL_DINGDAN = 0 ;  // 全部订单
    public static final int ONE_MONTH_DINGDAN = 1 ;  // 一个月订单
    public static final int INSTALL_ALIPAY = 2 ;
    public static final int ON_HAND_DINGDAN = 3 ;  //在手订单

	private ProgressDialog mProgress = null;

    /**
     * Keeps the base failure handling but also empties the left bar, which removes the back button
     * built in initTopMenu.
     */
    @Override public void handleCommunicationMessageOfFailure(Message message){
        super.handleCommunicationMessageOfFailure(message);
        leftTitle.removeAllViews();
    }

	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle dataBundle = message.getData();
		// Only getOrder replies are handled. Each one builds a fresh adapter instead of adding to
		// the old list, so a refetch still shows the order once.
		if (dataBundle.getString("request").equalsIgnoreCase("getOrder")) {
			OrderDetail orderDetail = (OrderDetail) dataBundle.getSerializable("order");
			orders = new ArrayList<OrderDetail>() ;
			orders.add(orderDetail) ;
			adapter = new DingdanSingleDetailPageAdapter(this, 0, 0, orders);
			listView.setAdapter(adapter);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanlist);
		listView = (ListView) findViewById(R.id.listView);
		status = getIntent().getIntExtra("status", ALL_DINGDAN);
		// The id is -1 when none is passed, and it goes to GetOrderRemoteTask unchanged.
		orderId = getIntent().getIntExtra("orderId", -1);
		initTopMenu();
		init();

	}

	@Override
	public void onResume() {
		super.onResume();

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// Refetches on resume only when the launching intent carries refresh = 1. getInt returns 0
		// for a missing key, so a plain launch relies on the fetch started by init.
		if (data != null && 1 == data.getInt("refresh")) {
			executeCommunicationTask(new GetOrderRemoteTask(this, orderId));
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void init() {
		// pageNum restarts at 1 before the single-order fetch is issued.
		this.pageNum = 1;
		executeCommunicationTask(new GetOrderRemoteTask(this, orderId));
	}

	/**
	 * Appends every order of a page to the current adapter and notifies the list once, after the
	 * loop. Any exception is printed and swallowed, and orders added before it stay in the list.
	 */
	public void updateData(OrderListPage page) {
		try {

			if (page.getOrderList() != null) {

				List<OrderDetail> orderList = page.getOrderList();
				if (orderList != null && orderList.size() > 0) {
					for (int i = 0; i < orderList.size(); i++) {
						OrderDetail product = orderList.get(i);
						adapter.add(product);
					}
				}

				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initTopMenu(){
		super.initTopMenu() ;
		rightTitle.removeAllViews();
		// Both title areas are cleared before rebuilding, so the bar holds only this screen's
		// title and back button.
		leftTitle.removeAllViews();
		TextView title_txt = (TextView)findViewById(R.title_main.title);
		title_txt.setText("订单详情");

		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back_4words,
				leftTitle);
		setTextSize(loginBtn, R.dimen.normal);
		setPadding(loginBtn, 0, 0, 0, 0);

		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
		loginBtn.setText("我的订单");
		leftTitle.addView(loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pageNum = 1000;
				// Cancels the shared RemoteExecution dialog, if one is showing, so it does not
				// stay up after this screen finishes.
				if (RemoteExecution.m_Dialog != null) {
					RemoteExecution.m_Dialog.cancel();
				}
				Intent intent = new Intent();
				intent.setClass(DingdanSingleDetail.this, MyDingdan.class);
				// Opens the order list as a new activity and finishes this one, rather than
				// returning to whichever screen started it.
				startActivity(intent);
				finish();
			}
		});
	}


	protected int getMenuIndex(){
		return 3 ;
	}


	/**
	 * Renders each OrderDetail as a full order card. It also owns the payment progress dialog and
	 * the handler that receives pay results, and it writes the outer activity's waitPay flag.
	 */
	class DingdanSingleDetailPageAdapter extends ArrayAdapter<OrderDetail> {
		
		public final static int INSTALL_ALIPAY = 2;
		private ProgressDialog mProgress = null;
		DingdanSingleDetail dingdanSingleDetail = new DingdanSingleDetail();
		private Context context;

		public Handler myhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					// Case 1 marks the payment wait as over, closes the progress dialog opened by
					// continue-payment, and shows the result's memo.
					waitPay = false;
					String strRet = (String) msg.obj;
					closeProgress();

					// Cuts out the text between "memo=" and the first ";result=", then strips the
					// braces. For example, "x;memo={ok};result={y}" yields "ok".
					String memo = "memo=";
					int imemoStart = strRet.indexOf("memo=");
					imemoStart += memo.length();
					int imemoEnd = strRet.indexOf(";result=");
					memo = strRet.substring(imemoStart, imemoEnd);
					memo = memo.replace("{", "");
					memo = memo.replace("}", "");
					BaseHelper.showDialog(DingdanSingleDetail.this, "提示",
							memo, R.drawable.infoicon);

					break;
				}
				}
			}
		};

		
		public DingdanSingleDetailPageAdapter(Context context, int resource,
				int textViewResourceId, List<OrderDetail> orders) {
			// The resource ids of 0 are not used, because getView builds every row view itself and
			// never calls the superclass.
			super(context, resource, textViewResourceId, orders);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new view on every call and ignores convertView. The outer table has
			// items.size() + 3 rows: the title, the summary, one row per product, then the action
			// row. With 2 products, itemRow runs 0, 1, 2, 3, and the action row lands at index 4
			// of the 5 rows.
			final OrderDetail orderDetail = getItem(position);
			final List<OrderDetailItem> items = orderDetail.getOrderItemList();

			int itemRow = 0;
			
			TableControl tableControl = new TableControl(getContext(), true,
					items.size() + 3, 1);
			tableControl.setStretchColumns("0");
			tableControl.setAllRowSpan(0);

			// 第一行
			TableControl orderTitle = new TableControl(getContext(), false, 1, 3);
			orderTitle
					.tableLayout.setBackgroundResource(R.drawable.list_title_bg);
			orderTitle.setStretchColumns("1");
			orderTitle.tableLayout.setGravity(Gravity.CENTER);

			// 店铺名
			TextView titletext = new TextView(getContext());
			titletext.setTextColor(Color.WHITE);
			titletext.setBackgroundResource(R.drawable.list_title_short_right);
			titletext.setGravity(Gravity.CENTER_VERTICAL);
			titletext.setText(" " + orderDetail.getShopName());
			// The tag carries the shop id, so the click listener reads it back from the view
			// instead of capturing the order.
			titletext.setTag(orderDetail.getShopId()) ;
			orderTitle.setCell(0, 0, titletext);
			// 设置onClickListener
			titletext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int shopId = (Integer)v.getTag() ;
					// Selects the shop in UrlConnect before opening that shop's index page with
					// the same id.
					UrlConnect.setShopId(shopId);
					Intent intent = new Intent();
					intent.setClass(DingdanSingleDetail.this,
							com.zenmedor.movingshop.activity.single.Index.class);
					intent.putExtra("shopId", shopId);
					startActivity(intent);

				}
			});
			// 购买时间
			TextView purchase_time = new TextView(getContext());

			purchase_time.setTextColor(Color.WHITE);
			purchase_time.setText("  "
					+ orderDetail.getOrderTime().substring(0, 11));
			orderTitle.setCell(0, 1, purchase_time);

			// 订单状态
			TextView paystateText = new TextView(getContext());
			paystateText.setTextColor(Color.WHITE);
			paystateText
					.setText(orderDetail.getOrderStatus() + "    ");
			orderTitle.setCell(0, 2, paystateText);

			tableControl.setCell(itemRow, 0, orderTitle.tableLayout);
			itemRow++;
			tableControl.insertSeperatorAfter(0);
			
			// 第二行
			TableControl message_tableControl = new TableControl(getContext(),
					false, 2, 1);
			message_tableControl.tableLayout.setBackgroundResource(
					R.drawable.list_forpic_bg);
			message_tableControl.tableLayout.setGravity(Gravity.CENTER);
			message_tableControl.tableLayout.setPadding(5, 0, 0, 5);

			// 小计
			TableControl xiaoji = new TableControl(getContext(), false, 1, 4);
			xiaoji.tableLayout.setPadding(3, 0, 5, 5);

			TextView xiaoji_txt = new TextView(getContext());
			int xiaojitxt_color = getContext().getResources().getColor(
					R.color.title);
			int xiaojitxt_size = getContext().getResources()
					.getDimensionPixelSize(R.dimen.normal);

			xiaoji_txt.setTextColor(xiaojitxt_color);
			xiaoji_txt.setText("小计:");
			xiaoji_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
			TextPaint tp = xiaoji_txt.getPaint();
			tp.setFakeBoldText(true);
			xiaoji.setCell(0, 0, xiaoji_txt);

			// 金额
			TextView xiaoji_money = new TextView(getContext());
			int xiaoji_color = getContext().getResources().getColor(
					R.color.list_price_value);
			xiaoji_money.setTextColor(xiaoji_color);
			xiaoji_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
			// The pattern groups thousands and keeps one decimal, so 12345.67 is shown as
			// 12,345.7.
			DecimalFormat df = new DecimalFormat("##,##0.0");
			xiaoji_money.setText(" ￥" + df.format(orderDetail.getFinalPrice()));
			TextPaint tp2 = xiaoji_money.getPaint();
			tp2.setFakeBoldText(true);
			xiaoji.setCell(0, 1, xiaoji_money);

			// 付款方式
			TextView payway_txt = new TextView(getContext());
			payway_txt.setText(orderDetail.getPaymentType() + "    ");
			xiaoji.setCell(0, 2, payway_txt);

			// 查看详情
			Button seeDetails_btn = new Button(getContext());
			int seeDetails_btn_color = getContext().getResources().getColor(
					R.color.button);
			seeDetails_btn.setBackgroundResource(R.drawable.detail_button);
			seeDetails_btn.setText("查看详细");
			seeDetails_btn.setTextColor(seeDetails_btn_color);
			xiaoji.setCell(0, 3, seeDetails_btn);
			seeDetails_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(DingdanSingleDetail.this, DingdanDetail.class);
					intent.putExtra("orderId", orderDetail.getOrderId());
					startActivity(intent);
				}
			});

			// Column 1, the amount, stretches to take the spare width, which pushes the payment
			// type and the detail button toward the end.
			xiaoji.setStretchColumns("1");
			xiaoji.setColumnGravity(1, Gravity.CENTER_VERTICAL
					| Gravity.FILL_HORIZONTAL);

			message_tableControl.setCell(0, 0, xiaoji.tableLayout);

			// 配送信息
			TableControl peisongMessage = new TableControl(getContext(), false,
					1, 3);
			TextView details_name = new TextView(getContext());
			details_name.setText(" " + orderDetail.getReceiver());
			peisongMessage.setCell(0, 0, details_name);
			TextView details_phone = new TextView(getContext());
			details_phone.setText("   " + orderDetail.getPhone());
			peisongMessage.setCell(0, 1, details_phone);
			TextView details_address = new TextView(getContext());
			details_address.setSingleLine(true);
			details_address.setText("   " + orderDetail.getAddress());
			peisongMessage.setCell(0, 2, details_address);
			message_tableControl.setCell(1, 0, peisongMessage.tableLayout);

			tableControl.setCell(itemRow, 0, message_tableControl.tableLayout);
			itemRow++;
			tableControl.insertSeperatorAfter(1);

			// 商品
			for (int i = 0; items != null && i < items.size(); i++) {
				final OrderDetailItem detail = items.get(i);

				RelativeLayout itemView = orderDetailItemView(detail);
				tableControl.setCell(itemRow, 0, itemView);
				itemRow++;
				tableControl.insertSeperatorAfter(itemRow - 1);
				itemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("shopId", orderDetail.getShopId());
						intent.putExtra("shopName", orderDetail.getShopName());
						intent.putExtra("productId", detail.getProductId());
						intent.setClass(context, ProductBrowse.class);
						context.startActivity(intent);
					}
				});
			}

			// Action buttons appear only for pending or unpaid orders. Cash-on-delivery gets a
			// cancel button alone, and every other payment type gets cancel plus continue-payment.
			if ("待处理".equalsIgnoreCase(orderDetail.getOrderStatus())
					|| "未付款".equalsIgnoreCase(orderDetail.getOrderStatus())) {
				if ("货到付款".equalsIgnoreCase(orderDetail.getPaymentType())) {
					TableControl tablebtn = new TableControl(getContext(),
							false, 1, 1);
					tablebtn.tableLayout.setBackgroundResource(
							R.drawable.list_forpic_bg);
					tablebtn.tableLayout.setGravity(Gravity.CENTER);
					tablebtn.tableLayout.setPadding(10, 0, 0, 10);

					// 取消订单
					Button dingdanCancel_btn = new Button(getContext());
					dingdanCancel_btn
							.setBackgroundResource(R.drawable.button_quicklysignin);
					dingdanCancel_btn.setGravity(Gravity.CENTER);
					dingdanCancel_btn.setText("取消订单");
					dingdanCancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
					int txt_color = getContext().getResources().getColor(
							R.color.detail_button_f);
					dingdanCancel_btn.setTextColor(txt_color);
					dingdanCancel_btn
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(context, DingdanCancel.class);
									intent.putExtra("orderId",orderDetail.getOrderId());
									getContext().startActivity(intent);
								}
							});
					tablebtn.setCell(0, 0, dingdanCancel_btn);

					tableControl.setCell(itemRow, 0, tablebtn.tableLayout);
				} else {
					TableControl tablebtn = new TableControl(getContext(),
							false, 1, 2);
					tablebtn.tableLayout.setBackgroundResource(
							R.drawable.list_forpic_bg);
					tablebtn.tableLayout.setGravity(Gravity.CENTER);
					tablebtn.tableLayout.setPadding(10, 0, 0, 10);

					// 取消订单
					Button dingdanCancel_btn = new Button(getContext());
					dingdanCancel_btn
							.setBackgroundResource(R.drawable.button_collection);
					dingdanCancel_btn.setGravity(Gravity.CENTER);
					dingdanCancel_btn.setText("取消订单");
					dingdanCancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
					int txt_color = getContext().getResources().getColor(
							R.color.detail_button_f);
					dingdanCancel_btn.setTextColor(txt_color);
					dingdanCancel_btn
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(context, DingdanCancel.class);
									intent.putExtra("orderId",orderDetail.getOrderId());
									getContext().startActivity(intent);
								}
							});
					tablebtn.setCell(0, 0, dingdanCancel_btn);

					// 继续支付
					Button continue_payBtn = new Button(getContext());
					continue_payBtn
							.setBackgroundResource(R.drawable.button_collection);
					continue_payBtn.setGravity(Gravity.CENTER);
					continue_payBtn.setText("继续支付");
					continue_payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, xiaojitxt_size);
					continue_payBtn.setTextColor(txt_color);
					continue_payBtn
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
											getContext());
									// When the secure pay component is not detected, this click
									// only sets waitPay and starts no payment.
									boolean isMobile_spExist = mspHelper
											.detectMobile_sp();
									if (!isMobile_spExist) {
										waitPay = true;
									} else {
										PayHelper payHelper = new PayHelper();
										// A true return from pay starts a fresh "paying" dialog,
										// after any earlier one is closed. The handler's case 1
										// closes it when the result arrives.
										boolean bRet = payHelper.pay(orderDetail, myhandler,
												1,
												DingdanSingleDetail.this);
										if (bRet) {
											closeProgress();
											mProgress = BaseHelper
													.showProgress(getContext(),
															null, "正在支付", false, true);
										}
									}
								}
							});
					tablebtn.setCell(0, 1, continue_payBtn);

					tableControl.setCell(itemRow, 0, tablebtn.tableLayout);
				}

			} else {
				// Any other status gets an empty table, so the last row of the outer table is
				// still filled.
				TableControl nothing_table = new TableControl(getContext(), false, 0, 0);
				tableControl.setCell(itemRow, 0, nothing_table.tableLayout);
			}

			// The order table is wrapped in a one-cell table, and that wrapper is the row view
			// returned to the list.
			TableControl span = new TableControl(getContext(), false, 1, 1);
			span.setCell(0, 0, tableControl.tableLayout);
			TableLayout newView = span.tableLayout;
			return newView;
		}

		/**
		 * Builds one product row: the picture, the name, the properties as name:value pairs
		 * separated by two spaces, the quantity with its unit, and a subtotal of quantity times
		 * price. For example, names {color, size} with values {red, L} give "color:red  size:L",
		 * and a quantity of 3 at price 2.5 shows 7.5.
		 */
		private RelativeLayout orderDetailItemView(OrderDetailItem pd) {
			// The adapter's context must be a BaseActivity, both for this cast and for the
			// setImage call that loads the picture.
			BaseActivity act = (BaseActivity) this.getContext();
			ProductListItem item = new ProductListItem(act);

			ImageView iv = item.getImageView();
			act.setImage(pd.getPicture(), iv, R.drawable.pic_bg);
			item.getTitle().setText(pd.getProductName());

			StringBuilder secondString = new StringBuilder();
			String[] proNameStrings = pd.getPropertyNameList();
			String[] proValueStrings = pd.getPropertyValueList();
			for (int i = 0; proNameStrings != null && i < proNameStrings.length; i++) {
				// Values are read by the same index as names, so the value array must be at least
				// as long as the name array.
				secondString.append(proNameStrings[i] + ":"
						+ proValueStrings[i]);
				if (i < proNameStrings.length - 1) {
					secondString.append("  ");
				}
			}
			item.addStringToSecond(secondString.toString());

			item.addStringToThird("数量:" + pd.getQuantity() + " "
					+ pd.getUnit());
			int quantity = pd.getQuantity();
			float price = pd.getPrice();
			DecimalFormat df = new DecimalFormat("##,##0.0");
			int xiaoji_color = act.getResources().getColor(
					R.color.list_price_value);
			int font_size = act.getResources().getDimensionPixelSize(
					R.dimen.product_list_item_font_description);
			TextView xiaoji = new TextView(act);
			xiaoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);

			xiaoji.setTextColor(xiaoji_color);
			xiaoji.setText("小计："
					+ df.format(quantity * price));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			xiaoji.setLayoutParams(params);
			item.addViewToThird(xiaoji);

			return item.item;
		}

		/**
		 * Does nothing when no dialog is held. Errors from dismiss are printed and ignored. The
		 * field is cleared only after a successful dismiss, so a later call after that does
		 * nothing.
		 */
		public void closeProgress() {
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

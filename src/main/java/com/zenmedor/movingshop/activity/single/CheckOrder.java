/*
 * Runs the checkout screen for one shop's cart: it builds the order lines from the locally stored
 * cart, collects the receiver address, delivery time, remark, invoice title and payment type, has
 * the server validate the order, and then submits it. Each way of setting an address (account
 * default, locally saved address, edit form, picker screens) fills the receiver_* fields and
 * starts a ValidateOrderRemoteTask. Its reply, handled in handleCommunicationMessage, stores
 * orderValid, updates the totals and starts BindOrRegisterUserRemoteTask, whose reply supplies
 * userId and may flip the address card to its display face. A payment button checks this state and
 * sends AddOrderRemoteTask. On success the cart is cleared and the app either opens the success
 * screen or starts payment, whose result comes back on mHandler; the waitPay and gotoLogin flags
 * carry pending work into onResume.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.LocalPeisongManager;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.AddOrderRemoteTask;
import com.zenmedor.movingshop.activity.remote.BindOrRegisterUserRemoteTask;
import com.zenmedor.movingshop.activity.remote.SpinnerRemoteOfDistrict;
import com.zenmedor.movingshop.activity.remote.ValidateOrderRemoteTask;
import com.zenmedor.movingshop.alipay.BaseHelper;
import com.zenmedor.movingshop.alipay.MobileSecurePayHelper;
import com.zenmedor.movingshop.alipay.PayHelper;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.ProductDetail;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.database.Shop;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.Gift;
import com.zenmedor.movingshop.entity.Order;
import com.zenmedor.movingshop.entity.OrderDetailItem;
import com.zenmedor.movingshop.entity.OrderForValidate;
import com.zenmedor.movingshop.entity.OrderItem;
import com.zenmedor.movingshop.entity.OrderValid;
import com.zenmedor.movingshop.entity.OutOfStock;
import com.zenmedor.movingshop.entity.PayType;
import com.zenmedor.movingshop.entity.UserDetail;
import com.zenmedor.movingshop.util.BussinessUtil;
import com.zenmedor.movingshop.util.Rotate3dAnimation;
import com.zenmedor.movingshop.util.widget.OrderItemListView;
import com.zenmedor.movingshop.util.widget.ProductListItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the GestureDetector's listener so that vertical flings anywhere in the window, seen
 * through dispatchTouchEvent, can slide the product list up or down.
 */
public class CheckOrder extends SWrapActivity implements OnGestureListener{
	/**
	 * Address list returned by the account address picker; receiver_option indexes into it.
	 */
	private List<Address> addressDetails=null;
	/**
	 * Set from the logged-in user's detail in checkisLogin or from the BindOrRegisterUser reply,
	 * and copied into the Order at submit time.
	 */
	private String userId;
	//配送地址
	private String receiver_city_code="10568";
	/**
	 * The receiver_* fields hold the current delivery address. The region fields start with preset
	 * values so the district label and the validation request have something to show and send
	 * before any address is loaded; checkisLogin and the picker results overwrite them.
	 */
	private String receiver_city_name="上海市";
	private String receiver_district_code="11267";
	private String receiver_district_name="静安区";
	private String receiver_province_code="Shanghai";
	private String receiver_province_name="上海市";
	private String receiver_address;
	private String receiver_name;
	private String receiver_telephone;
	private String receiver_postalcode;
	/**
	 * Index of the chosen address in addressDetails; it is also passed to the picker so the picker
	 * can mark the current choice.
	 */
	private int receiver_option;
	//配送方式
	private int peisong_option=3;
	/**
	 * A negative value means the delivery fee is not yet known or the shop does not deliver to the
	 * district. It is sent and shown as 0, but submitListener and checkParameters refuse to submit
	 * while it is negative.
	 */
	private double peisong_fee=-1;
	private String peisong_time;
	//发票信息
	private boolean fapiao_having=false;
	/**
	 * Read from the invoice field on each payment press, but used in the order only when
	 * fapiao_having is true.
	 */
	private String fapiao_header;
    private String dingdanremark;
    
	/**
	 * Product total taken from the last successful validation; it becomes the order's product
	 * total.
	 */
	private double allTotal=0;
	private double orderscore;
	private int shopId;
	private Shop shop;
	private List<PayType> payTypelist;
    /**
     * Holds the tag of the last pressed payment button, "COD" or "PunchoutAliPay". After the order
     * is added, it decides between the success screen and payment.
     */
    private String paymentType="COD";
    //主页滑动
    private GestureDetector detector;
    private ImageView moveimage;
    /**
     * Built once in shopView; onFling plays its up and down animations.
     */
    private OrderItemListView orderItemListview;
    //地址转圈
	private LinearLayout address_detail;
	/**
	 * The address card has two faces, this edit form and the address_detail display. Code keeps
	 * one visible and the other hidden, and submitListener treats a hidden display face as
	 * "address not yet confirmed".
	 */
	private LinearLayout address_detail_edit;
	private Button submitAddressBtn;
	//修改地址
	private EditText receiver_ed;
	private EditText phone_ed;
	private EditText address_ed;
	private EditText buyerphone_ed;
	private ImageView jumpLogin;
	private LinearLayout container_address_item;
	private String userMobile;
	private int addressId;
	/**
	 * Payment progress dialog. It is shown by pay() and dismissed by closeProgress when mHandler
	 * receives a result.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Set true when a touch starts on the list's bottom image. While it is true,
	 * dispatchTouchEvent stops passing events to the views, and onFling is allowed to animate the
	 * list.
	 */
	public boolean isstartAnimation=false;
	//订单提交界面的返回结果
	private int orderId;
	/**
	 * Shop order id from the addorder reply; pay() sends it, and onResume pays only once it is
	 * non-null.
	 */
	private String shopOrderId;
	/**
	 * Set when the order was added but the payment helper was not found, so onResume tries again
	 * when the user returns to this screen.
	 */
	private boolean waitPay=false;
	/**
	 * Set when the login screen is opened so onResume reloads the login state and the default
	 * address.
	 */
	private boolean gotoLogin=false;
	/**
	 * Cart lines built in init. Every validation request reuses it, and the submitted order copies
	 * it.
	 */
	private List<OrderItem> orderItemList;
	private float totalProductPrice;
	private float adjustPrice;
	private OrderValid orderValid;
	/**
	 * When true, a successful BindOrRegisterUser reply flips the card to the display face. Only
	 * the submit-address button sets it; every other validation path clears it first.
	 */
	private boolean isfanzhuan=false;
	
	/**
	 * Remembers that the "send to other" section was open, so closing a help overlay can reopen
	 * it.
	 */
	private boolean display_buyother=false;
	public static final int requestCode_receiver=1;
	public static final int requestCode_peisong=2;
	public static final int requestCode_fapiao=3;
	public static final int requestCode_remark=4;
	/**
	 * Unlike the request codes around it, this is a message code that mHandler handles.
	 */
	public static final int WAITPAY_TO_SUCCESS=5;
	public static final int requestCode_dis=6;
	public static final int requestCode_local_receiver=7;
	@Override
	public void handleCommunicationMessage(Message message) {
		Bundle dataBundle=message.getData();
		String request=dataBundle.getString("request");
		if(request.equalsIgnoreCase("addorder")){
			boolean result=dataBundle.getBoolean("result");
			if(result){
				// Clears this shop's cart items only after the server accepted the order, before
				// leaving this screen or starting payment.
				PurchaseAdapter purchaseAdapter=new PurchaseAdapter(this);
				purchaseAdapter.clearShoppingCart(shop);
				shopOrderId=dataBundle.getString("shopOrderId");
				orderId=dataBundle.getInt("orderId");
				// Any payment type other than "PunchoutAliPay" goes straight to the success screen
				// with dingdanstate 1 and closes this screen.
				if(!"PunchoutAliPay".equals(paymentType)){
					Intent intent=new Intent();
					intent.setClass(this, DingdanSubmitSuccess.class);
					//货到付款
					intent.putExtra("dingdanstate", 1);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
					finish();
				}
				else{
					//跳转支付宝
					// 安全支付校验(Mobile_sp是否已安装)
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this,mHandler);
					// When the helper reports it is not present, no payment starts now. waitPay
					// makes onResume either pay or fall back to the waiting state on the next
					// return.
					boolean isMobile_spExist = mspHelper.detectMobile_sp();
					if(!isMobile_spExist){
						waitPay=true;
					}
					else 
						pay();
				}
			}else{
				DisplayToast("订单提交失败");
			}
		}else if(request.equalsIgnoreCase("GetDeliverPriceByDistrict")){
			//更新配送费
			peisong_fee=dataBundle.getDouble("deliverPrice");
			// Rebuilds the validation request with the new fee. A negative fee is sent as 0 so the
			// server still prices the products.
			OrderForValidate vorder=new OrderForValidate();
			vorder.setOrderItemList(orderItemList);
			if(peisong_fee<0)
				vorder.setDeliverPrice(0);
			else
			    vorder.setDeliverPrice((float)peisong_fee);
			// Sends a literal district code here, the same value receiver_district_code starts
			// with, rather than the field itself.
			vorder.setDistractCode("11267");
			executeCommunicationTaskNoProgressDialog(new ValidateOrderRemoteTask(this,vorder));
			updateView();
		}else if(request.equalsIgnoreCase("ValidateOrder")){
			// orderValid is replaced even when validation failed. The submit button is re-enabled
			// either way, because the submit handler disabled it while waiting.
			orderValid=(OrderValid) dataBundle.getSerializable("rValidateOrder");
			boolean ValidateOrderSuccess=dataBundle.getBoolean("ValidateOrderSuccess");
			submitAddressBtn.setEnabled(true);
			// A failed reply leaves orderValid null or unsuccessful. In that case totals are not
			// updated and no user binding is requested.
			if (orderValid != null && ValidateOrderSuccess) {
				    updateView();
					orderDetail();
					// A negative delivery price from the server means this shop does not serve the
					// district. orderDetail has already copied it into peisong_fee, which blocks
					// submission, and clearing isfanzhuan keeps the card on the edit face.
					if(orderValid.getDeliverPrice()<0){
						isfanzhuan=false;
						Toast toast=Toast.makeText(this, "非常抱歉,'"+shop.getShopName()+"'尚未开通此地区的配送服务,还请尝试从其它商店挑选此类商品。", 2);
					    toast.setGravity(Gravity.TOP, 0, 200);
					    toast.show();
					}
				    // Binds or registers the buyer against the current address after each
				    // successful validation. The buyer mobile is the logged-in user name, or else
				    // userMobile as set from the form or the local address.
				    Address address=new Address();
				    if(UrlConnect.getIsLogin()){
						address.setUserMobile(UrlConnect.getUserDetail().getUserName());
					}
					else
						address.setUserMobile(userMobile);
					address.setReceiver(receiver_name);
					address.setPhone(receiver_telephone);
					address.setUserName(receiver_telephone);
					address.setProvinceCode(receiver_province_code);
					address.setCityCode(receiver_city_code);
					address.setDistractCode(receiver_district_code);
					address.setProvinceName(receiver_province_name);
					address.setCityName(receiver_city_name);
					address.setDistractName(receiver_district_name);
					address.setAddress(receiver_address);
					address.setZipCode("");
					executeCommunicationTaskNoProgressDialog(new BindOrRegisterUserRemoteTask(CheckOrder.this,address));
			} else {
					// A failed validation is expected to carry a BaseException under "exception";
					// its message is shown to the user.
					BaseException bException = (BaseException) dataBundle
					.getSerializable("exception");
					DisplayToast(bException.getMessage());
			}
		}else if(request.equalsIgnoreCase("BindOrRegisterUser")){
			// The returned userId is what the submitted order will carry. Flipping happens only
			// here, after both the validation and the binding succeeded, and only when isfanzhuan
			// is still true.
			UserDetail userDetail=(UserDetail)dataBundle.getSerializable("userDetail");
			userId=userDetail.getUserId();
			if(isfanzhuan)
				applyRotation(1, 0, 90);
		}else if(request.equalsIgnoreCase("GetAddress")){
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==requestCode_peisong){
			switch(resultCode){
			case RESULT_OK:
				 Bundle b=data.getExtras();
				 // Options 1 to 3 map to the three delivery-time strings. Any other value leaves
				 // the label unchanged, and checkParameters later rejects it.
				 peisong_option=b.getInt("option");
				 peisong_time=b.getString("time");
				 TextView wishtime_tx=(TextView) findViewById(R.id.wishtime_tx);
				 if(peisong_option==1)
					 wishtime_tx.setText(getResources().getString(R.string.peisong_option1));
				 else if(peisong_option==2)
					 wishtime_tx.setText(getResources().getString(R.string.peisong_option2));
				 else if(peisong_option==3)
					 wishtime_tx.setText(getResources().getString(R.string.peisong_option3));
				 break;
			default:
				break;
			}
		}else if(requestCode==requestCode_dis){
			switch(resultCode){
			case RESULT_OK:
				 Bundle b=data.getExtras();
				 // Only the region fields and the edit-form label change here. No validation is
				 // sent, so the fee is rechecked when the address is next submitted.
				 receiver_district_code=b.getString("districtCode");
				 receiver_district_name=b.getString("districtName");
				 receiver_city_code=b.getString("cityCode");
				 receiver_city_name=b.getString("cityName");
				 receiver_province_code=b.getString("provinceCode");
				 receiver_province_name=b.getString("provinceName");
				 TextView address_edit_dis=(TextView) findViewById(R.address.address_edit_dis);
				 address_edit_dis.setText(receiver_province_name+"/"+receiver_city_name+"/"+receiver_district_name);
				 break;
			default:
				break;
			}
		}else if(requestCode==requestCode_receiver){
			switch(resultCode){
				case RESULT_OK:
					 Bundle b=data.getExtras();
					 receiver_option=b.getInt("option");
					 // If the list is missing or the option is out of range, the receiver fields
					 // keep their old values, but the validation below still runs.
					 addressDetails=(List<Address>) b.getSerializable("addressDetails");
					 if(addressDetails!=null&&receiver_option<addressDetails.size()){
						 Address addressDetail=addressDetails.get(receiver_option);
						 receiver_address=addressDetail.getAddress();
						 receiver_city_code=addressDetail.getCityCode();
						 receiver_city_name=addressDetail.getCityName();
						 receiver_district_code=addressDetail.getDistractCode();
						 receiver_district_name=addressDetail.getDistractName();
						 receiver_telephone=addressDetail.getPhone();
						 receiver_province_code=addressDetail.getProvinceCode();
						 receiver_province_name=addressDetail.getProvinceName();
						 receiver_name=addressDetail.getReceiver();
						 receiver_postalcode=addressDetail.getZipCode();
					 }
					 // Shows the new address, then revalidates for its district. isfanzhuan is
					 // cleared because the card is already on its display face.
					 peisongView();
					 OrderForValidate vorder=new OrderForValidate();
					 vorder.setOrderItemList(orderItemList);
					 vorder.setDistractCode(receiver_district_code);
					 isfanzhuan=false;
					 executeCommunicationTaskNoProgressDialog(new ValidateOrderRemoteTask(this,vorder));
					 break;
				default:
					break;
			}
		}else if(requestCode==requestCode_local_receiver){
			switch(resultCode){
			case RESULT_OK:
				// The local address manager returns one Address. Unlike the account picker, it
				// also supplies the buyer's mobile.
				Address addressDetail=(Address) data.getExtras().getSerializable("defaultaddress");
				receiver_address=addressDetail.getAddress();
				receiver_city_code=addressDetail.getCityCode();
				receiver_city_name=addressDetail.getCityName();
				receiver_district_code=addressDetail.getDistractCode();
				receiver_district_name=addressDetail.getDistractName();
				receiver_telephone=addressDetail.getPhone();
				receiver_province_code=addressDetail.getProvinceCode();
				receiver_province_name=addressDetail.getProvinceName();
				receiver_name=addressDetail.getReceiver();
				userMobile=addressDetail.getUserMobile();
				receiver_postalcode=addressDetail.getZipCode();
				peisongView();
				OrderForValidate vorder1=new OrderForValidate();
				vorder1.setOrderItemList(orderItemList);
				vorder1.setDistractCode(receiver_district_code);
				isfanzhuan=false;
				executeCommunicationTaskNoProgressDialog(new ValidateOrderRemoteTask(this,vorder1));
				break;
			default:
				break;
			}
		}
		if(requestCode==requestCode_remark){
			switch(resultCode){
			case RESULT_OK:
				Bundle b=data.getExtras();
				// The label changes only for a non-empty remark, so clearing the remark keeps the
				// old text shown while dingdanremark becomes empty.
				dingdanremark=b.getString("dingdanremark");
				TextView remark_tx=(TextView) findViewById(R.id.remark_tx);
				if(dingdanremark!=null&&dingdanremark.length()>0)
				    remark_tx.setText(dingdanremark);
				break;
			default:
				break;
			}
		}
	}
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkorder1);
		// Widgets must be looked up before init, because init and checkisLogin use them.
		findview();
		detector = new GestureDetector(this);
		// Finds the shop matching the intent's shopId among the cart's shops. With no shopId extra
		// the id is 0, and no match means the screen closes at once.
		shopId=getIntent().getIntExtra("shopId", 0);
		PurchaseAdapter purchaseAdapter=new PurchaseAdapter(this);
		List<Shop> shops=purchaseAdapter.fetchAllShop();
		if(shops!=null)
			for(Shop ss:shops){
				if(ss.getShopId()==shopId){
					shop=ss;
					break;
				}
			}
		if(shop==null){
			// 购物车里已没有该店铺的商品
			finish();
			return;
		}
		// Reloads the shop's dictionary data into a separate Shop object to get its supported
		// payment types. The cart Shop found above is left as it was.
		UrlConnect.setShopId(shop.getShopId());
		Shop shop_distionary=new Shop();
		shop_distionary.setShopId(shop.getShopId());
		purchaseAdapter.freshShopFromDistionary(shop_distionary);
		payTypelist=shop_distionary.getSupportPaymentList();
		init();
	}
	private void findview(){
		submitAddressBtn=(Button) findViewById(R.address.submitaddress);
		address_detail_edit=(LinearLayout) findViewById(R.address.address_detail_edit);
		address_detail=(LinearLayout) findViewById(R.address.address_detail);
		container_address_item=(LinearLayout) findViewById(R.address.container_address_item);
		receiver_ed=(EditText) findViewById(R.address.address_edit_username);
		phone_ed=(EditText) findViewById(R.address.address_edit_phone);
		buyerphone_ed=(EditText) findViewById(R.address.buyerphone);
		address_ed=(EditText) findViewById(R.address.address_edit_detail);
		jumpLogin=(ImageView) findViewById(R.address.olduser_image);
	}
	public void init(){
		// Each cart product becomes a non-gift order line. productCount sums the quantities, so 2
		// of one product and 3 of another show "5件".
		orderItemList=new ArrayList<OrderItem>();
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
    	List<ProductDetail> products=purchaseAdapter.fetchProduct(shop);
    	int productCount=0;
    	for(ProductDetail p:products){
    		productCount+=p.getQuantity();
    		OrderItem item=new OrderItem();
    		item.setIsGift(0);
    		item.setPrice(p.getPrice());
    		item.setProductId(p.getProductId());
    		item.setPropertyValueList(p.getPropertyValueList());
    		item.setQuantity(p.getQuantity());
    		orderItemList.add(item);
    	}
    	
    	Button codbtn=(Button)findViewById(R.address.cod_btn);
    	Button alipaybtn=(Button)findViewById(R.address.alipay_btn);
    	// The tags carry the payment type string that submitListener copies into paymentType.
    	codbtn.setTag("COD");
    	alipaybtn.setTag("PunchoutAliPay");
    	codbtn.setOnClickListener(submitListener);
    	alipaybtn.setOnClickListener(submitListener);
		TextView productcount_tx=(TextView) findViewById(R.id.productcount_tx);
		TextView orderprice_tx=(TextView) findViewById(R.id.orderprice);
		productcount_tx.setText(productCount+"件");
		DecimalFormat df=new DecimalFormat("##,##0.00");
		// Shows the cart total at first. orderDetail replaces it with the validated total plus fee
		// and adjustment.
		orderprice_tx.setText("￥"+df.format(shop.getTotalPrice()));
		TextView address_edit_dis=(TextView) findViewById(R.address.address_edit_dis);
		if(receiver_province_name!=null)
		    address_edit_dis.setText(receiver_province_name+"/"+receiver_city_name+"/"+receiver_district_name);
		address_edit_dis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// Passes the current region so the district picker can start from it; its answer
				// returns under requestCode_dis.
				bundle.putString("cityCode", receiver_city_code);
				bundle.putString("districtCode", receiver_district_code);
				bundle.putString("provinceCode", receiver_province_code);
				intent.putExtras(bundle);
				intent.setClass(CheckOrder.this, SpinnerRemoteOfDistrict.class);
				startActivityForResult(intent, requestCode_dis);
			}
		});
		// Only the listed payment types reveal their buttons. If the list is null, the buttons
		// keep the visibility the layout gives them.
		if(payTypelist!=null){
			for(PayType type:payTypelist){
				String paytype=type.getValue();
				if("COD".equals(paytype)){
				    codbtn.setVisibility(View.VISIBLE);
				}
				else if("PunchoutAliPay".equals(paytype)){
				    alipaybtn.setEnabled(true);
				    alipaybtn.setVisibility(View.VISIBLE);
				}
			}
		}
		jumpLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is opened with startActivity, not for a result, so this flag is how
				// onResume knows to reload the login state.
				gotoLogin=true;
				Intent intent=new Intent();
				intent.setClass(CheckOrder.this, Login.class);
				Bundle data=new Bundle();
				data.putSerializable("toLoginSuccessClass", CheckOrder.class);
				data.putSerializable("toVisitClass", CheckOrder.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		});
		
		final TextView buyOther=(TextView) findViewById(R.id.buyother_tx);
		buyOther.setText("<<送给其他人");
		buyOther.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
				buyother_ly.setVisibility(View.VISIBLE);
				buyOther.setVisibility(View.GONE);
				display_buyother=true;
			}
		});
		final TextView buyme=(TextView) findViewById(R.id.buyme_tx);
		buyme.setText("<<我是收件人");
		buyme.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
				buyother_ly.setVisibility(View.GONE);
				buyOther.setVisibility(View.VISIBLE);
				display_buyother=false;
			}
		});
		
		submitAddressBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String checkaddressinfo=checkAddress();
				if("".equals(checkaddressinfo)){
					OrderForValidate vorder=new OrderForValidate();
					vorder.setOrderItemList(orderItemList);
					if(peisong_fee<0)
						vorder.setDeliverPrice(0);
					else
					    vorder.setDeliverPrice((float)peisong_fee);
					vorder.setDistractCode(receiver_district_code);
					LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
					//如果购买人是收件人
					if(!UrlConnect.getIsLogin()&&buyother_ly.getVisibility()==View.GONE){
						userMobile=receiver_telephone;
					}
					// Anonymous users' addresses are stored locally so checkisLogin can reload
					// them through fetchAddress on a later visit.
					if(!UrlConnect.getIsLogin()){
						//暂存本地
						Address address=new Address();
						address.setReceiver(receiver_name);
						address.setUserMobile(userMobile);
						address.setUserName(receiver_telephone);
						address.setProvinceCode(receiver_province_code);
						address.setCityCode(receiver_city_code);
						address.setDistractCode(receiver_district_code);
						address.setProvinceName(receiver_province_name);
						address.setCityName(receiver_city_name);
						address.setDistractName(receiver_district_name);
						address.setAddress(receiver_address);
						address.setZipCode("");
						saveAddress(address);
					}
					//点击提交按钮后，旋转进入地址显示界面
					isfanzhuan=true;
					// Stays disabled until the ValidateOrder reply re-enables it, so repeated taps
					// cannot start another validation meanwhile.
					v.setEnabled(false);
					executeCommunicationTaskNoProgressDialog(new ValidateOrderRemoteTask(CheckOrder.this,vorder));
				}
				else
					Toast.makeText(CheckOrder.this, checkaddressinfo, Toast.LENGTH_SHORT).show();
			}
		});
		
		ImageView listaddress=(ImageView) findViewById(R.address.listaddress_image);
		listaddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-in users pick from their account addresses; others pick from locally
				// saved ones. The results come back under different request codes.
				if(UrlConnect.getIsLogin()){
					Bundle dataBundle=new Bundle();
					dataBundle.putInt("option", receiver_option);
					Intent intent=new Intent();
					intent.setClass(CheckOrder.this, PeiSongReceiverMessage.class);
					intent.putExtras(dataBundle);
					startActivityForResult(intent,requestCode_receiver);
				}
				else{
					Intent intent=new Intent();
					intent.setClass(CheckOrder.this, LocalPeisongManager.class);
					startActivityForResult(intent,requestCode_local_receiver);
				}
			}
		});
		
		ImageView gotoEdit=(ImageView) findViewById(R.address.goedit_btn);
		gotoEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Loads the current values into the form before flipping to the edit face;
				// position -1 selects that face in SwapViews.
				receiver_ed.setText(receiver_name);
				phone_ed.setText(receiver_telephone);
				address_ed.setText(receiver_address);
				buyerphone_ed.setText(userMobile);
				applyRotation(-1, 0, 90);
			}
		});
		
		LinearLayout wishtime_ly=(LinearLayout) findViewById(R.id.wishtime_ly);
		wishtime_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("peisong_option", peisong_option);
				intent.setClass(CheckOrder.this, PeiSongStyle.class);
				startActivityForResult(intent, requestCode_peisong);
			}
		});
		
		LinearLayout remark_ly=(LinearLayout) findViewById(R.id.remark_ly);
		remark_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(CheckOrder.this, DingdanRemark.class);
				intent.putExtra("remark", dingdanremark);
				startActivityForResult(intent, requestCode_remark);
			}
		});
		
		ImageView fapiao_image=(ImageView) findViewById(R.id.fapiao_image);
		final LinearLayout fapiao_ly=(LinearLayout) findViewById(R.id.fapiao_ly);
		fapiao_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fapiao_having){
					((ImageView)v).setImageResource(R.drawable.no_invoice);
					fapiao_ly.setVisibility(View.GONE);
					fapiao_having=false;
				}
				else{
					((ImageView)v).setImageResource(R.drawable.invoice);
					fapiao_ly.setVisibility(View.VISIBLE);
					fapiao_having=true;
				}
			}
		});
		
		//首次打开时显示帮助
		SharedPreferences share=getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// The first-visit help shows only while the edit form is visible at this point, which is
		// before checkisLogin may switch to the display face. Writing the key means it shows once
		// per install.
		if("".equals(share.getString("FIRST_OPEN_CHECKORDER", ""))&&address_detail_edit.getVisibility()==View.VISIBLE){
			final LinearLayout checkorder_help_ly=(LinearLayout) findViewById(R.id.checkorder_help_ly);
			ImageView checkorder_help=(ImageView) findViewById(R.id.checkorder_help);
			checkorder_help.setImageResource(R.drawable.help_newcustomer1);
			checkorder_help_ly.setBackgroundResource(R.drawable.help_bg);
			checkorder_help_ly.setVisibility(View.VISIBLE);
			checkorder_help_ly.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					if(display_buyother){
						LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
				        TextView buyOther=(TextView) findViewById(R.id.buyother_tx);
						buyother_ly.setVisibility(View.VISIBLE);
						buyOther.setVisibility(View.GONE);
					}
				}
				});
			// commit writes the flag synchronously, so the help will not reappear even if the
			// screen is recreated right away.
			share.edit().putString("FIRST_OPEN_CHECKORDER", "false").commit();
		}
		// Order matters: checkisLogin may load a default address and start validation using
		// orderItemList from above, and updateView then shows whatever address fields are set.
		checkisLogin();
		shopView();
		updateView();
	}
	
	private void updateView(){
		peisongView();
	}
	
	/**
	 * Copies the receiver fields into both faces, the display labels and the edit fields, so
	 * switching faces always shows the same data.
	 */
	private void peisongView(){
		TextView receiver_tx=(TextView) findViewById(R.address.address_username);
		 TextView phone_tx=(TextView) findViewById(R.address.address_phone);
		 TextView address_tx=(TextView) findViewById(R.address.address_tx);
		 receiver_tx.setText(receiver_name);
		 phone_tx.setText(receiver_telephone);
		 address_tx.setText(receiver_address);
		 TextView address_edit_dis=(TextView) findViewById(R.address.address_edit_dis);
		 address_edit_dis.setText(receiver_province_name+"/"+receiver_city_name+"/"+receiver_district_name);
		TextView address_dis=(TextView) findViewById(R.address.address_dis);
		TextView userMobile_tx=(TextView) findViewById(R.address.userMobile);
		userMobile_tx.setText(userMobile);
		receiver_ed.setText(receiver_name);
		phone_ed.setText(receiver_telephone);
		address_ed.setText(receiver_address);
		address_dis.setText(receiver_province_name+"/"+receiver_city_name+"/"+receiver_district_name);
	
	}
	/**
	 * Builds the product list: three decorative images first, then one row per cart product with
	 * its properties, quantity and subtotal.
	 */
	private void shopView(){
		PurchaseAdapter purchaseAdapter=new PurchaseAdapter(this);
		List<ProductDetail> pds=purchaseAdapter.fetchProduct(shop);
		orderItemListview=new OrderItemListView(this);
		final ImageView imageviewtop=new ImageView(this);
		imageviewtop.setBackgroundResource(R.drawable.confirm_oreder_top);
		ImageView imageviewmid=new ImageView(this);
		imageviewmid.setBackgroundResource(R.drawable.confirm_oreder_mid);
		ImageView imageviewbottom=new ImageView(this);
		imageviewbottom.setBackgroundResource(R.drawable.confirm_oreder_bottom);
		imageviewbottom.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Arms the list animation only for gestures that start on the bottom image.
				// Returning false lets the touch continue normally.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					isstartAnimation=true;
				return false;
			}
		});
		orderItemListview.addView(imageviewtop);
		orderItemListview.addView(imageviewmid);
		orderItemListview.addView(imageviewbottom);
		for (ProductDetail pd : pds) {
			ProductListItem item = new ProductListItem(this);
			ImageView iv = item.getImageView();
			// On layouts where R.dimen.width resolves to 240 pixels, the thumbnail gets a fixed
			// 55x55 size at the top left.
			if(getResources().getDimensionPixelSize(R.dimen.width)==240){
			    RelativeLayout.LayoutParams paras=new RelativeLayout.LayoutParams(55,55);
			    paras.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			    paras.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			    paras.setMargins(1, 0, 0, 0);
			    iv.setLayoutParams(paras);
			}
			item.getArrowView().setVisibility(View.GONE);
			setImage(pd.getPicture(), iv, 0);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) item.getTitle().getLayoutParams();
			params.setMargins(0, 0, 15, 0);
			item.getTitle().setText(pd.getProductName());
			item.getTitle().setTag("productName");
			StringBuilder secondString = new StringBuilder();
			String proNameStrings[] = pd.getPropertyNameList();
			String proValueStrings[] = pd.getPropertyValueList();
			// Joins property pairs with two spaces, for example names {颜色, 尺码} and values {红, L}
			// give "颜色:红  尺码:L". The value array must be at least as long as the name array.
			for (int i = 0; proNameStrings != null&&i < proNameStrings.length; i++) {
				secondString.append(proNameStrings[i] + ":" + proValueStrings[i]);
				if (i < proNameStrings.length -1)
					secondString.append("  ");
			}
			item.addStringToSecond(secondString.toString());
			item.addStringToThird("数量:"+pd.getQuantity()+" "+pd.getUnit());
			int quantity=pd.getQuantity();
			float price=pd.getPrice();
			DecimalFormat df=new DecimalFormat("##,##0.00");
			int xiaoji_color=getResources().getColor(R.color.list_price_value);
			int font_size=getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
		    TextView xiaoji=new TextView(this);
		    xiaoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
		    xiaoji.setTextColor(xiaoji_color);
		    // Subtotal is quantity times unit price; 3 at 12.5 gives "37.50", and the pattern
		    // groups thousands, so 1234.5 shows as "1,234.50".
		    xiaoji.setText("小计："+df.format(quantity*price));
		    RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    xiaoji.setLayoutParams(params1);
		    item.addViewToThird(xiaoji);
			item.item.setBackgroundResource(R.drawable.list_selector);
			orderItemListview.addView(item.item);
		}
		LinearLayout productList=(LinearLayout) findViewById(R.checkorder.productlist);
		productList.addView(orderItemListview);
	}
	
	/**
	 * Needs a non-null orderValid, so it is only called after a successful validation. It copies
	 * the server's fee and product total into fields that submitListener later sends.
	 */
	private void orderDetail(){
		TextView fee_tx=(TextView) findViewById(R.id.fee_tx);
		TextView orderprice_tx=(TextView) findViewById(R.id.orderprice);
		TextView orderscore_tx=(TextView) findViewById(R.id.score);
		TextView wishtime_tx=(TextView) findViewById(R.id.wishtime_tx);
		peisong_fee=orderValid.getDeliverPrice();
		allTotal=orderValid.getProductTotalPrice();
		double orderValid_peisongfei;
		if(peisong_fee<0)
			orderValid_peisongfei=0;
		else
		    orderValid_peisongfei=peisong_fee;
		if(peisong_option==1)
			wishtime_tx.setText(getResources().getString(R.string.peisong_option1));
		else if(peisong_option==2)
			wishtime_tx.setText(getResources().getString(R.string.peisong_option2));
		else if(peisong_option==3)
			wishtime_tx.setText(getResources().getString(R.string.peisong_option3));
		// The fee label uses the raw double rather than the formatter, so a fee of 10 shows
		// "￥10.0".
		fee_tx.setText("￥"+orderValid_peisongfei);
		DecimalFormat df=new DecimalFormat("##,##0.00");
		// Final price is product total plus non-negative fee plus adjustment. For example, 100 +
		// 10 + (-5) gives 105, shown as "￥105.00"; a negative fee adds 0.
		double finalyprice=allTotal+orderValid_peisongfei+orderValid.getAdjustmentPrice();
		orderprice_tx.setText("￥"+df.format(finalyprice));
		
		//计算积分
		orderscore=0d;
		// Adds up score times quantity in BigDecimal built from the decimal strings, so 0.1 × 3
		// shows as 0.3 instead of the binary double sum. orderscore keeps the plain double sum as
		// well.
		BigDecimal decimal_score=new BigDecimal(0);
    	for(OrderDetailItem item:orderValid.getOrderItemList()){
    		orderscore+=item.getScore()*item.getQuantity();
    		BigDecimal score=new BigDecimal(Double.toString(item.getScore()));
    	    BigDecimal quantity=new BigDecimal(Double.toString(item.getQuantity()));
    	    decimal_score=decimal_score.add(score.multiply(quantity));
    	}
    	orderscore_tx.setText("获得"+decimal_score.doubleValue()+"积分");
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return isstartAnimation?false:super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// Resets the flag at the start of every gesture, so only a press that lands on the bottom
		// image can arm the animation.
		isstartAnimation=false;
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Needs more than 50 pixels of vertical travel. A press at y=400 released at y=470 moves
		// 70 down and starts the down animation, and the reverse starts the up animation. Both
		// need an armed gesture.
		if(e2.getY()-e1.getY()>50){
			if(isstartAnimation)
			    orderItemListview.startdownAnimation();
		}
		if(e1.getY()-e2.getY()>50){
			if(isstartAnimation)
			    orderItemListview.startupAnimation();
		}
		return false;
	}
    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param position greater than -1 to show the address details, or -1 to show the edit form
     * @param start the start angle at which the rotation must begin
     * @param end the end angle of the rotation
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = container_address_item.getWidth() / 2.0f;
        final float centerY = container_address_item.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 0.0f, true);
        // First half of the flip, 0 to 90 degrees in 500 ms while speeding up. fillAfter keeps the
        // card edge-on until SwapViews starts the second half, so the face swap is not visible.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // When this half ends, the listener posts SwapViews with the same position to swap faces
        // and finish the turn.
        rotation.setAnimationListener(new DisplayNextView(position));

        container_address_item.startAnimation(rotation);
    }
    /**
     * Clears the reference after dismissing so a later call, or pay() showing a new dialog, does
     * not act on the old one. Any exception is printed and ignored.
     */
    void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
        	// When no dialog was ever shown, mProgress is null here; the resulting exception is
        	// caught and printed.
        	mProgress.dismiss();
        }
        catch (Exception e) {
        	e.printStackTrace();
		}
	}

	/**
	 * Created on the thread that builds the activity, so payment results are handled on the UI
	 * thread and can start activities. Message 1 carries the payment result string in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
			String strRet = (String) msg.obj;
			switch (msg.what) {

			case 1: {
                waitPay=false;
				// 返回结果处理
				closeProgress();
				try {
					// Parses the result string by its markers: memo lies between "memo=" and
					// ";result=", status between "resultStatus=" and ";memo=", with braces
					// removed. "resultStatus={9000};memo={ok};result={...}" gives status "9000"
					// and memo "ok". A missing marker makes substring throw, and the catch shows
					// the raw string instead.
					String memo="memo=";
					int imemoStart=strRet.indexOf("memo=");
					imemoStart+=memo.length();
					int imemoEnd=strRet.indexOf(";result=");
					memo=strRet.substring(imemoStart, imemoEnd).replace("{","").replace("}","");
					String resultStatus="resultStatus=";
					int resultStatusStart=strRet.indexOf("resultStatus=");
					resultStatusStart+=resultStatus.length();
					int resultStatusStartEnd=strRet.indexOf(";memo=");
					resultStatus=strRet.substring(resultStatusStart, resultStatusStartEnd).replace("{","").replace("}","");
					// 判断resultStatus 为“9000”则代表支付成功
					Intent intent=new Intent();
					intent.setClass(CheckOrder.this, DingdanSubmitSuccess.class);
					// dingdanstate 0 marks a paid order and 1 an unpaid one; the waiting path uses
					// 2. The memo and orderId go along in every case.
					if("9000".equals(resultStatus)){
					    //支付宝支付成功后返回页面
						intent.putExtra("dingdanstate", 0);
					}
					else{
						//支付宝支付未成功
						intent.putExtra("dingdanstate", 1);
					}
					intent.putExtra("memo", memo);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showDialog(CheckOrder.this, "提示",
							strRet, R.drawable.infoicon);
				}

				break;
			}

			case WAITPAY_TO_SUCCESS: {
				// Posted as WAITPAY_TO_SUCCESS, this opens the success screen in the waiting state
				// 2 and closes checkout.
				Intent intent=new Intent();
				intent.setClass(CheckOrder.this, DingdanSubmitSuccess.class);
				intent.putExtra("dingdanstate", 2);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				finish();
				break;
			}
			default:
				break;
			}
			// The outer catch keeps a malformed message, such as a non-string obj, from crashing
			// the UI thread.
			super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * the AnimationListener which will be called during the different steps of
	 * the 3D rotation
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
	    /**
	     * The target face to show when the first half ends: -1 for the edit form, any larger value
	     * for the display.
	     */
	    private final int mPosition;

	    private DisplayNextView(int position) {
	        mPosition = position;
	    }

	    public void onAnimationStart(Animation animation) {
	    }

	    public void onAnimationEnd(Animation animation) {
	        // Posting runs the face swap on the next UI loop pass, after the animation framework
	        // has finished with the ended animation.
	        container_address_item.post(new SwapViews(mPosition));
	    }

	    public void onAnimationRepeat(Animation animation) {
	    }
	}
	
	private final class DisplayNextViewEnd implements Animation.AnimationListener {

	    public void onAnimationStart(Animation animation) {
	    }

	    public void onAnimationEnd(Animation animation) {
	    	// After flipping to the display face, shows the address help once, using the same
	    	// preference key as checkisLogin so it appears only once whichever path comes first.
	    	SharedPreferences share=CheckOrder.this.getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
			if("".equals(share.getString("FIRST_USE_ADDRESS", ""))){
				final LinearLayout address_help_ly=(LinearLayout) findViewById(R.id.address_help_ly);
				ImageView address_help=(ImageView) findViewById(R.id.address_help);
				address_help.setImageResource(R.drawable.help_newcustomer2);
				address_help_ly.setBackgroundResource(R.drawable.help_bg);
				address_help_ly.setVisibility(View.VISIBLE);
				address_help_ly.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
					}
				});
				share.edit().putString("FIRST_USE_ADDRESS", "false").commit();
			}
	    }

	    public void onAnimationRepeat(Animation animation) {
	    }
	}
	
	protected void pay(){
		// Cleared first so a later onResume does not start a second payment for the same order.
		waitPay=false;
		PayHelper payHelper=new PayHelper();
		// Sends the validated order and shop order id. The payment result arrives on mHandler as
		// message 1. The progress dialog is shown only when the call returns true, and handler
		// case 1 closes it.
		boolean bRet=payHelper.pay(orderValid, shopOrderId, mHandler,1, CheckOrder.this);
		if(bRet){
			closeProgress();
			mProgress = BaseHelper.showProgress(this, null, "正在支付",
			false, true);
		}
	}
	 /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        /**
         * Runs while the card is edge-on after the first half. It swaps which face is visible,
         * then turns 270 to 360 degrees in 500 ms while slowing down, so the card ends face-on.
         */
        public void run() {
            final float centerX = container_address_item.getWidth() / 2.0f;
            final float centerY = container_address_item.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            if (mPosition > -1) {
                address_detail_edit.setVisibility(View.GONE);
                address_detail.setVisibility(View.VISIBLE);
            	rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 0, false);
            	// Only the turn to the display face gets a listener, which shows the first-use
            	// address help.
            	rotation.setAnimationListener(new DisplayNextViewEnd());
            } else {
                address_detail.setVisibility(View.GONE);
                address_detail_edit.setVisibility(View.VISIBLE);
            	rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 0, false);
            	// When the saved buyer mobile differs from the receiver's phone, the "send to
            	// other" section opens so the edit form shows both numbers.
            	if(receiver_telephone!=null&&userMobile!=null&&!receiver_telephone.equals(userMobile)){
            	    LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
            	    TextView buyOther=(TextView) findViewById(R.id.buyother_tx);
            	    buyother_ly.setVisibility(View.VISIBLE);
			        buyOther.setVisibility(View.GONE);
            	}
            }
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            container_address_item.startAnimation(rotation);
        }
    }
    
    /**
     * Returns all problems joined together, so an empty string means the form is valid. Both phone
     * numbers must be exactly 11 characters. The receiver fields are copied from the form even
     * when errors are found.
     */
    private String checkAddress(){
		 StringBuffer sb=new StringBuffer();
		 sb.append("");
		 if(receiver_ed.getText().length()<=0){
			 sb.append("请填写收货人信息!\n");
		 }
		 if(phone_ed.getText().length()!=11){
			 sb.append("请确认收货人手机号码是否正确!\n");
		 }
		 if(address_ed.getText().length()<=0){
			 sb.append("请填写详细地址信息");
		 }
		 LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
		 // The buyer mobile is checked, and copied into userMobile, only while the "send to other"
		 // section is open.
		 if(buyother_ly.getVisibility()==View.VISIBLE){
			 if(buyerphone_ed.getText().length()!=11){
				 sb.append("请确认您的手机号码是否正确!\n");
			 }else{
				 userMobile=""+buyerphone_ed.getText();
			 }
		 }
		 receiver_name=""+receiver_ed.getText();
		 receiver_telephone=""+phone_ed.getText();
		 receiver_address=""+address_ed.getText();
		 return sb.toString();
	 }
   	//点击提交支付方式显示,判断配送方式,配送费用
    private OnClickListener submitListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// paymentType changes before any check, so a refused press still records the button
			// last pressed.
			paymentType=""+v.getTag();
			EditText fapiao_header_et=(EditText) findViewById(R.id.fapiao_header_et);
			fapiao_header=fapiao_header_et.getText().toString();
			// Checks run in this order: address confirmed, district served, parameters valid,
			// validation present, stock available. Only the first failure is shown.
			if(address_detail.getVisibility()==View.GONE){
				DisplayToast("请提交配送地址信息");
			}else if(peisong_fee<0){
				DisplayToast("非常抱歉,'"+shop.getShopName()+"'尚未开通此地区的配送服务,还请尝试从其它商店挑选此类商品。");
			}
			else if(!checkParameters())
				DisplayToast("请确认收货信息是否正确");
			//检测订单数据合法性
			else if(orderValid==null)
				DisplayToast("订单验证失败");
			else if(orderValid.getOutOfStockList()!=null&&orderValid.getOutOfStockList().size()>0){
				String tempString=outOfStock(orderValid.getOutOfStockList());
				DisplayToast(tempString);
			}else{
		    	//生成订单并提交
		    	Order order=new Order();
		    	// The order takes the address, fee and totals from the last validation state, not
		    	// from a fresh validation.
		    	order.setUserId(userId);
		    	order.setReceiver(receiver_name);
		    	order.setAddress(receiver_address);
		    	order.setPhone(receiver_telephone);
		    	order.setZipCode(receiver_postalcode);
		    	order.setCityCode(receiver_city_code);
		    	order.setProvinceCode(receiver_province_code);
		    	order.setDistractCode(receiver_district_code);
		    	order.setPaymentType(paymentType);
		    	order.setWillingTime(peisong_option);
		    	order.setProductTotalPrice((float)allTotal);
		    	order.setDeliverPrice((float)peisong_fee);
		    	order.setAdjustmentPrice(orderValid.getAdjustmentPrice());
		    	order.setRemark(dingdanremark);
		    	// Without an invoice, both title and content are cleared; with one, only the title
		    	// is set.
		    	if(!fapiao_having){
		    		order.setInvoiceTitle("");
		    		order.setInvoiceContent("");
		    	}
		    	else{
		    		order.setInvoiceTitle(fapiao_header);
		    	}
		    	List<OrderItem> items=new ArrayList<OrderItem>();
		    	order.setOrderItemList(items);
		    	items.addAll(orderItemList);
		    	List<Gift> gifts=orderValid.getGiftList();
		    	//gift 隐式添加到购物商品中
	    		for(int i=0;gifts!=null&&i<gifts.size();i++){
	    			Gift gift=gifts.get(i);
	    			OrderItem orderItem=new OrderItem();
	    			orderItem.setIsGift(1);
	    			orderItem.setPrice(gift.getPrice());
	    			orderItem.setProductId(gift.getProductId());
	    			orderItem.setPropertyValueList(gift.getPropertyValueList());
	    			orderItem.setQuantity(gift.getQuantity());
	    			items.add(orderItem);
	    		}
		    	// Unlike the validation calls, this task runs with the progress dialog. Its reply
		    	// returns as "addorder".
		    	executeCommunicationTask(new AddOrderRemoteTask(CheckOrder.this,order));
			}
		}
	};
	private boolean checkParameters(){
		// Valid when the delivery option is 1 to 3, the district code is not blank, and the fee is
		// not negative.
		return peisong_option>0&&peisong_option<4&&receiver_district_code!=null&&
				receiver_district_code.trim().length()!=0&&!(peisong_fee<0);
	}
	
	private String outOfStock(List<OutOfStock> outOfStockItems){
		// Builds a header line plus one line per missing product, so two missing products give
		// three lines.
		String temp="";
		temp="商品缺货：\n";
		for(int i=0;i<outOfStockItems.size();i++){
			OutOfStock ou=outOfStockItems.get(i);
			temp+="商品:"+ou.getProductName()+"\n";
		}
		return temp;
	}
	
	// 暂存本地
	protected void saveAddress(Address address) {
		// Stores the address in the local database, where checkisLogin's fetchAddress and the
		// local address manager can read it.
		PurchaseAdapter purchaseAdapter=new PurchaseAdapter(this);
		purchaseAdapter.insertPeisong_setup(address);
	}
	
	/**
	 * Picks the starting address: the default from the account's list when logged in, otherwise
	 * the locally saved one. If one is found, it fills the receiver fields, shows the display face
	 * and starts a validation that will not flip the card.
	 */
	private void checkisLogin(){
		Address defaultAdd = null;
		LinearLayout userMobile_ly=(LinearLayout) findViewById(R.address.userMobile_ly);
		final TextView buyOther=(TextView) findViewById(R.id.buyother_tx);
		if(UrlConnect.getIsLogin()){
			// Logged-in users have an account mobile, so the buyer mobile row, the login shortcut
			// and the "send to other" link are hidden.
			buyOther.setVisibility(View.GONE);
			jumpLogin.setVisibility(View.INVISIBLE);
			userMobile_ly.setVisibility(View.GONE);
			UserDetail userDetail=UrlConnect.getUserDetail();
			userId=userDetail.getUserId();
			List<Address> adds=userDetail.getAddressList();
			if(userDetail!=null&&adds.size()>0){
				address_detail_edit.setVisibility(View.GONE);
				address_detail.setVisibility(View.VISIBLE);
				defaultAdd = BussinessUtil.defaultAddress(adds);
				receiver_option=adds.indexOf(defaultAdd);
				// When the default is not in the list, the picker is handed option 1.
				if(receiver_option==-1){
					receiver_option=1;
				}
				//首次使用地址时显示帮助
				SharedPreferences share=this.getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
				if("".equals(share.getString("FIRST_USE_ADDRESS", ""))){
					final LinearLayout address_help_ly=(LinearLayout) findViewById(R.id.address_help_ly);
					ImageView address_help=(ImageView) findViewById(R.id.address_help);
					address_help.setImageResource(R.drawable.help_newcustomer2);
					address_help_ly.setBackgroundResource(R.drawable.help_bg);
					address_help_ly.setVisibility(View.VISIBLE);
					address_help_ly.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setVisibility(View.GONE);
						}
					});
					share.edit().putString("FIRST_USE_ADDRESS", "false").commit();
				}
			}
			
		}
		else{
			buyOther.setVisibility(View.VISIBLE);
			userMobile_ly.setVisibility(View.VISIBLE);
			jumpLogin.setVisibility(View.VISIBLE);
			// Anonymous users fall back to the last locally saved address. If there is none, the
			// edit form stays visible with the preset region.
			defaultAdd=new PurchaseAdapter(this).fetchAddress();
		}
		if(defaultAdd!=null){
			address_detail_edit.setVisibility(View.GONE);
			address_detail.setVisibility(View.VISIBLE);
			addressId=defaultAdd.getAddressId();
			receiver_name=defaultAdd.getReceiver();
			userMobile=defaultAdd.getUserMobile();
			receiver_telephone=defaultAdd.getPhone();
			receiver_province_code=defaultAdd.getProvinceCode();
			receiver_province_name=defaultAdd.getProvinceName();
			receiver_city_code=defaultAdd.getCityCode();
			receiver_city_name=defaultAdd.getCityName();
			receiver_district_code=defaultAdd.getDistractCode();
			receiver_district_name=defaultAdd.getDistractName();
			receiver_address=defaultAdd.getAddress();
			TextView receiver_tx=(TextView) findViewById(R.address.address_username);
			 TextView phone_tx=(TextView) findViewById(R.address.address_phone);
			 TextView dis_tx=(TextView) findViewById(R.address.address_dis);
			 TextView address_tx=(TextView) findViewById(R.address.address_tx);
			 TextView userMobile_tx=(TextView) findViewById(R.address.userMobile);
			userMobile_tx.setText(userMobile);
			 receiver_tx.setText(receiver_name);
			 phone_tx.setText(receiver_telephone);
			 dis_tx.setText(receiver_province_name+"/"+receiver_city_name+"/"+receiver_district_name);
			 address_tx.setText(receiver_address);
			 OrderForValidate vorder=new OrderForValidate();
			 vorder.setOrderItemList(orderItemList);
				// A negative fee is sent as 0, the same rule as the other validation requests.
				if(peisong_fee<0)
					vorder.setDeliverPrice(0);
				else
				    vorder.setDeliverPrice((float)peisong_fee);
				vorder.setDistractCode(receiver_district_code);
			isfanzhuan=false;
				executeCommunicationTaskNoProgressDialog(new ValidateOrderRemoteTask(this,vorder));
		}
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		rightTitle.removeAllViews();
		TextView titleTV=(TextView) findViewById(R.stitle_main.title);
		titleTV.setText("订单确认");
		Button loginBtn=new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back, leftTitle);
		setTextSize(loginBtn, R.dimen.normal);
		setPadding(loginBtn, 0, 0, 0, 0);
		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
		loginBtn.setText("取消");
		leftTitle.addView(loginBtn);
		loginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckOrder.this.finish();
			}
		});
		Button helpBtn=new Button(this);
		setImageByOriginalSize(helpBtn, R.drawable.navbar_button, rightTitle);
		setTextSize(helpBtn, R.dimen.normal);
		setPadding(helpBtn, 0, 0, 0, 0);
		helpBtn.setTextColor(getResources().getColor(R.color.top_button));
		helpBtn.setText("帮助");
		rightTitle.addView(helpBtn);
		helpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the edit face, the buyer section is closed first so the overlay shows the
				// plain form. Closing the overlay again reopens the section if display_buyother is
				// set.
				if(address_detail_edit.getVisibility()==View.VISIBLE){
					LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
					if(buyother_ly.getVisibility()==View.VISIBLE){
				        TextView buyOther=(TextView) findViewById(R.id.buyother_tx);
				        buyother_ly.setVisibility(View.GONE);
				        buyOther.setVisibility(View.VISIBLE);
					}
					final LinearLayout checkorder_help_ly=(LinearLayout) findViewById(R.id.checkorder_help_ly);
					if(checkorder_help_ly.getVisibility()==View.VISIBLE){
						checkorder_help_ly.setVisibility(View.GONE);
						if(display_buyother){
							LinearLayout buyother_ly1=(LinearLayout) findViewById(R.id.buyother_ly);
					        TextView buyOther=(TextView) findViewById(R.id.buyother_tx);
							buyother_ly1.setVisibility(View.VISIBLE);
							buyOther.setVisibility(View.GONE);
						}
					}else{
						ImageView checkorder_help=(ImageView) findViewById(R.id.checkorder_help);
						checkorder_help.setImageResource(R.drawable.help_newcustomer1);
						checkorder_help_ly.setBackgroundResource(R.drawable.help_bg);
						checkorder_help_ly.setVisibility(View.VISIBLE);
						checkorder_help_ly.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								v.setVisibility(View.GONE);
								if(display_buyother){
									LinearLayout buyother_ly=(LinearLayout) findViewById(R.id.buyother_ly);
							        TextView buyOther=(TextView) findViewById(R.id.buyother_tx);
									buyother_ly.setVisibility(View.VISIBLE);
									buyOther.setVisibility(View.GONE);
								}
							}
							});
					}
				}
				else{
					// On the display face, Help toggles the address help overlay instead.
					final LinearLayout address_help_ly=(LinearLayout) findViewById(R.id.address_help_ly);
					if(address_help_ly.getVisibility()==View.VISIBLE)
						address_help_ly.setVisibility(View.GONE);
					else{
						ImageView address_help=(ImageView) findViewById(R.id.address_help);
						address_help.setImageResource(R.drawable.help_newcustomer2);
						address_help_ly.setBackgroundResource(R.drawable.help_bg);
						address_help_ly.setVisibility(View.VISIBLE);
						address_help_ly.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								v.setVisibility(View.GONE);
							}
						});
					}
				}
				
			}
		});
		
	}
	@Override
	protected int getMenuIndex() {
		return 3;
	}
	@Override
	protected void onResume() {
		// onResume also runs after onCreate, when both flags are still false, so this only acts
		// when returning from login or from an unfinished payment.
		super.onResume();
		if(gotoLogin){
			gotoLogin=false;
			// Reloads login state and the default address after the login screen, which may have
			// signed the user in.
			checkisLogin();
		}
		if(waitPay){
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this,mHandler);
			// If the helper is now present and the order id is known, payment starts. Otherwise
			// the order goes to the success screen in the waiting state 2.
			if(mspHelper.isMobile_spExist()){
				if(shopOrderId!=null){
					pay();
				}
			}else{
				Intent intent=new Intent();
				intent.setClass(CheckOrder.this, DingdanSubmitSuccess.class);
				intent.putExtra("dingdanstate", 2);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				finish();
			}
		}
	}

}

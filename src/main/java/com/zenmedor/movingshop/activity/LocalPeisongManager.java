/*
 * Manages the delivery addresses kept by PurchaseAdapter: it lists them, adds one from a form,
 * edits a row in place, deletes a row after confirmation and marks a tapped row as default. Area
 * picking is handed to SpinnerRemoteOfDistrict through startActivityForResult, and
 * onActivityResult sends the answer either to a list row or to the form's area fields. updateView
 * rebuilds the list adapter after each save, edit or delete, so rows always reflect the database.
 * Leaving by the hardware back key or either title button returns the address from fetchAddress as
 * "defaultaddress", or RESULT_CANCELED when nothing is stored.
 */
package com.zenmedor.movingshop.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.SpinnerRemoteOfDistrict;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.util.Rotate3dAnimation;

import java.util.List;

/**
 * Every database action opens its own new PurchaseAdapter instead of keeping one instance for the
 * activity's lifetime.
 */
public class LocalPeisongManager extends WrapActivity{

	/**
	 * List of stored addresses; its height is set in updateView so that every row is laid out at
	 * once.
	 */
	private ListView receiver_detail;
	
	/**
	 * Extra panel for the buyer's own mobile number; while it is visible, checkParameters requires
	 * that number and saveData stores it.
	 */
	private LinearLayout buyother_ly;
	
	private Button sumbitpeisong;
	/**
	 * Area field of the new-address form; tapping it opens the district picker, and its text is
	 * what checkParameters tests for the area.
	 */
	private TextView addresss_dis_et;
	/**
	 * The six code and name fields hold the area last picked for the new-address form;
	 * onActivityResult writes them and saveData copies them into the new Address.
	 */
	private String provinceCode;
	private String districtCode;
	private String cityCode;
	private String provinceName;
	private String districtName;
	private String cityName;
	
	private	Boolean	defaultAdd = true;
	
	public final static int	requestCode_receiver = 1;
	
	private int option = -1;
	private int option_default = 0;
	/**
	 * Stays 1 in every shown path, so saveData and the row editor both write addresses flagged as
	 * default.
	 */
	private Integer IsDefault = 1;
	/**
	 * Row index read from the picker's result; -1 means the result belongs to the new-address
	 * form.
	 */
	private int currentPosition=-1;
	private Class toClass=AccountUpdate.class;
	List<Address> addressDetails;
	private int image_position;
	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first back press is handled here, because a key held down repeats with a growing
	// repeat count.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
		Intent intent = new Intent();
		PurchaseAdapter adapter = new PurchaseAdapter(this);
		// fetchAllAddress runs twice here, once for the null check and once for the size.
		if(adapter.fetchAllAddress()!=null&&adapter.fetchAllAddress().size()>0){
			Address aObject = adapter.fetchAddress();
			Bundle bundle = new Bundle();
			bundle.putSerializable("defaultaddress", aObject);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}else
		{
			setResult(Activity.RESULT_CANCELED, intent);
		}
		finish();
	}
	return super.onKeyDown(keyCode, event);
}

	public final static int REQUESTCODE_UPDATEADRESS = 2;
	
	/**
	 * Every picker launch in this class uses request code 0, so only the result code and the
	 * "currentPosition" extra tell the cases apart.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:{
			Bundle bundle = data.getExtras();
			// The row editor sends its own position in the picker request and the form sends none,
			// so -1 here leads to the form branch below.
			currentPosition = data.getIntExtra("currentPosition", -1);
			// 为已有地址选的区域记在该地址上，新地址的区域不变
			if(currentPosition>-1){
				// getChildAt counts from the first visible child, so this matches the list
				// position only while row 0 is the first child; the full-height list in updateView
				// keeps it that way.
				View view = receiver_detail.getChildAt(currentPosition);
				TextView address_edit_dis = (TextView)view.findViewById(R.address.address_edit_dis);
				// The whole result bundle is kept on the row's area view so that the row's submit
				// button can read the picked codes later.
				address_edit_dis.setTag(bundle);
				address_edit_dis.setText(bundle.getString("provinceName")+"-"+bundle.getString("cityName")+"-"+bundle.getString("districtName"));
				// Leaves the switch, so a row pick never changes the form's area fields.
				break;
			}
			districtCode = bundle.getString("districtCode");
			districtName  = bundle.getString("districtName");
			cityCode = bundle.getString("cityCode");
			cityName = bundle.getString("cityName");
			provinceCode = bundle.getString("provinceCode");
			provinceName = bundle.getString("provinceName");
			// A result with no province empties the area field, and checkParameters then reports a
			// missing area.
			if(provinceName==null){
				addresss_dis_et.setText("");
			}else{
				addresss_dis_et.setText(provinceName+"-"+cityName+"-"+districtName);
			}
		}
		break;

		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.local_peisong_receiver);
		
		// The list view has to be found before init, because init ends with updateView, which
		// fills it.
		receiver_detail = (ListView) findViewById(R.address.receiver_detail);
		init();
	}

	private AddressAdapter adapter;

	/**
	 * Reloads every address and builds a new adapter and click listener each time it runs, so
	 * callers refresh the list simply by calling it again.
	 */
	private void updateView(){
		PurchaseAdapter purchaseAdapter = new PurchaseAdapter(this);
		List<Address> addressList = purchaseAdapter.fetchAllAddress();
		if (addressList != null && addressList.size() > 0) {
			adapter = new AddressAdapter(this, R.layout.local_address_item, R.address.address_username,addressList);
			receiver_detail.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// On a tap of a non-default row, the icons on the old default row and the
					// tapped row are swapped directly, without rebuilding the list.
					if(defaultpostion!=position){
						view.findViewById(R.address.default_addresss_image).setVisibility(View.VISIBLE);
						view.findViewById(R.address.addresss_image).setVisibility(View.GONE);
						View defaultview = receiver_detail.getChildAt(defaultpostion);
						defaultview.findViewById(R.address.default_addresss_image).setVisibility(View.GONE);
						defaultview.findViewById(R.address.addresss_image).setVisibility(View.VISIBLE);
						defaultpostion=position;
					}
					option=position;
					PurchaseAdapter adapter = new PurchaseAdapter(LocalPeisongManager.this);
					// Passes the tapped row's address id to the database, even when the row was
					// already the default.
					adapter.updateDefaultPeisong_setup(((Address) parent.getItemAtPosition(position)).getAddressId());
				}
			});
			
			
			ViewGroup.LayoutParams params = receiver_detail.getLayoutParams();
			// Row count times a fixed height; for example 3 addresses and a dimension of 20 px
			// give 3 × (80 + 20) = 300 px.
			params.height = addressList.size()*(80+this.getResources().getDimensionPixelOffset(R.dimen.address_item_bg)); 
			receiver_detail.setLayoutParams(params); 
			receiver_detail.setAdapter(adapter);
		} else {
			// An empty adapter still gets set, so rows from an earlier load vanish after the last
			// address is deleted.
			adapter = new AddressAdapter(this, R.layout.local_address_item, R.address.address_username);
			receiver_detail.setAdapter(adapter);
			Toast.makeText(this, "配送地址为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		addresss_dis_et = (TextView) findViewById(R.id.addresss_dis_et);
		
		// Sends the form's current codes so that the picker can start from them; the request
		// carries no "currentPosition".
		addresss_dis_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("cityCode", cityCode);
				bundle.putString("districtCode", districtCode);
				bundle.putString("provinceCode", provinceCode);
				intent.putExtras(bundle);
				intent.setClass(LocalPeisongManager.this,SpinnerRemoteOfDistrict.class);
				startActivityForResult(intent, 0);
			}
			
		});
		buyother_ly = (LinearLayout) findViewById(R.id.buyother_ly);

		final TextView buyother_tx = (TextView) findViewById(R.id.buyother_tx);
		final TextView buyme_tx = (TextView) findViewById(R.id.buyme_tx);
		
		buyother_tx.setText("<<送给其他人");
		buyme_tx.setText("<<我是收件人");
		
		buyother_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buyother_ly.setVisibility(View.VISIBLE);
				buyme_tx.setVisibility(View.VISIBLE);
				buyother_tx.setVisibility(View.GONE);
			}

		});
		
		buyme_tx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buyother_ly.setVisibility(View.GONE);
				buyother_tx.setVisibility(View.VISIBLE);
				buyme_tx.setVisibility(View.GONE);
			}
		});
		
		
		sumbitpeisong = (Button) findViewById(R.id.sumbitpeisong);
		sumbitpeisong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// saveData runs only once checkParameters has found nothing to report.
				if(checkParameters()){
					saveData();
				}
			}
		});
		
		// Must run after the views above are bound, because the list refresh needs receiver_detail
		// and the helpers that read the form.
		updateView();
	}

	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears the title containers inherited from the base activity before adding this screen's
		// own buttons.
		rightTitle.removeAllViews();
		leftTitle.removeAllViews();

		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText("收货人信息");
		
		Button lfBtn = new Button(this);
		setImageByOriginalSize(lfBtn, R.drawable.navbar_button_back,leftTitle);
		setPadding(lfBtn, 5, 0, 0, 0);
		setTextSize(lfBtn, R.dimen.normal);
		lfBtn.setText("返回");
		lfBtn.setTextColor(getResources().getColor(R.color.top_button));
						
		// Back button: it sets the same result as the hardware back key before finishing.
		lfBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				PurchaseAdapter adapter = new PurchaseAdapter(LocalPeisongManager.this);
				if(adapter.fetchAllAddress()!=null&&adapter.fetchAllAddress().size()>0){
					Address aObject = adapter.fetchAddress();
					Bundle bundle = new Bundle();
					bundle.putSerializable("defaultaddress", aObject);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}else
				{
					setResult(Activity.RESULT_CANCELED, intent);
				}
				finish();
			}
		});
		leftTitle.addView(lfBtn);
		
		rightTitle.setPadding(5, 5, 10, 5);
		Button rtBtn = this.addRightButton("确认");
		// Confirm button: it sets the same result as the back paths, so confirming does not save
		// the form.
		rtBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				PurchaseAdapter adapter = new PurchaseAdapter(LocalPeisongManager.this);
				if(adapter.fetchAllAddress()!=null&&adapter.fetchAllAddress().size()>0){
					Address aObject = adapter.fetchAddress();
					Bundle bundle = new Bundle();
					bundle.putSerializable("defaultaddress", aObject);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}else
				{
					setResult(Activity.RESULT_CANCELED, intent);
				}
				finish();
			}
		});
		
	}

	@Override
	protected int getMenuIndex() {
		return 3;
	}
	
	
	/**
	 * Gathers every problem into one message instead of stopping at the first one, then shows them
	 * together in a single toast.
	 */
	private boolean checkParameters(){
		boolean resultValue = true;
		TextView receiver = (TextView) findViewById(R.id.username_et);
		String receiver_value = receiver.getText().toString();
		
		TextView userTel = (TextView) findViewById(R.id.phone_et);
		String userTel_value = userTel.getText().toString();
		
		TextView address_dis = (TextView) findViewById(R.id.addresss_dis_et);
		String address_dis_value = address_dis.getText().toString();

		TextView address_detail = (TextView) findViewById(R.id.addresss_detail_et);
		String address_detail_value = address_detail.getText().toString();

		TextView userMoblie = (TextView) findViewById(R.address.buyerphone);
		String userMoblie_value = userMoblie.getText().toString();
		
		StringBuilder suggest = new StringBuilder();
		if(receiver_value==null||receiver_value.trim().equalsIgnoreCase("")){
			suggest.append("请填写收货人信息").append("\n");
		}
		// Only the length is tested: the number must be exactly 11 characters, with no check that
		// they are digits.
		if(userTel_value.length()!=11){
			suggest.append("请确认收货人手机号码是否正确").append("\n");
		}
		if(address_dis_value==null||address_dis_value.trim().equalsIgnoreCase("")){
			suggest.append("请选择配送区域信息").append("\n");
		}
		
		if(address_detail_value==null||address_detail_value.trim().equalsIgnoreCase("")){
			suggest.append("请填写详细地址信息").append("\n");
		}else if(address_detail_value.length()>40){
			suggest.append("详细地址信息不得超过40个字").append("\n");
		}
		
		// The buyer's own number is checked only while the buyer panel is visible.
		if(buyother_ly.getVisibility()==View.VISIBLE){
			if(userMoblie_value==null||userMoblie_value.trim().equalsIgnoreCase("")){
				suggest.append("请确认您的手机号码是否正确").append("\n");
			}
		}
		
		if(suggest.length()>0){
			// Drops the trailing newline; for example "A\nB\n" is shown as "A\nB".
			Toast toast=	Toast.makeText(this,suggest.subSequence(0, suggest.length()-1), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 220);
			toast.show();
			resultValue = false;
		}
		
		return resultValue;
	}
	
	/**
	 * Builds a new Address from the form and the area fields that onActivityResult filled in, so
	 * checkParameters must have passed first.
	 */
	private void saveData(){
		TextView receiverTv = (EditText) findViewById(R.id.username_et);
		String userName = receiverTv.getText().toString();

		TextView userTelTv = (EditText) findViewById(R.id.phone_et);
		String userTel = userTelTv.getText().toString();

		TextView address_detail = (EditText) findViewById(R.id.addresss_detail_et);
		String address_detail_value = address_detail.getText().toString();

		TextView userMoblie = (EditText) findViewById(R.address.buyerphone);
		String userMoblie_value = userMoblie.getText().toString();
		
		Address aObject = new Address();
		aObject.setReceiver(userName);
		aObject.setProvinceCode(provinceCode);
		aObject.setDistractCode(districtCode);
		aObject.setCityCode(cityCode);
		aObject.setProvinceName(provinceName);
		aObject.setDistractName(districtName);
		aObject.setCityName(cityName);
		aObject.setAddress(address_detail_value);
		// The phone field is stored through setUserName.
		aObject.setUserName(userTel);
		aObject.setIsDefault(IsDefault);
		
		// With the buyer panel hidden, the recipient's phone also serves as the buyer's mobile
		// number.
		if (buyother_ly.getVisibility() == View.GONE) {
			userMoblie_value = userTel;
		}
		aObject.setUserMobile(userMoblie_value);
		
		PurchaseAdapter adapter = new PurchaseAdapter(LocalPeisongManager.this);
		adapter.insertPeisong_setup(aObject);
		
		// The list is refreshed before the form is cleared, so the new row appears at once.
		updateView();
		((EditText) findViewById(R.id.username_et)).setText("");
		((EditText) findViewById(R.id.phone_et)).setText("");
		((EditText) findViewById(R.id.addresss_detail_et)).setText("");
		((TextView) findViewById(R.id.addresss_dis_et)).setText("");
		((EditText) findViewById(R.address.buyerphone)).setText("");
		// Only the codes are reset; the area field, which checkParameters reads, was cleared just
		// above.
		provinceCode = null;
		cityCode = null;
		districtCode = null;
			
	}
	
	/**
	 * Position of the row flagged as default; getView writes it and the item-click listener reads
	 * and updates it.
	 */
	private int defaultpostion;
	/**
	 * Each row holds a display panel and an edit panel, and a 3D flip switches between them; the
	 * row also has its own buyer panel and delete controls.
	 */
	class AddressAdapter extends ArrayAdapter<Address> {

		public AddressAdapter(Context context, int resource,
				int textViewResourceId, List<Address> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public AddressAdapter(Context context, int resource,int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}
		
		/**
		 * Listeners are bound again on every call, because convertView may be a recycled row that
		 * still holds another address's handlers.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final Address data = this.getItem(position);
			
			// These final copies of the stored area let the row's listeners fall back to it when
			// no new area has been picked.
			final String provinceCodeV = data.getProvinceCode();
			final String cityCodeV = data.getCityCode();
			final String distractCodeV = data.getDistractCode();
			final String distractNameV = data.getDistractName();
			final String provinceNameV = data.getProvinceName();
			final String cityNameV = data.getCityName();
			// Sent to the picker so that onActivityResult can find this row again.
			final int currentPosition = position;
			
			final int id = data.getAddressId();
			
			View view = super.getView(position, convertView, parent);
			
			final ViewGroup mContainer = (ViewGroup) view.findViewById(R.address.container_address_item);
			final LinearLayout address_detail=(LinearLayout)view.findViewById(R.address.address_detail);
			final LinearLayout address_detail_edit=(LinearLayout)view.findViewById(R.address.address_detail_edit);
			
			final FrameLayout address_delete_frame = (FrameLayout) view.findViewById(R.address.address_delete_frame);
			
			// This row's own buyer panel, which hides the activity field of the same name inside
			// this method.
			final LinearLayout buyother_ly = (LinearLayout) view.findViewById(R.id.buyother_ly);
			final LinearLayout address_edit_linear = (LinearLayout) view.findViewById(R.address.address_edit_linear);
			
			final TextView user_mobile= (TextView) view.findViewById(R.address.userMobile);
			user_mobile.setText(data.getUserMobile());
			final EditText buyer_mobile= (EditText) view.findViewById(R.address.buyerphone);
			buyer_mobile.setText(data.getUserMobile());
			
			final TextView buyother_tx = (TextView) view.findViewById(R.id.buyother_tx);
			final TextView buyme_tx = (TextView) view.findViewById(R.id.buyme_tx);
			buyother_tx.setText("<<送给其他人");
			buyme_tx.setText("<<我是收件人");
			
			buyother_tx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					buyother_ly.setVisibility(View.VISIBLE);
					buyme_tx.setVisibility(View.VISIBLE);
					buyother_tx.setVisibility(View.GONE);
				}
			});
			
			buyme_tx.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					buyother_ly.setVisibility(View.GONE);
					buyother_tx.setVisibility(View.VISIBLE);
					buyme_tx.setVisibility(View.GONE);
				}

			});
			
			
			// The edit image swaps the edit links for the delete confirmation frame;
			// queren_delete_image below swaps them back.
			ImageView address_edit_linear_image = (ImageView) view.findViewById(R.address.address_edit_linear_image);
			address_edit_linear_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					address_edit_linear.setVisibility(View.GONE);
					address_delete_frame.setVisibility(View.VISIBLE);
				}
			});

			
			ImageView queren_delete_image = (ImageView) view.findViewById(R.id.queren_delete_image);
			queren_delete_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					address_edit_linear.setVisibility(View.VISIBLE);
					address_delete_frame.setVisibility(View.GONE);
				}
			});
			
			
			Button detele_address_detail = (Button) view.findViewById(R.address.detele_address_detail);
			// Deletes by the captured address id only after the dialog's positive button, then
			// rebuilds the list so the row is gone.
			detele_address_detail.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                	Dialog dialog = new AlertDialog.Builder(LocalPeisongManager.this).setTitle("是否删除").setMessage("是否删除该配送地址？")

    				.setPositiveButton("是", new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog,
    							int which) {
    						PurchaseAdapter adapter = new PurchaseAdapter(LocalPeisongManager.this);
    						adapter.deletePeisong_setup(id);
    						Toast toast=Toast.makeText(LocalPeisongManager.this,"删除成功！",Toast.LENGTH_SHORT);
    						toast.setGravity(Gravity.TOP, 0, 220);
    						toast.show();   						
    						updateView();
    					}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create();
    				//显示对话框
    			    dialog.show();
                }

			});
			
			
			final TextView address_username = (TextView) view.findViewById(R.address.address_username);
			// Replaces the text that ArrayAdapter put into this view from the item's toString.
			address_username.setText(data.getReceiver() + "");

			final TextView address_phone = (TextView) view.findViewById(R.address.address_phone);
			address_phone.setText(data.getPhone() + "");

			final TextView addresss_dis = (TextView) view.findViewById(R.address.address_dis);
			addresss_dis.setText(data.getProvinceName() + "-" + data.getCityName() + "-" + data.getDistractName());

			final TextView addresss_detail = (TextView) view.findViewById(R.address.address_detail_content);
			addresss_detail.setText(data.getAddress() + "");

			ImageView default_addresss_image = (ImageView) view.findViewById(R.address.default_addresss_image);
			ImageView addresss_image = (ImageView) view.findViewById(R.address.addresss_image);
			// Every row flagged 1 records its own position, so when several rows carry the flag,
			// the last one drawn is kept as defaultpostion.
			if (data.getIsDefault() == 1) {
				default_addresss_image.setVisibility(View.VISIBLE);
				addresss_image.setVisibility(View.GONE);
				defaultpostion = position;
			}else{
				addresss_image.setVisibility(View.VISIBLE);
				default_addresss_image.setVisibility(View.GONE);
			}
			

			ImageView image_button = (ImageView) view.findViewById(R.address.fanzhuan_image);
			image_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A negative position makes SwapViews show the edit panel once the first
					// half-turn ends.
					applyRotation(-1,0,90,address_detail,address_detail_edit,mContainer);
				}
			});
			
			
			final EditText address_edit_username = (EditText) view.findViewById(R.address.address_edit_username);
			address_edit_username.setText(data.getReceiver() + "");

			final EditText address_edit_phone = (EditText) view.findViewById(R.address.address_edit_phone);
			address_edit_phone.setText(data.getPhone() + "");

			final TextView address_edit_dis = (TextView) view.findViewById(R.address.address_edit_dis);
			address_edit_dis.setText(data.getProvinceName() + "-" + data.getCityName() + "-" + data.getDistractName());
			
			// Opens the picker with this row's stored codes and its position, so the result is
			// stored on this row's area view.
			address_edit_dis.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("cityCode", cityCodeV);
					bundle.putString("districtCode", distractCodeV);
					bundle.putString("provinceCode", provinceCodeV);
					bundle.putInt("currentPosition", currentPosition);
					intent.putExtras(bundle);
					intent.setClass(LocalPeisongManager.this,SpinnerRemoteOfDistrict.class);
					startActivityForResult(intent, 0);
				}
			});
			
			final EditText address_edit_detail = (EditText) view.findViewById(R.address.address_edit_detail);
						
			address_edit_detail.setText(data.getAddress() + "");

			final Button submitbutton = (Button) view.findViewById(R.address.submitaddress);
			submitbutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String user = address_edit_username.getText().toString();
					String phone = address_edit_phone.getText().toString();
					String address = address_edit_detail.getText().toString();
					String dis = address_edit_dis.getText().toString();
					String buyer = buyer_mobile.getText().toString();
					// The edit is saved only when the name and address are not blank and the phone
					// is exactly 11 characters; the area text itself is not checked.
					if (!"".equals(user.trim()) && phone.length() == 11&& !"".equals(address.trim())) {
						Address aObject = new Address();
						aObject.setReceiver(user);
						aObject.setUserName(phone);
						aObject.setAddress(address);
						aObject.setAddressId(id);
						aObject.setIsDefault(IsDefault);
	                     
						// Bundle placed here by onActivityResult when an area was picked for this
						// row; it is null otherwise.
						Bundle picked = (Bundle) address_edit_dis.getTag();
						// no new district chosen: keep the stored one
						if(picked==null){
							 aObject.setProvinceCode(provinceCodeV);
							 aObject.setCityCode(cityCodeV);
							 aObject.setDistractCode(distractCodeV);
							 aObject.setProvinceName(provinceNameV);
							 aObject.setCityName(cityNameV);
							 aObject.setDistractName(distractNameV);
						}else{
							aObject.setProvinceCode(picked.getString("provinceCode"));
							aObject.setCityCode(picked.getString("cityCode"));
							aObject.setDistractCode(picked.getString("districtCode"));
							aObject.setProvinceName(picked.getString("provinceName"));
							aObject.setCityName(picked.getString("cityName"));
							aObject.setDistractName(picked.getString("districtName"));
						}

						buyother_ly.getVisibility();
						
						// The display panel is updated before the flip back, so the new values are
						// visible as it turns into view.
						address_username.setText(user);
						address_phone.setText(phone);
						addresss_detail.setText(address);
						addresss_dis.setText(dis);
						// A buyer number that is blank or shorter than 11 characters, such as
						// "12345", is replaced by the recipient's phone.
						if("".equals(buyer.trim())||buyer.length()<11){
							buyer_mobile.setText(phone);
							aObject.setUserMobile(phone);
						}else
						{
							aObject.setUserMobile(buyer);
						}
						
						// Clearing the tag makes the next edit of this row start from the stored
						// area again.
						address_edit_dis.setTag(null);
						
						// A positive position makes SwapViews bring the display panel back.
						applyRotation(1,0,90,address_detail,address_detail_edit,mContainer);
						
						PurchaseAdapter adapter = new PurchaseAdapter(LocalPeisongManager.this);
						adapter.updatePeisong_setup(aObject);
						// Rebuilds every row from the database, replacing the view that was edited
						// in place.
						updateView();
						
					} else {
						DisplayToast("请确认配送信息是否完整!");
					}
				}
			});

			return view;
		}
		
		/**
		 * First half of the flip: it turns the container from start to end degrees around its
		 * center; the listener then swaps the panels and plays the second half.
		 */
		private void applyRotation(int position, float start, float end,LinearLayout address_detail,LinearLayout address_detail_edit,ViewGroup mContainer) {  
	        // The center comes from the container's current size, so it is 0 for a container that
	        // has not been laid out yet.
	        final float centerX = mContainer.getWidth() / 2.0f;
	        final float centerY = mContainer.getHeight() /2.0f;
	        Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 0.0f, true);
	        rotation.setDuration(500);
	        //动画完成后是否保持图片状态 
	        rotation.setFillAfter(true);
	        // Speeds up into the edge-on angle; the second half slows down out of it, so the two
	        // halves join smoothly.
	        rotation.setInterpolator(new AccelerateInterpolator());
	        rotation.setAnimationListener(new DisplayNextView(position,address_detail,address_detail_edit,mContainer));

	        mContainer.startAnimation(rotation);
	    }  

		
	    /**
	     * Carries the flip direction and the row's views from the first half of the animation to
	     * the second.
	     */
	    private final class DisplayNextView implements Animation.AnimationListener {  
	        private final int mPosition;  
	        private ViewGroup mContainer;
	        private LinearLayout address_detail;
	        private LinearLayout address_detail_edit;
	        
	        private DisplayNextView(int position,LinearLayout address_detail,LinearLayout address_detail_edit,ViewGroup mContainer) {  
	            mPosition = position; 
	            this.mContainer=mContainer;
	            this.address_detail=address_detail;
	            this.address_detail_edit=address_detail_edit;
	        }  

	        public void onAnimationStart(Animation animation) { }  

	        public void onAnimationEnd(Animation animation) {  
	            // Posting defers the swap to the container's message queue, so it runs after this
	            // animation callback has returned.
	            mContainer.post(new SwapViews(mPosition,address_detail,address_detail_edit,mContainer));  
	        }  

	        public void onAnimationRepeat(Animation animation) { }  
	    }  

	    /**
	     * Swaps the visible panel while the container is edge-on, then plays the second half-turn.
	     */
	    private final class SwapViews implements Runnable {  
	        private final int mPosition;
	        private ViewGroup mContainer;
	        private LinearLayout address_detail;
	        private LinearLayout address_detail_edit;
	  
	        public SwapViews(int position,LinearLayout address_detail,LinearLayout address_detail_edit,ViewGroup mContainer) {  
	            mPosition = position;  
	            this.mContainer=mContainer;
	            this.address_detail=address_detail;
	            this.address_detail_edit=address_detail_edit;
	        }  

	        public void run() {  
	            // The center is read again here because the container's size may have changed
	            // since the first half started.
	            final float centerX = mContainer.getWidth() / 2.0f;  
	            final float centerY = mContainer.getHeight() / 2.0f; 
	            Rotate3dAnimation rotation;  
	            // A position above -1 means the flip goes back to the display panel, and -1 means
	            // it goes to the edit panel; both cases then turn from 270 to 360 degrees.
	            if (mPosition > -1) { 
	                address_detail_edit.setVisibility(View.GONE);
	                address_detail.setVisibility(View.VISIBLE);
	                address_detail.requestFocus();  
	                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 0.0f, false);  
	            } else {  
	            	address_detail.setVisibility(View.GONE);
	            	address_detail_edit.setVisibility(View.VISIBLE);
	            	address_detail_edit.requestFocus();  
	                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 0.0f, false);  
	            }  
	  
	            rotation.setDuration(500);  
	            rotation.setFillAfter(true);  
	            rotation.setInterpolator(new DecelerateInterpolator());  
	  
	            // Starting this animation on the container replaces the first half, whose
	            // fillAfter had held the container edge-on.
	            mContainer.startAnimation(rotation);  
	        }  
	    }  
	
	}
		
	
}

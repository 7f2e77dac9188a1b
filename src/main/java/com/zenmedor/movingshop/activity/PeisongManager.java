/*
 * Activity that lists the user's delivery addresses, adds new ones and edits, deletes or selects
 * existing ones, then hands the chosen index and the list back to its caller. GetAddressRemoteTask
 * loads the list. Every remote reply comes back through handleCommunicationMessage, keyed by its
 * "request" string, and each successful add, edit or delete starts a fresh load. Rows come from
 * AddressAdapter, and each row flips with a 3D rotation between a display face and an edit face.
 * District picking goes through SpinnerRemoteOfDistrict with request code 0. onActivityResult
 * sends the pick either to the new-address form or to one row's edit field, chosen by
 * currentPosition. The shared state is addressDetails, option and defaultpostion, which the list
 * listeners, the title buttons and the back key all read.
 */
package com.zenmedor.movingshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.zenmedor.movingshop.activity.remote.AddAddressRemoteTask;
import com.zenmedor.movingshop.activity.remote.DelAddressRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetAddressRemoteTask;
import com.zenmedor.movingshop.activity.remote.SpinnerRemoteOfDistrict;
import com.zenmedor.movingshop.activity.remote.UpdateAddressRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.AddressId;
import com.zenmedor.movingshop.util.DetectNetworkUtil;
import com.zenmedor.movingshop.util.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送地址管理
 */
public class PeisongManager extends WrapActivity {

	// 请求更新收货人信息activity
	public static final int requestCode_receiver = 1;

	// 请求更新地址activity
	public final static int REQUESTCODE_UPDATEADRESS = 2;

	/**
	 * List of saved addresses. Its height is set by hand in handleCommunicationMessage so that
	 * every row is shown at once.
	 */
	private ListView receiver_detail;
	private Button sumbitpeisong;

	/**
	 * Region field of the new-address form. A click opens the district picker, and
	 * onActivityResult fills in the text from the pick.
	 */
	private TextView addresss_dis_et;

	/**
	 * List from the latest GetAddress reply, or null before the first reply. The same list object
	 * is given to AddressAdapter, so the rows and this field share it.
	 */
	List<Address> addressDetails;

	/**
	 * Codes from the district picker for the new-address form. saveData sends them and then resets
	 * them to null.
	 */
	private String provinceCode;
	private String districtCode;
	private String cityCode;

	/**
	 * Names from the same pick, used only to build the "province-city-district" text shown in
	 * addresss_dis_et.
	 */
	private String provinceName;
	private String districtName;
	private String cityName;

	// 是否默认添加
	private Boolean defaultAdd = true;

	/**
	 * Index into addressDetails of the chosen address, with -1 meaning none chosen yet. A row tap
	 * sets it, and the title buttons turn -1 into 0 before using it.
	 */
	private int option = -1;
	private int option_default = 0;

	/**
	 * isDefault value written on every address that is added or edited from this screen.
	 */
	private Integer IsDefault = 1;
	/**
	 * Row index that came back with a district pick; -1 means the pick belongs to the new-address
	 * form.
	 */
	private int currentPosition = -1;

	/**
	 * Row currently showing the default marker. getView writes it for each row flagged default,
	 * and a row tap moves it.
	 */
	private int defaultpostion;

	private Class toClass = AccountUpdate.class;

	private int image_position;

	private AddressAdapter adapter;

	/**
	 * Dispatches on the "request" string, compared case-insensitively. There are four branches: a
	 * list load, an add result, an edit result and a delete.
	 */
	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle bundle = msg.getData();
		String request = bundle.getString("request");

		if (request.equalsIgnoreCase("GetAddress")) {
			addressDetails = (List<Address>) bundle
					.getSerializable("addressDetails");
			// Keeps the user's cached address list in step with the list now shown.
			UrlConnect.getUserDetail().setAddressList(addressDetails);

			// For a non-empty list the listeners and the adapter are set again on every reload, so
			// each set of listeners works on the newest addressDetails.
			if (addressDetails != null && addressDetails.size() > 0) {
				adapter = new AddressAdapter(PeisongManager.this,
						R.layout.address_item,
						R.address.address_username, addressDetails);
				// A tap only moves the marker and records the choice as the pending result. It
				// does not finish the activity or change the server's default; the confirm button
				// does that.
				receiver_detail.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();

						// Example: the marker is on row 0 and row 2 is tapped. Row 2 shows the
						// default image, row 0's images are swapped back, and defaultpostion
						// becomes 2. Tapping the marked row skips all of this.
						if (defaultpostion != position) {
							view.findViewById(R.address.default_addresss_image)
									.setVisibility(View.VISIBLE);
							view.findViewById(R.address.addresss_image)
									.setVisibility(View.GONE);
							// 将原先的默认图片去掉
							View item = receiver_detail
									.getChildAt(defaultpostion);
							item.findViewById(R.address.default_addresss_image)
									.setVisibility(View.GONE);
							item.findViewById(R.address.addresss_image)
									.setVisibility(View.VISIBLE);
							defaultpostion = position;
						}

						option = position;
						bundle.putInt("option", position);
						// A new ArrayList is put because Bundle.putSerializable needs a
						// Serializable, and ArrayList is one while List alone is not.
						bundle.putSerializable("addressDetails",
								new ArrayList<Address>(addressDetails));

						intent.putExtras(bundle);

						PeisongManager.this.setResult(RESULT_OK, intent);
					}
				});

				// A long press opens PeisongAddressUpdate for that row's Address. onActivityResult
				// reloads the list only when that screen returns RESULT_OK.
				receiver_detail.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("addressDetail", addressDetails.get(position));
						intent.setClass(PeisongManager.this, PeisongAddressUpdate.class);
						startActivityForResult(intent, REQUESTCODE_UPDATEADRESS);
						return true;
					}
				});

				// The height is the row count times one item height. With 3 addresses and an 80 px
				// item the list gets 240 px, so it never needs to scroll inside itself.
				receiver_detail.setAdapter(adapter);
				ViewGroup.LayoutParams params = receiver_detail
						.getLayoutParams();

				params.height = addressDetails.size()
						* getResources().getDimensionPixelOffset(
								R.dimen.address_item_bg);

				receiver_detail.setLayoutParams(params);
			} else {
				// An empty list still gets an adapter, so the rows from an earlier load disappear.
				adapter = new AddressAdapter(PeisongManager.this,
						R.layout.address_item,
						R.address.address_username, addressDetails);
				receiver_detail.setAdapter(adapter);

				this.DisplayToast("配送地址为空");
			}

		} else if (request.equalsIgnoreCase("addaddress")) {// 增加地址
			// Success flag set by the add task.
			boolean result = bundle.getBoolean("result");
			if (result) {
				this.DisplayToast("添加成功");

				// 通知列表刷新
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// The caller gets RESULT_OK with defaultAdd as soon as an add succeeds, even if
				// the user leaves without confirming.
				b.putBoolean("defaultAdd", defaultAdd);
				intent.putExtras(b); // 把数据装载到intent中
				setResult(RESULT_OK, intent); // 返回时，告诉父窗体，我已经处理好了，你可以刷新了

				// Reloads the list so the new address appears; the reply comes back through the
				// GetAddress branch.
				executeCommunicationTaskNoProgressDialog(new GetAddressRemoteTask(
						PeisongManager.this));
			} else {
				Intent intent = new Intent();
				this.DisplayToast("添加失败，请重试");
				// On failure the result is RESULT_CANCELED and the form keeps nothing, because
				// saveData has already cleared it.
				this.setResult(RESULT_CANCELED, intent);
			}
		} else if (request.equalsIgnoreCase("editaddress")) {
			// Same flow as the add branch but with no defaultAdd extra. The row's display face was
			// already updated in getView's submit handler.
			boolean result = bundle.getBoolean("result");
			if (result) {
				this.DisplayToast("修改成功");
				executeCommunicationTaskNoProgressDialog(new GetAddressRemoteTask(
						PeisongManager.this));
			}

			else {
				Intent intent = new Intent();
				this.DisplayToast("修改失败，请重试");
				this.setResult(RESULT_CANCELED, intent);
			}
		} else if (request.equalsIgnoreCase("deladdress")) {// 删除地址
			// This branch reads no result flag. The toast, RESULT_OK and the reload follow every
			// deladdress reply.
			Toast toast = Toast.makeText(PeisongManager.this,
					"删除成功！", Toast.LENGTH_SHORT);
			// Pinned to the top with a 220 px y offset, like the validation toast in
			// checkParameters.
			toast.setGravity(Gravity.TOP, 0,
					220);
			toast.show();
			Intent intent = new Intent();
			PeisongManager.this.setResult(
					RESULT_OK, intent);
			executeCommunicationTaskNoProgressDialog(new GetAddressRemoteTask(
					PeisongManager.this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, so a held back key does not build
		// the result over and over.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent();
			// Unlike the title back button, option is passed even when it is still -1, and an
			// empty but non-null list still counts as RESULT_OK.
			if (addressDetails != null) {

				Bundle b = new Bundle();
				b.putInt("option", option);
				b.putBoolean("defaultAdd", defaultAdd);
				b.putSerializable("addressDetails", new ArrayList<Address>(
						addressDetails));
				intent.putExtras(b);
				this.setResult(RESULT_OK, intent);
			} else {

				this.setResult(RESULT_CANCELED, intent);
			}
			finish();
		}
		// super.onKeyDown still runs after finish(), so the default back handling also sees the
		// key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Return from the long-press editor. Other results, in practice the district picker's code
		// 0, go to the switch below.
		if (requestCode == REQUESTCODE_UPDATEADRESS) {
			if (resultCode == RESULT_OK) {
				executeCommunicationTaskNoProgressDialog(new GetAddressRemoteTask(this));
			}
			return;
		}
		// The switch looks only at the result code, so any non-editor request that returns
		// RESULT_OK is read as a district pick.
		switch (resultCode) {

		// 区域选择页面返回的参数
		case RESULT_OK:
			Bundle b = data.getExtras();
			// The picker sends currentPosition back only when a row's edit field started it. A
			// pick started from the form falls back to -1.
			currentPosition = data.getIntExtra("currentPosition", -1);

			// 为已有地址选的区域记在该地址上，新地址的区域不变
			// attention: we must findviewById by the childview
			if (currentPosition > -1) {
				// The whole pick bundle is stored as the tag of that row's edit field, and the
				// row's submit handler reads its codes from there. Example: a pick for row 1 shows
				// "Prov-City-Dist" in row 1's field and leaves the form alone.
				TextView v = (TextView) receiver_detail.getChildAt(
						currentPosition).findViewById(
						R.address.address_edit_dis);
				v.setTag(b);
				v.setText(b.getString("provinceName") + "-" + b.getString("cityName") + "-"
						+ b.getString("districtName"));
				break;
			}

			// Form path: the codes and names are kept in fields that saveData and the display text
			// read.
			districtCode = b.getString("districtCode");// 接受
			districtName = b.getString("districtName");
			cityCode = b.getString("cityCode");
			cityName = b.getString("cityName");
			provinceCode = b.getString("provinceCode");
			provinceName = b.getString("provinceName");

			// When no province name comes back, the field is cleared, so checkParameters rejects
			// the form until a region is picked.
			if (provinceName == null) {
				addresss_dis_et.setText("");
			} else {
				addresss_dis_et.setText(provinceName + "-" + cityName + "-"
						+ districtName);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout first, then init(), because init looks up views in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peisong_receiver);
		init();
	}

	/**
	 * Starts the first load with executeCommunicationTask. Later reloads use the
	 * no-progress-dialog variant.
	 */
	private void init() {

		// 获取收货人信息
		executeCommunicationTask(new GetAddressRemoteTask(this));

		addresss_dis_et = (TextView) findViewById(R.id.addresss_dis_et);
		// The form's current codes are passed to the picker. The result comes back in
		// onActivityResult without a currentPosition, so it fills the form.
		addresss_dis_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("cityCode", cityCode);
				bundle.putString("districtCode", districtCode);
				bundle.putString("provinceCode", provinceCode);

				intent.putExtras(bundle);

				intent.setClass(PeisongManager.this,
						SpinnerRemoteOfDistrict.class);
				PeisongManager.this.startActivityForResult(intent, 0);
			}
		});

		receiver_detail = (ListView) findViewById(R.address.receiver_detail);
		sumbitpeisong = (Button) findViewById(R.id.sumbitpeisong);

		// Submits the form only after every check in checkParameters passes.
		sumbitpeisong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (checkParameters()) {
					saveData();
				}
			}
		});

		// Reads "option" from the launching intent and then sets it to 0. When the intent has no
		// extras, the exception is swallowed and option stays -1.
		try {
			Intent intent = getIntent();
			this.option = intent.getExtras().getInt("option");
			this.option = 0;
		} catch (Exception e) {
		}
	}

	@Override
	protected void initTopMenu() {
		// Replaces the base title bar: both side containers are emptied before this screen's own
		// buttons are added.
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText("收货人信息");

		Button lfBtn = new Button(this);
		setImageByOriginalSize(lfBtn, R.drawable.navbar_button_back, leftTitle);
		setPadding(lfBtn, 5, 0, 0, 0);

		setTextSize(lfBtn, R.dimen.normal);
		lfBtn.setText("返回");
		lfBtn.setTextColor(getResources().getColor(R.color.top_button));
		// Back button: returns the list with the chosen index, or index 0 if none was tapped. An
		// empty or missing list returns RESULT_CANCELED.
		lfBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				if (addressDetails != null && addressDetails.size() > 0) {

					if (option == -1) {
						option = 0;
					}
					Bundle b = new Bundle();
					b.putInt("option", option);
					b.putBoolean("defaultAdd", defaultAdd);
					b.putSerializable("addressDetails", new ArrayList<Address>(
							addressDetails));
					intent.putExtras(b);
					PeisongManager.this.setResult(RESULT_OK, intent);
				} else {
					PeisongManager.this.setResult(RESULT_CANCELED, intent);
				}
				finish();
			}

		});
		leftTitle.addView(lfBtn);

		rightTitle.setPadding(5, 5, 10, 5);
		Button rtBtn = addRightButton("确认");
		// Confirm button: marks the chosen address as default on the server, returns the same
		// result as the back button, and finishes without waiting for the update reply.
		rtBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				if (addressDetails != null && addressDetails.size() > 0) {

					if (option == -1) {
						option = 0;
					}

					// option indexes addressDetails directly, so option 2 marks the third address.
					Address a = addressDetails.get(option);
					a.setIsDefault(1);

					executeCommunicationTaskNoProgressDialog(new UpdateAddressRemoteTask(
							PeisongManager.this, a));
					Bundle b = new Bundle();
					b.putInt("option", option);
					b.putBoolean("defaultAdd", defaultAdd);
					b.putSerializable("addressDetails", new ArrayList<Address>(
							addressDetails));
					intent.putExtras(b);
					PeisongManager.this.setResult(RESULT_OK, intent);
				} else {
					PeisongManager.this.setResult(RESULT_CANCELED, intent);
				}

				finish();
			}

		});

	}

	@Override
	protected int getMenuIndex() {
		return 3;
	}

	// 验证数据
	private boolean checkParameters() {
		// Checks the form fields and collects one line for each problem, so the user sees every
		// problem in a single toast.
		String name = ((TextView) findViewById(R.id.username_et)).getText()
				.toString();
		String telephone = ((TextView) findViewById(R.id.phone_et)).getText()
				.toString();

		String addresss_dis_et = ((TextView) findViewById(R.id.addresss_dis_et))
				.getText().toString();
		String addresss_detail_et = ((TextView) findViewById(R.id.addresss_detail_et))
				.getText().toString();

		StringBuilder suggest = new StringBuilder();
		if (name == null || name.trim().equalsIgnoreCase("")) {
			suggest.append("请填写收货人信息").append("\n");
		}
		// Only the length is checked: exactly 11 characters. A 10-digit number fails, and any 11
		// characters pass.
		if (telephone.length() != 11) {
			suggest.append("请确认收货人手机号码是否正确").append("\n");
		}

		if (addresss_dis_et == null || addresss_dis_et.trim().equalsIgnoreCase("")) {
			suggest.append("请选择配送区域信息").append("\n");
		}

		if (addresss_detail_et == null
				|| addresss_detail_et.trim().equalsIgnoreCase("")) {
			suggest.append("请填写详细地址信息").append("\n");
		}

		// subSequence drops the trailing newline. Two problems give "first\nsecond".
		if (suggest.length() > 0) {
			Toast toast = Toast.makeText(PeisongManager.this,
					suggest.subSequence(0, suggest.length() - 1),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 220);
			toast.show();
			return false;
		}
		return true;
	}

	// 保存数据
	private void saveData() {

		// Region codes come from the picker fields, not from the region text, which
		// checkParameters only checks for being non-empty.
		String name = ((EditText) findViewById(R.id.username_et)).getText()
				.toString();
		String telephone = ((EditText) findViewById(R.id.phone_et)).getText()
				.toString();
		String addresss_detail_et = ((EditText) findViewById(R.id.addresss_detail_et))
				.getText().toString();

		Address aObject = new Address();
		aObject.setReceiver(name);

		aObject.setProvinceCode(provinceCode);
		aObject.setDistractCode(districtCode);
		aObject.setCityCode(cityCode);
		aObject.setAddress(addresss_detail_et);
		aObject.setPhone(telephone);
		aObject.setIsDefault(IsDefault);

		// The form is cleared right after the task is handed off, before the add result arrives.
		executeCommunicationTask(new AddAddressRemoteTask(this, aObject));

		// 清空数据
		((EditText) findViewById(R.id.username_et)).setText("");
		((EditText) findViewById(R.id.phone_et)).setText("");
		((EditText) findViewById(R.id.addresss_detail_et)).setText("");
		((TextView) findViewById(R.id.addresss_dis_et)).setText("");
		// Codes are reset so the next address needs a new pick. The names stay but are no longer
		// shown.
		provinceCode = null;
		cityCode = null;
		districtCode = null;
	};

	/**
	 * 自定义地址适配器
	 */
	class AddressAdapter extends ArrayAdapter<Address> {
		/**
		 * textViewResourceId names the TextView that the base getView fills with the item's
		 * toString. getView then overwrites it with the receiver.
		 */
		public AddressAdapter(Context context, int resource,
				int textViewResourceId, List<Address> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Builds one row from the base view and fills both faces. Each listener captures this
		 * row's position, codes and address id, so it acts on this row only. As a side effect it
		 * updates defaultpostion.
		 */
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final Address item = getItem(position);
			final String provinceCodeV, cityCodeV, distractCodeV;
			final int currentPosition;
			final int id;
			currentPosition = position;
			provinceCodeV = item.getProvinceCode();
			cityCodeV = item.getCityCode();
			distractCodeV = item.getDistractCode();
			id = item.getAddressId();
			// May reuse convertView. Every field and listener below is set again, so no state is
			// left over from a previous item.
			View rowView = super.getView(position, convertView, parent);

			final ViewGroup mContainer = (ViewGroup) rowView
					.findViewById(R.address.container_address_item);
			// 地址信息
			final LinearLayout address_detail = (LinearLayout) rowView
					.findViewById(R.address.address_detail);
			// 编辑地址信息
			final LinearLayout address_detail_edit = (LinearLayout) rowView
					.findViewById(R.address.address_detail_edit);
			// 删除时候的确认框
			final FrameLayout address_delete_frame = (FrameLayout) rowView
					.findViewById(R.address.address_delete_frame);
			final LinearLayout address_edit_linear = (LinearLayout) rowView
					.findViewById(R.address.address_edit_linear);

			final ImageView address_edit_linear_image = (ImageView) rowView
					.findViewById(R.address.address_edit_linear_image);
			// The image hides the edit controls and shows the delete confirmation frame.
			// queren_delete_image below switches them back.
			address_edit_linear_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					address_edit_linear.setVisibility(View.GONE);
					address_delete_frame.setVisibility(View.VISIBLE);
				}
			});

			final ImageView queren_delete_image = (ImageView) rowView
					.findViewById(R.id.queren_delete_image);
			queren_delete_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					address_edit_linear.setVisibility(View.VISIBLE);
					address_delete_frame.setVisibility(View.GONE);

				}
			});

			Button detele_address_detail = (Button) rowView
					.findViewById(R.address.detele_address_detail);
			// Deleting needs a confirmation dialog. "Yes" sends this row's address id, and the
			// reply goes to the deladdress branch.
			detele_address_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Dialog dialog = new AlertDialog.Builder(PeisongManager.this)
							.setTitle("是否删除")
							.setMessage("是否删除该配送地址？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											AddressId addressid = new AddressId();
											addressid.setAddressId(id);
											executeCommunicationTask(new DelAddressRemoteTask(
													PeisongManager.this, addressid));

										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).create();

					dialog.show();

				}
			});

			// 获取收货人
			TextView address_username = (TextView) rowView
					.findViewById(R.address.address_username);
			// Concatenating with "" shows a null receiver as the text "null" instead of failing.
			address_username.setText(item.getReceiver() + "");

			// 获取手机号码
			TextView address_phone = (TextView) rowView
					.findViewById(R.address.address_phone);
			address_phone.setText(item.getPhone() + "");

			// 获取配送区域信息
			TextView addresss_dis = (TextView) rowView
					.findViewById(R.address.address_dis);
			addresss_dis.setText(item.getProvinceName() + "-"
					+ item.getCityName() + "-" + item.getDistractName());

			// 配送详细地址
			TextView addresss_detail = (TextView) rowView
					.findViewById(R.address.address_detail_content);
			addresss_detail.setText(item.getAddress() + "");

			// 界定地址项是否是默认项
			ImageView default_addresss_image = (ImageView) rowView
					.findViewById(R.address.default_addresss_image);
			ImageView addresss_image = (ImageView) rowView
					.findViewById(R.address.addresss_image);
			// The default flag from the server decides which marker shows. If several rows are
			// flagged, the last one bound stays in defaultpostion.
			if (item.getIsDefault() == 1) {
				default_addresss_image.setVisibility(View.VISIBLE);
				addresss_image.setVisibility(View.GONE);
				defaultpostion = position;
			} else {
				addresss_image.setVisibility(View.VISIBLE);
				default_addresss_image.setVisibility(View.GONE);
			}

			final ImageView image_button = (ImageView) rowView
					.findViewById(R.address.fanzhuan_image);
			// Flip to the edit face: -1 makes SwapViews show address_detail_edit after the first
			// half of the turn.
			image_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					applyRotation(-1, 0, 90, address_detail,
							address_detail_edit, mContainer);

				}

			});

			// 下面是数据修改的视图
			final EditText address_edit_username = (EditText) rowView
					.findViewById(R.address.address_edit_username);
			address_edit_username.setText(item.getReceiver() + "");
			final EditText address_edit_phone = (EditText) rowView
					.findViewById(R.address.address_edit_phone);
			address_edit_phone.setText(item.getPhone() + "");

			final TextView address_edit_dis = (TextView) rowView
					.findViewById(R.address.address_edit_dis);
			// Shows the row's current region. The tag stays null until a pick is made for this
			// row.
			address_edit_dis.setText(item.getProvinceName() + "-"
					+ item.getCityName() + "-" + item.getDistractName());
			// 跳转到专门的区域选择页面，从这里选择
			address_edit_dis.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();

					Bundle bundle = new Bundle();

					bundle.putString("cityCode", cityCodeV);
					bundle.putString("districtCode", distractCodeV);
					bundle.putString("provinceCode", provinceCodeV);

					// 添加当前地址的position
					bundle.putInt("currentPosition", currentPosition);
					intent.putExtras(bundle);

					intent.setClass(PeisongManager.this,
							SpinnerRemoteOfDistrict.class);

					PeisongManager.this.startActivityForResult(intent, 0);

				}
			});

			final EditText address_edit_detail = (EditText) rowView
					.findViewById(R.address.address_edit_detail);
			address_edit_detail.setText(item.getAddress() + "");

			Button button = (Button) rowView
					.findViewById(R.address.submitaddress);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String user = address_edit_username.getText().toString();
					String phone = address_edit_phone.getText().toString();
					String address = address_edit_detail.getText().toString();
					String dis = address_edit_dis.getText().toString();
					// Requires a non-blank receiver and detail and an 11-character phone. The
					// region is not checked because the row always has codes.
					if (user.trim().length() > 0 && phone.length() == 11
							&& address.trim().length() > 0) {
						Address aObject = new Address();
						aObject.setReceiver(user);
						aObject.setPhone(phone);
						aObject.setAddress(address);
						aObject.setAddressId(id);
						aObject.setIsDefault(IsDefault);

						// A pick made for this row overrides the region. Without one, the codes
						// captured when the row was bound are sent.
						Bundle picked = (Bundle) address_edit_dis.getTag();
						if (picked == null) {
							aObject.setProvinceCode(provinceCodeV);
							aObject.setCityCode(cityCodeV);
							aObject.setDistractCode(distractCodeV);
						} else {
							aObject.setProvinceCode(picked.getString("provinceCode"));
							aObject.setCityCode(picked.getString("cityCode"));
							aObject.setDistractCode(picked.getString("districtCode"));
						}
						// The display face is updated before the server replies. The reload after
						// a successful edit replaces it with the stored data.
						address_username.setText(user);
						address_phone.setText(phone);
						addresss_detail.setText(address);
						addresss_dis.setText(dis);

						// Clears the pick so a later submit from this row does not reuse it.
						address_edit_dis.setTag(null);

						executeCommunicationTaskNoProgressDialog(new UpdateAddressRemoteTask(
								PeisongManager.this, aObject));
						// Flips back to the display face only when a network is present. Otherwise
						// the row stays in edit mode.
						boolean connected = DetectNetworkUtil
								.getNetworkState(PeisongManager.this);
						if (connected == true) {
							applyRotation(1, 0, 90, address_detail,
									address_detail_edit, mContainer);
						}
					} else {
						PeisongManager.this.DisplayToast("请确认配送信息是否完整!");
					}

				}
			});
			return rowView;
		}

		/**
		 * Flips the item container with a {@link Rotate3dAnimation}.
		 */
		private void applyRotation(int position, float start, float end,
				LinearLayout address_detail, LinearLayout address_detail_edit,
				ViewGroup mContainer) {
			// Find the center of the container
			final float centerX = mContainer.getWidth() / 2.0f;
			// The pivot is the container's centre at its current size. The first half turns from
			// start to end with acceleration, and the listener then swaps the faces.
			final float centerY = mContainer.getHeight() / 2.0f;

			// Create a new 3D rotation with the supplied parameter
			// The animation listener is used to trigger the next animation
			final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
					centerX, centerY, 0, true);

			// Each half takes 500 ms. fillAfter holds the last frame so the container does not
			// jump back before the second half starts.
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new DisplayNextView(position,
					address_detail, address_detail_edit, mContainer));

			mContainer.startAnimation(rotation);

		}

		/**
		 * This class listens for the end of the first half of the animation. It
		 * then posts a new action that effectively swaps the views when the
		 * container is rotated 90 degrees and thus invisible.
		 */
		private final class DisplayNextView implements AnimationListener {
			/**
			 * Direction flag passed on to SwapViews: -1 shows the edit face, and anything above -1
			 * shows the display face.
			 */
			private final int mPosition;
			private ViewGroup mContainer;
			private LinearLayout address_detail, address_detail_edit;

			private DisplayNextView(int position,
					LinearLayout address_detail,
					LinearLayout address_detail_edit, ViewGroup mContainer) {
				mPosition = position;
				this.mContainer = mContainer;
				this.address_detail = address_detail;
				this.address_detail_edit = address_detail_edit;
			}

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The swap is posted to the container, so it runs in a later pass of the UI
				// thread, after this callback returns.
				mContainer.post(new SwapViews(mPosition, address_detail,
						address_detail_edit, mContainer));
			}

			public void onAnimationRepeat(Animation animation) {
			}
		}

		/**
		 * This class is responsible for swapping the views and start the second
		 * half of the animation.
		 */
		private final class SwapViews implements Runnable {
			private final int mPosition;
			private ViewGroup mContainer;
			private LinearLayout address_detail, address_detail_edit;

			public SwapViews(int position, LinearLayout address_detail,
					LinearLayout address_detail_edit, ViewGroup mContainer) {
				mPosition = position;
				this.mContainer = mContainer;
				this.address_detail = address_detail;
				this.address_detail_edit = address_detail_edit;
			}

			public void run() {
				final float centerX = mContainer.getWidth() / 2.0f;
				final float centerY = mContainer.getHeight() / 2.0f;
				Rotate3dAnimation rotation = null;

				// Both branches finish the turn with the same 270 to 360 rotation. Only the face
				// made visible and given focus differs.
				if (mPosition > -1) {
					address_detail_edit.setVisibility(View.GONE);
					address_detail.setVisibility(View.VISIBLE);
					address_detail.requestFocus();

					rotation = new Rotate3dAnimation(270, 360, centerX,
							centerY, 0, false);
				} else {
					address_detail.setVisibility(View.GONE);
					address_detail_edit.setVisibility(View.VISIBLE);
					address_detail_edit.requestFocus();

					rotation = new Rotate3dAnimation(270, 360, centerX,
							centerY, 0, false);
				}

				rotation.setDuration(500);
				rotation.setFillAfter(true);
				// Decelerating here mirrors the accelerating first half, so the flip slows into
				// place.
				rotation.setInterpolator(new DecelerateInterpolator());

				mContainer.startAnimation(rotation);
			}
		}

	}

}

/*
 * Lists the user's delivery addresses, lets one be marked as chosen, and returns the choice to the
 * caller. The address list is fetched in onCreate and fetched again after the add screen reports
 * success. Each reply rebuilds all rows through updateView. option holds the chosen index: it
 * starts from the caller's extra and is changed by row taps, or by defaultAdd after an add. The
 * confirm button sends option and the list back to the caller.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetAddressRemoteTask;
import com.zenmedor.movingshop.entity.Address;

import java.util.ArrayList;
import java.util.List;

public class PeiSongReceiverMessage extends SWrapActivity {

	/**
	 * Index of the marked address; -1 marks no row.
	 */
	private int option = -1;

	/**
	 * Set from the add screen's result. When true, every later address reply selects the last
	 * entry, and it stays as set until the next add result.
	 */
	private boolean defaultAdd = false;

	List<Address> addressDetails;

	public static final int REQUESTCODE_ADDADRESS = 1;

	@Override
	public void handleCommunicationMessage(Message msg) {
		Bundle bundle = msg.getData();

		if (bundle.getString("request").equalsIgnoreCase("GetAddress")) {

			addressDetails = (List<Address>) bundle.getSerializable("addressDetails");

			if (addressDetails != null && addressDetails.size() > 0) {

				if (defaultAdd) {
					// Example: three addresses give option 2, which marks the third row.
					option = addressDetails.size() - 1;
				}

				updateView();

			} else if (addressDetails != null && addressDetails.size() == 0) {
				DisplayToast("收货人信息为空");
				return;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_ADDADRESS:
			switch (resultCode) {
			case RESULT_OK:
				// Only a RESULT_OK reply to the add request triggers a refetch; other result codes
				// are ignored.
				defaultAdd = data.getExtras().getBoolean("defaultAdd");
				executeCommunicationTask(new GetAddressRemoteTask(this));

				break;
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peisong_receiver);

		executeCommunicationTask(new GetAddressRemoteTask(this));

		Intent intent = getIntent();

		option = intent.getExtras().getInt("option");

	}

	private void updateView() {
		LinearLayout body = (LinearLayout) this.findViewById(R.peisong_receiver.body);
		// All rows are removed and re-inflated, so every call redraws the whole list using the
		// current option.
		body.removeAllViews();

		LayoutInflater factory = LayoutInflater.from(this);

		for (int m = 0; m < addressDetails.size(); m++) {
			Address addressDetail = addressDetails.get(m);
			View item1 = factory.inflate(R.layout.peisong_receiver_item, null);
			((TextView) item1.findViewById(R.id.item_title)).setText("收货人" + (m + 1));
			((TextView) item1.findViewById(R.id.receiver)).setText(addressDetail
					.getReceiver());
			((TextView) item1.findViewById(R.id.province))
					.setText(addressDetail.getProvinceName() + "\\"
							+ addressDetail.getCityName() + "\\"
							+ addressDetail.getDistractName());
			((TextView) item1.findViewById(R.id.address)).setText(addressDetail
					.getAddress());
			((TextView) item1.findViewById(R.id.zipcode)).setText(addressDetail
					.getZipCode());
			((TextView) item1.findViewById(R.id.phone)).setText(addressDetail
					.getPhone());

			// The tag stores the row index so that the click listener can recover which address
			// was tapped.
			item1.setTag(m);
			body.addView(item1);

			TextView sign = (TextView) item1.findViewById(R.id.sign);

			// Only the row whose index equals option shows its mark. The rest are INVISIBLE rather
			// than GONE, so the layout spacing does not change.
			if (m == option) {
				sign.setVisibility(View.VISIBLE);
			} else {
				sign.setVisibility(View.INVISIBLE);
			}

			item1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Changing the selection rebuilds every row to move the mark.
					option = (Integer) v.getTag();
					updateView();
				}

			});

		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu1();

		TextView tv = (TextView) findViewById(R.stitle_main.title);
		tv.setText("收货人信息@" + actvityShop.getShopName());

		leftTitle.removeAllViews();

		leftTitle.setPadding(5, 5, 10, 5);

		Button rtBtn = addLeftButton("确认");
		rtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				if (addressDetails != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("option", option);
					// The list is copied into an ArrayList so that its static type is Serializable
					// and it can be stored in the bundle.
					bundle.putSerializable("addressDetails", new ArrayList<Address>(
							addressDetails));

					intent.putExtras(bundle);

					PeiSongReceiverMessage.this.setResult(RESULT_OK, intent);
				} else {
					// If no list has arrived yet, the caller receives RESULT_CANCELED with no
					// extras.
					PeiSongReceiverMessage.this.setResult(RESULT_CANCELED, intent);
				}

				finish();
			}

		});

		

		rightTitle.removeAllViews();
		rightTitle.setPadding(5, 5, 10, 5);

		Button finishBtn = addRightButton("添加");

		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PeiSongReceiverMessage.this, PeisongAddressAdd.class);

				startActivityForResult(intent, REQUESTCODE_ADDADRESS);

			}

		});

	}

	protected int getMenuIndex() {
		return 3;
	}

}

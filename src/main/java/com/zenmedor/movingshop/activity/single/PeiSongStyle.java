/*
 * Lets the user pick one of three delivery options and returns the choice to the caller. The
 * incoming peisong_option extra sets the initial mark. Each row tap marks its own row, returns the
 * option together with the stored time as a RESULT_OK result, and closes the screen. time is
 * filled only by onActivityResult.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;

public class PeiSongStyle extends SWrapActivity {

	private String time;

	/**
	 * Selected row, from 1 to 3. It is read from the intent, with 1 as the default.
	 */
	private int option;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the result code is checked. RESULT_OK stores the returned time, RESULT_CANCELED
		// clears it to an empty string, and other codes leave it unchanged. time stays null until
		// a result arrives.
		switch (resultCode) {
		case RESULT_OK:
			time = data.getExtras().getString("time");

			break;
		case RESULT_CANCELED:
			time = "";
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peisong_style);

		option = this.getIntent().getIntExtra("peisong_option", 1);
		updateView();

		TableRow row1 = (TableRow) findViewById(R.peisongstyle.row1);
		row1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				option = 1;
				updateView();

				Intent intent = new Intent();
				// The class set here is not started; the intent only carries the result bundle
				// back through setResult.
				intent.setClass(PeiSongStyle.this, CheckOrder.class);

				Bundle bundle = new Bundle();
				bundle.putInt("option", option);
				bundle.putString("time", time);
				intent.putExtras(bundle);
				PeiSongStyle.this.setResult(RESULT_OK, intent);
				finish();

			}

		});

		TableRow row2 = (TableRow) findViewById(R.peisongstyle.row2);
		row2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				option = 2;
				updateView();

				Intent intent = new Intent();
				intent.setClass(PeiSongStyle.this, CheckOrder.class);

				Bundle bundle = new Bundle();
				bundle.putInt("option", option);
				bundle.putString("time", time);
				intent.putExtras(bundle);
				PeiSongStyle.this.setResult(RESULT_OK, intent);
				finish();

			}

		});

		TableRow row3 = (TableRow) findViewById(R.peisongstyle.row3);
		row3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				option = 3;
				updateView();

				Intent intent = new Intent();
				intent.setClass(PeiSongStyle.this, CheckOrder.class);

				Bundle bundle = new Bundle();
				bundle.putInt("option", option);
				bundle.putString("time", time);
				intent.putExtras(bundle);

				PeiSongStyle.this.setResult(RESULT_OK, intent);
				finish();

			}

		});

	}

	/**
	 * Hides all three marks and then shows one. Any option other than 1 or 2, for example 0 or 4,
	 * marks row 3.
	 */
	private void updateView() {
		ImageView row1sign = (ImageView) findViewById(R.peisongstyle.row1sign);
		ImageView row2sign = (ImageView) findViewById(R.peisongstyle.row2sign);
		ImageView row3sign = (ImageView) findViewById(R.peisongstyle.row3sign);

		row1sign.setVisibility(View.INVISIBLE);
		row2sign.setVisibility(View.INVISIBLE);
		row3sign.setVisibility(View.INVISIBLE);

		if (option == 1) {
			row1sign.setVisibility(View.VISIBLE);
		} else if (option == 2) {
			row2sign.setVisibility(View.VISIBLE);
		} else {
			row3sign.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu1();

		rightTitle.removeAllViews();

		TextView tv = (TextView) findViewById(R.stitle_main.title);
		tv.setText("送货时间");

		Button loginBtn = addLeftButton("取消");

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Because this closes without calling setResult, the caller receives
				// RESULT_CANCELED.
				finish();
			}
		});
	}

	protected int getMenuIndex() {
		return 3;
	}
}

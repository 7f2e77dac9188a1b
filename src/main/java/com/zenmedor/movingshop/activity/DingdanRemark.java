/*
 * Lets the user edit an order remark on its own screen. The text passed in under "remark" fills a
 * five-line editor. The top bar offers a cancel button, which closes the screen with no result,
 * and a submit button, which returns the edited text to the caller with RESULT_OK. The bar is
 * rebuilt on every resume.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.util.widget.TableControl;

public class DingdanRemark extends WrapActivity {

	/**
	 * Created in onCreate and read by the submit listener when it builds the result intent.
	 */
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);
		Intent intent = getIntent();
		LinearLayout container = (LinearLayout) findViewById(R.id.shoppingcart);

		container.setGravity(Gravity.CENTER);
		// The table and the editor share one width: the width dimension in pixels minus 20, so 480
		// gives 460. The height wraps the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.width) - 20,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TableControl tableControl = new TableControl(this, false, 2, 1);
		tableControl.tableLayout.setLayoutParams(params);
		// Row 0 holds an empty label, so the editor sits in row 1 of the two-row table.
		tableControl.setCell(0, 0, "");
		String remark = intent.getStringExtra("remark");
		editText = new EditText(this);
		editText.setBackgroundResource(R.drawable.filled_box);
		editText.setBackgroundColor(Color.WHITE);
		editText.setLayoutParams(params);
		editText.setLines(5);
		editText.setText(remark);
		tableControl.setCell(1, 0, editText);
		container.addView(tableControl.tableLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the top bar on each resume. initTopMenu clears both title areas first, so
		// repeated resumes do not stack duplicate buttons.
		initTopMenu();
	}

	@Override
	protected void initTopMenu(){
		super.initTopMenu() ;
		rightTitle.removeAllViews();
		leftTitle.removeAllViews();
		TextView title_txt = (TextView)findViewById(R.title_main.title);
		title_txt.setText("订单备注");

		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn,R.drawable.navbar_button_back, leftTitle);
		setTextSize(loginBtn,R.dimen.normal);
		setPadding(loginBtn,0,0,0,0);

		loginBtn.setTextColor(getResources().getColor(R.color.top_button));
		loginBtn.setText("取消");
		leftTitle.addView(loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Closes without calling setResult, so the caller sees a cancelled result and the
				// edited remark is dropped.
				finish();
			}
		});

		Button submitBtn = new Button(this);
		setImageByOriginalSize(submitBtn,R.drawable.navbar_button, leftTitle);
		setTextSize(submitBtn,R.dimen.normal);
		setPadding(submitBtn,0,0,0,0);

		submitBtn.setTextColor(getResources().getColor(R.color.top_button));
		submitBtn.setText("提交");
		rightTitle.addView(submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(DingdanRemark.this,CheckOrder.class);
				Bundle bundle = new Bundle();
				// The caller reads the edited text under the "dingdanremark" key. An emptied
				// editor sends an empty string rather than null.
				bundle.putString("dingdanremark", editText.getText().toString());
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	protected int getMenuIndex(){
		return 2 ;
	}

}

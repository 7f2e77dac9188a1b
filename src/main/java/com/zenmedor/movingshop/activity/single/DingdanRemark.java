/*
 * Lets the user edit an order remark and hands it back to the screen that started this one. The
 * text arrives under "remark" and is shown in a five-line box inside a two-row TableControl. The
 * submit button returns it as RESULT_OK under "dingdanremark", while the cancel button just closes
 * the screen.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.util.widget.TableControl;

public class DingdanRemark extends SWrapActivity {
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the shoppingcart layout and adds the table into its container, centred.
        setContentView(R.layout.shoppingcart);

        Intent intent = getIntent();

        LinearLayout ll_dingdanremark = (LinearLayout) findViewById(R.id.shoppingcart);
        ll_dingdanremark.setGravity(Gravity.CENTER);

        // The table and the text box both take the width dimension minus 20 pixels, with height
        // following the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.width) - 20, ViewGroup.LayoutParams.WRAP_CONTENT);

        TableControl table = new TableControl(this, false, 2, 1);
        table.tableLayout.setLayoutParams(params);
        // Row 0 is left as an empty cell; row 1 holds the editor.
        table.setCell(0, 0, "");


        String dingdanremark = intent.getStringExtra("remark");
        editText = new EditText(this);
        editText.setBackgroundResource(R.drawable.filled_box);
        editText.setBackgroundColor(Color.WHITE);
        editText.setLayoutParams(params);
        editText.setLines(5);
        // A null extra leaves the box empty.
        editText.setText(dingdanremark);
        table.setCell(1, 0, editText);


        ll_dingdanremark.addView(table.tableLayout);
    }

    protected void initTopMenu() {
        super.initTopMenu();
        // Both sides are cleared first because onResume calls this method again on every resume,
        // so buttons are not added twice.
        rightTitle.removeAllViews();
        leftTitle.removeAllViews();
        TextView titleTv = (TextView) findViewById(R.stitle_main.title);
        titleTv.setText("订单备注");

        Button loginBtn = new Button(this);
        setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back, leftTitle);
        setTextSize(loginBtn, R.dimen.normal);
        setPadding(loginBtn, 0, 0, 0, 0);
        loginBtn.setTextColor(getResources().getColor(R.color.top_button));
        loginBtn.setText("取消");
        leftTitle.addView(loginBtn);
        // Finishing without setResult leaves the result as canceled, so the caller gets no remark
        // back.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        Button submitBtn = new Button(this);
        setImageByOriginalSize(submitBtn, R.drawable.navbar_button, leftTitle);
        setTextSize(submitBtn, R.dimen.normal);
        setPadding(submitBtn, 0, 0, 0, 0);
        submitBtn.setTextColor(getResources().getColor(R.color.top_button));
        submitBtn.setText("提交");
        rightTitle.addView(submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DingdanRemark.this, CheckOrder.class);
                Bundle bundle = new Bundle();
                // The caller reads the text under "dingdanremark", a different key from the
                // "remark" it passed in.
                bundle.putString("dingdanremark", editText.getText().toString());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopMenu();
    }

    @Override
    protected int getMenuIndex() {
        return 3;
    }
}

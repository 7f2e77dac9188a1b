/*
 * Lets the user enter a reason and cancel one order. onCreate reads the order id from the
 * launching intent and builds a TableControl whose rows 0 to 2 hold an empty cell, a label and a
 * five-line text box. initTopMenu, rerun on every resume, puts a back button and a submit button
 * in the title bar. Submit sends an OrderCancel carrying the id and the reason through
 * executeCommunicationTask. A successful reply reaches handleCommunicationMessage, which opens
 * DingdanList with a refresh flag of 1.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.CancelOrderRemoteTask;
import com.zenmedor.movingshop.entity.OrderCancel;
import com.zenmedor.movingshop.util.widget.TableControl;

public class DingdanCancel extends WrapActivity
{


    /**
     * Taken from the "orderId" intent extra, or -1 when the extra is absent, and sent unchanged
     * with the cancel request.
     */
    private int orderId;
    /**
     * Created in onCreate and read only when the submit button is pressed.
     */
    private EditText editText;
    /**
     * 网络链接失败时的消息处理
     */
    @Override
    public void handleCommunicationMessageOfFailure(Message msg)
    {
        super.handleCommunicationMessageOfFailure(msg);
    }

    /**
     * 网络链接正常时的消息处理
     */
    @Override
    public void handleCommunicationMessage(Message msg)
    {
        Bundle data = msg.getData();
        String request = data.getString("request");
        // The result is not used: any successful reply returns to the order list
        request.equalsIgnoreCase("getOrder");
        // Returns to the order list and asks it to refresh through the "refresh" extra set to 1;
        // this activity is not finished here.
        Intent intent = new Intent();
        intent.setClass(this, DingdanList.class);
        Bundle bundle = new Bundle();
        bundle.putInt("refresh", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart);
        LinearLayout shoppingcartLayout = (LinearLayout) findViewById(R.id.shoppingcart);
        shoppingcartLayout.setGravity(Gravity.CENTER);
        orderId = getIntent().getIntExtra("orderId", -1);
        // Shared by the table and the text box: the width is the R.dimen.width dimension less 30
        // pixels, so a 480-pixel dimension makes both 450 pixels wide.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.width) - 30,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TableControl tableControl = new TableControl(this, false, 3, 1);
        tableControl.tableLayout.setLayoutParams(layoutParams);
        // Row 0 is left empty, row 1 carries the label and row 2 holds the text box added below.
        tableControl.setCell(0, 0, "");
        tableControl.setCell(1, 0, "取消订单理由");
        editText = new EditText(this);
        editText.setBackgroundResource(R.drawable.filled_box);
        editText.setBackgroundColor(Color.WHITE);
        editText.setLayoutParams(layoutParams);
        editText.setLines(5);

        tableControl.setCell(2, 0, editText);

        shoppingcartLayout.addView(tableControl.tableLayout);

    }

    public void onResume()
    {
        super.onResume();
        initTopMenu();
    }

    protected void onPause()
    {
        super.onPause();

    }

    protected void initTopMenu()
    {
        super.initTopMenu();
        // Both title areas are emptied before buttons are added, so repeated resumes leave one
        // back button and one submit button.
        rightTitle.removeAllViews();
        leftTitle.removeAllViews();
        TextView tv = (TextView) findViewById(R.title_main.title);
        tv.setText("取消订单");
        Button loginBtn = new Button(this);
        setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back, leftTitle);
        setTextSize(loginBtn, R.dimen.normal);
        setPadding(loginBtn, 0, 0, 0, 0);
        loginBtn.setTextColor(getResources().getColor(R.color.top_button));
        loginBtn.setText("取消");
        leftTitle.addView(loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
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
        submitBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                OrderCancel order = new OrderCancel();
                order.setOrderId(orderId);
                // The blank check trims the text, but the untrimmed text is what gets sent: "   "
                // shows the centered prompt and sends nothing, while " late " is sent as " late ".
                if (editText.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(DingdanCancel.this, "请填写取消理由", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    order.setReason(editText.getText().toString());
                    executeCommunicationTask(new CancelOrderRemoteTask(DingdanCancel.this, order));
                }
            }
        });
    }

    /**
     * Returns the same index that DingdanDetail returns to the base class.
     */
    @Override
    protected int getMenuIndex()
    {
        return 3;
    }

    
}

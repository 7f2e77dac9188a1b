/*
 * Confirmation screen shown after an order is submitted or paid. The "dingdanstate" extra changes
 * the headline only when it equals PAY_DINGDAN_SUCCESS. The "orderId" extra is kept for the
 * view-order button, which opens the order detail when logged in and the login screen otherwise.
 * Both buttons finish this screen after starting the next one.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.DingdanSingleDetail;
import com.zenmedor.movingshop.activity.Login;
import com.zenmedor.movingshop.activity.MyDingdan;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.base.UrlConnect;

public class DingdanSubmitSuccess extends SWrapActivity {
    /**
     * State codes compared against the "dingdanstate" extra; only PAY_DINGDAN_SUCCESS is checked
     * in this class.
     */
    public static final int  ADD_DINGDAN = 1;
    public static final int  PAY_DINGDAN_SUCCESS = 0;
    public static final int  WAITPAY_DINGDAN = 2;
    /**
     * Order id from the intent, or -1 when the extra is absent; passed unchanged to the detail
     * screen.
     */
    public int orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_submit_success);
        // The default -1 matches none of the state codes, so the headline keeps the layout's own
        // text.
        int dingdanstate = getIntent().getIntExtra("dingdanstate",-1);
        orderId = getIntent().getIntExtra("orderId",-1);

        TextView dingdanState_tx = (TextView) findViewById(R.id.dingdanstate);
        if(dingdanstate==PAY_DINGDAN_SUCCESS){
            dingdanState_tx.setText("订单支付成功！");
        }

        updateView();
    }

    public void updateView(){
        Button continuePurchase =  (Button)findViewById(R.id.continue_purchase);
        continuePurchase.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              Intent intent = new Intent();
              intent.setClass( DingdanSubmitSuccess.this, com.zenmedor.movingshop.activity.Index.class);
              startActivity(intent);
              finish();
          }
        });

        Button viewOrder = (Button) findViewById(R.id.view_order);
        viewOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (UrlConnect.getIsLogin()) {
                    intent.putExtra("orderId",orderId);
                    intent.setClass(DingdanSubmitSuccess.this,DingdanSingleDetail.class);
                } else {
                    intent.setClass(DingdanSubmitSuccess.this,Login.class);
                    Bundle data = new Bundle();
                    data.putSerializable("toLoginSuccessClass",  MyDingdan.class);
                    data.putString("message","请先登录，方可查看订单。");
                    intent.putExtras(data);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    protected void initTopMenu() {
        super.initTopMenu();
        TextView titleTv = (TextView) findViewById(R.stitle_main.title);
        titleTv.setText("订单确认");
    }


    @Override
    protected int getMenuIndex() {
        return 3;
    }

    /**
     * Dialog cancel listener that forwards a back-key press to the given activity with a null
     * KeyEvent, so the onKeyDown it reaches must accept a null event.
     */
    public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
        Activity mcontext;
        public AlixOnCancelListener(Activity context) {
            mcontext = context;
        }

        public void onCancel(DialogInterface dialog) {
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }
}

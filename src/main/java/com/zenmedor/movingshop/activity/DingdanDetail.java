/*
 * Shows one order fetched by id. onCreate reads the "orderId" extra and starts a
 * GetOrderRemoteTask. When a reply tagged "getOrder" arrives, handleCommunicationMessage stores
 * the OrderDetail, and updateView fills the status, receiver, address, count, fee, delivery time,
 * price, score and invoice views before showOrderItem builds one row per ordered item. Tapping the
 * receiver block opens DingdanReceiverMessage for the same order. Every touch also passes through
 * a GestureDetector whose listener is this activity: a press that starts on the item list's bottom
 * image sets isstartAnimation, and a vertical fling of more than 50 pixels then slides that list
 * up or down.
 */
package com.zenmedor.movingshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetOrderRemoteTask;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderDetailItem;
import com.zenmedor.movingshop.util.widget.OrderItemListView;
import com.zenmedor.movingshop.util.widget.ProductListItem;

import java.text.DecimalFormat;
import java.util.List;

public class DingdanDetail extends WrapActivity implements GestureDetector.OnGestureListener
{
    private TextView dingdaninfo_tx;

    private TextView receiver_tx;

    private TextView phone_tx;

    private TextView address_dis_tx;

    private TextView address_tx;

    private TextView productcount_tx;

    private TextView fee_tx;

    private TextView wishtime_tx;

    private TextView remark_tx;

    private TextView orderprice;

    private TextView score_tx;

    /**
     * Set to -1 when the launching intent has no "orderId" extra; used both for the fetch and for
     * the receiver screen.
     */
    private int orderId;

    /**
     * Null until the first "getOrder" reply arrives; updateView and showOrderItem read it and run
     * only from that reply.
     */
    private OrderDetail order;

    private LinearLayout fapiao_ly;

    private ImageView fapiao_image;

    private TextView fapiao_header_tx;

    private TextView fapiao_content_tx;

    private String ShopName;

    private int ShopId;

    private String ShopOrderId;

    /**
     * Fed every touch event in dispatchTouchEvent before any view sees it.
     */
    private GestureDetector detector;

    /**
     * Set by ACTION_DOWN on the bottom image and cleared by onDown. While it is true,
     * dispatchTouchEvent keeps events away from the views and onFling may animate the list.
     */
    public boolean isstartAnimation = false;

    /**
     * Created by showOrderItem and null before the order arrives. onFling reaches it only when
     * isstartAnimation is true, which needs the bottom image that showOrderItem adds.
     */
    private OrderItemListView orderItemListview;

    /**
     * 网络链接失败时的消息处理
     */
    @Override
    public void handleCommunicationMessageOfFailure(Message msg)
    {
        // After the base handling, the left title area is emptied, which removes the back button
        // until the next resume rebuilds it.
        super.handleCommunicationMessageOfFailure(msg);
        leftTitle.removeAllViews();
    }

    /**
     * 网络链接正常时的消息处理
     */
    @Override
    public void handleCommunicationMessage(Message msg)
    {
        Bundle data = msg.getData();
        String request = data.getString("request");
        // Replies for any other request are ignored.
        if (request.equalsIgnoreCase("getOrder"))
        {
            order = (OrderDetail) data.getSerializable("order");
            updateView();
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_detail);
        findview();
        // Built with this activity as its listener, so the OnGestureListener methods below receive
        // the detector's callbacks.
        detector = new GestureDetector(this);
        orderId = getIntent().getIntExtra("orderId", -1);
        // The request starts as soon as the screen is created; the order views stay unfilled until
        // the reply calls updateView.
        executeCommunicationTask(new GetOrderRemoteTask(this, orderId));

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
    public void findview()
    {
        dingdaninfo_tx = (TextView) findViewById(R.id.dingdaninfo_tx);
        receiver_tx = (TextView) findViewById(R.address.address_username);
        phone_tx = (TextView) findViewById(R.address.address_phone);
        address_dis_tx = (TextView) findViewById(R.address.address_dis);
        address_tx = (TextView) findViewById(R.address.address_tx);
        productcount_tx = (TextView) findViewById(R.id.productcount_tx);
        fee_tx = (TextView) findViewById(R.id.fee_tx);
        wishtime_tx = (TextView) findViewById(R.id.wishtime_tx);
        remark_tx = (TextView) findViewById(R.id.remark_tx);
        orderprice = (TextView) findViewById(R.id.orderprice);
        score_tx = (TextView) findViewById(R.id.score);
        fapiao_header_tx = (TextView) findViewById(R.id.fapiao_header_tx);
        fapiao_content_tx = (TextView) findViewById(R.id.fapiao_content_tx);
        fapiao_ly = (LinearLayout) findViewById(R.id.fapiao_ly);
        fapiao_image = (ImageView) findViewById(R.id.fapiao_image);
        ((View) receiver_tx.getParent()).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The click target is the receiver text's parent view, so a tap anywhere in that
                // block opens the receiver screen for this order id.
                Intent intent = new Intent();
                intent.setClass(DingdanDetail.this, DingdanReceiverMessage.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });
    }

    public void updateView()
    {
        StringBuffer dingdaninfoSb = new StringBuffer();
        dingdaninfoSb.append("订单编号：" + order.getShopOrderId() + "; ");
        // The status is matched against seven fixed values, each mapped to a string resource. Any
        // other status, including null, leaves only the order number and the trailing "; ".
        String dingdaninfo = order.getOrderStatus();
        if ("未付款".equals(dingdaninfo)) {
            dingdaninfoSb.append(getResources().getString(R.string.daifukuan));
        } else if ("待处理".equals(dingdaninfo)) {
            dingdaninfoSb.append(getResources().getString(R.string.daichuli));
        } else if ("处理中".equals(dingdaninfo)) {
            dingdaninfoSb.append(getResources().getString(R.string.chulizhong));
        } else if ("配送中".equals(dingdaninfo)) {
            dingdaninfoSb.append(getResources().getString(R.string.peisongzhong));
        } else if ("已取消".equals(dingdaninfo)) {
            dingdaninfoSb.append(getResources().getString(R.string.yiquxiao));
        } else if ("已完成".equals(dingdaninfo)) {
            dingdaninfoSb.append(getResources().getString(R.string.yiwancheng));
        } else if ("已失效".equals(dingdaninfo)) {
            dingdaninfoSb.append(getResources().getString(R.string.yishixiao));
        }
        dingdaninfo_tx.setText(dingdaninfoSb.toString());
        receiver_tx.setText(order.getReceiver());
        phone_tx.setText(order.getPhone());
        address_dis_tx.setText(order.getProvinceName() + "-" + order.getCityName() + "-" + order.getDistractName());
        address_tx.setText(order.getAddress());
        // Counts units, not lines: items with quantities 2 and 3 show "5件".
        int productCount = 0;
        for (OrderDetailItem item : order.getOrderItemList()) {
            productCount += item.getQuantity();
        }
        productcount_tx.setText(productCount + "件");
        fee_tx.setText("￥" + order.getDeliverPrice());
        // Option 3 is the default, so willing time 1 or 2 picks its own string, and any other
        // value, including 0, shows option 3.
        String wishtime = getResources().getString(R.string.peisong_option3);
        switch (order.getWillingTime()) {
            case 1:
                wishtime = getResources().getString(R.string.peisong_option1);
                break;
            case 2:
                wishtime = getResources().getString(R.string.peisong_option2);
                break;
            case 3:
                wishtime = getResources().getString(R.string.peisong_option3);
                break;
        }
        wishtime_tx.setText(wishtime);
        remark_tx.setText(order.getRemark());
        orderprice.setText("￥" + order.getFinalPrice());
        score_tx.setText("获得" + order.getTotalScore() + "积分");
        // The invoice block is only ever made visible here, never hidden, so an empty title leaves
        // it as the layout defines it; header and content text are set either way.
        if (order.getInvoiceTitle().length() > 0) {
            fapiao_ly.setVisibility(View.VISIBLE);
            fapiao_image.setImageResource(R.drawable.invoice);
        }
        fapiao_header_tx.setText(order.getInvoiceTitle());
        fapiao_content_tx.setText(order.getInvoiceContent());

        showOrderItem(order.getOrderItemList());

    }

    /**
     * Builds a new OrderItemListView on each call, with three images first (the bottom one serves
     * as the gesture handle) and then one ProductListItem per ordered item, and appends it to the
     * product list container. A second call would append a second list.
     */
    public void showOrderItem(List<OrderDetailItem> OrderItemList)
    {
        orderItemListview = new OrderItemListView(this);
        ImageView imageviewtop = new ImageView(this);
        imageviewtop.setImageResource(R.drawable.confirm_oreder_top);
        ImageView imageviewmid = new ImageView(this);
        imageviewmid.setImageResource(R.drawable.confirm_oreder_mid);
        ImageView imageviewbottom = new ImageView(this);
        imageviewbottom.setImageResource(R.drawable.confirm_oreder_bottom);
        // Pressing the bottom handle arms the fling gesture that slides the item list
        imageviewbottom.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the press sets the flag. It runs after onDown has already cleared the flag
                // in dispatchTouchEvent, so the flag reflects where the current gesture began.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    isstartAnimation = true;
                }
                return false;
            }
        });
        orderItemListview.addView(imageviewtop);
        orderItemListview.addView(imageviewmid);
        orderItemListview.addView(imageviewbottom);

        for (OrderDetailItem orderItem : OrderItemList) {
            ProductListItem item = new ProductListItem(this);
            ImageView iv = item.getImageView();
            setImage(orderItem.getPicture(), iv, 0);
            // Sets a 15-pixel right margin on the title's existing layout params, changing them in
            // place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getTitle().getLayoutParams();
            params.setMargins(0, 0, 15, 0);
            item.getTitle().setText(orderItem.getProductName());
            item.getTitle().setTag("productName");
            StringBuilder secondString = new StringBuilder();
            String[] proNameStrings = orderItem.getPropertyNameList();
            String[] proValueStrings = orderItem.getPropertyValueList();
            // Names and values are paired by index: names {"Color","Size"} with values {"Red","L"}
            // give "Color:Red  Size:L". A null name array gives an empty line.
            for (int i = 0; proNameStrings != null && i < proNameStrings.length; i++)
            {
                secondString.append(proNameStrings[i]).append(":").append(proValueStrings[i]);
                if (i < proNameStrings.length - 1) {
                    secondString.append("  ");
                }
            }
            item.addStringToSecond(secondString.toString());

            item.addStringToThird("数量:" + orderItem.getQuantity() + " " + orderItem.getUnit());
            int quantity = orderItem.getQuantity();
            float price = orderItem.getPrice();
            // The subtotal is quantity times unit price, with grouping and two decimals: 3 × 12.5
            // shows 37.50, and 1000 × 2.5 shows 2,500.00.
            DecimalFormat df = new DecimalFormat("##,##0.00");
            int xiaoji_color = getResources().getColor(R.color.list_price_value);
            int font_size = getResources().getDimensionPixelSize(
                    R.dimen.product_list_item_font_description);
            TextView xiaoji = new TextView(this);
            xiaoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
            xiaoji.setTextColor(xiaoji_color);
            xiaoji.setText("小计：" + df.format(quantity * price));
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            xiaoji.setLayoutParams(params1);
            item.addViewToThird(xiaoji);
            item.item.setBackgroundResource(R.drawable.list_selector);
            orderItemListview.addView(item.item);
        }
        LinearLayout productList = (LinearLayout) findViewById(R.checkorder.productlist);
        productList.addView(orderItemListview);

    }

    protected void initTopMenu()
    {
        super.initTopMenu();
        // Both title areas are emptied first, so each resume leaves exactly one back button.
        rightTitle.removeAllViews();
        leftTitle.removeAllViews();
        TextView tv = (TextView) findViewById(R.title_main.title);
        tv.setText("订单详情");
        Button loginBtn = new Button(this);
        setImageByOriginalSize(loginBtn, R.drawable.navbar_button_back, leftTitle);
        setTextSize(loginBtn, R.dimen.normal);
        setPadding(loginBtn, 0, 0, 0, 0);
        loginBtn.setTextColor(getResources().getColor(R.color.top_button));
        loginBtn.setText("返回");
        leftTitle.addView(loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

    }

    /**
     * Returns the same index that DingdanCancel returns to the base class.
     */
    @Override
    protected int getMenuIndex()
    {
        return 3;
    }

    /**
     * The detector sees each event first. On a press it calls onDown, which clears
     * isstartAnimation, and only then does the super dispatch reach the bottom image, which may
     * set the flag. Once the flag is set, later events of that gesture return false without
     * reaching any view, so the drag goes only to the detector and ends in onFling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        detector.onTouchEvent(ev);
        if (isstartAnimation) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Clears the flag at the start of every gesture, so a fling armed by an earlier press
        // cannot carry over.
        this.isstartAnimation = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Only vertical distance counts, measured from the press to the last event. A drag from
        // y=400 to y=470 (70 pixels down) starts the down animation, one from 400 to 320 starts
        // the up animation, and moves of 50 pixels or less do nothing. The detector calls this
        // only when the release velocity passes its fling threshold.
        if (e2.getY() - e1.getY() > 50 && isstartAnimation) {
            orderItemListview.startdownAnimation();
        }

        if (e1.getY() - e2.getY() > 50 && isstartAnimation) {
            orderItemListview.startupAnimation();
        }
        return false;
    }

    /**
     * This and the remaining listener callbacks do nothing and consume no events.
     */
    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

}

/*
 * Supplies each entry of an order list as a newly built table. The table holds a header with the
 * shop name, the shop order id and a payment-status label, one row per ordered product, the total
 * and time lines, and a link row. Tapping a product row opens the product browse screen for that
 * shop and product; tapping the link row opens the order-detail screen with the order id. getView
 * builds a new view on every call and does not use convertView. Product rows come from
 * orderDetailItemView, which casts the adapter's context to BaseActivity in order to load images.
 */
package com.zenmedor.movingshop.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.DingdanDetail;
import com.zenmedor.movingshop.activity.ProductBrowse;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderDetailItem;
import com.zenmedor.movingshop.util.widget.ProductListItem;
import com.zenmedor.movingshop.util.widget.TableControl;

import java.text.DecimalFormat;
import java.util.List;

public class DingdanListPageAdapter extends ArrayAdapter<OrderDetail> {
	/**
	 * The same context the superclass holds; it is used to create the link text view, read its
	 * dimension and start the product screen.
	 */
	private Context context;


	public DingdanListPageAdapter(Context context, int resource, int textViewResourceId, List<OrderDetail> objects){
		super(context, resource, textViewResourceId, objects);
		this.context = context;

	}

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  final OrderDetail orderDetail = getItem(position);
		  final List <OrderDetailItem> items = orderDetail.getOrderItemList();
	       // Rows are the header, one per item, the total, the time and the link row, so
	       // items.size() + 4; three items give 7 rows.
	       TableControl tableControl = new TableControl(getContext(),true,items.size()+4, 1);
	       tableControl.setStretchColumns("0");
	       // 至此 得到了list列表的根布局
	       tableControl.setAllRowSpan(0);
	       int row = 0;
	       // 订单号信息
	       TableControl orderTitle = new TableControl(getContext(),false,1,3);
	       orderTitle.tableLayout.setBackgroundResource(R.drawable.list_title_bg);
	       orderTitle.setStretchColumns("1");
	       TextView titletext = new TextView(getContext());
	       titletext.setTextColor(Color.WHITE);
	       titletext.setText(orderDetail.getShopName() + "：" + orderDetail.getShopOrderId());
	       orderTitle.setCell(0, 0, titletext);
	       orderTitle.setCell(0, 1, "");
	       TextView paystateText = new TextView(getContext());
	       paystateText.setTextColor(Color.WHITE);
	       // Picks the header's status label from the payment status. 0 shows the order status
	       // text, 1 unpaid, 2 processing, 3 refunded, and 4 an empty label. Any other value
	       // leaves the label with no text set. The trailing spaces pad the label on the right.
	       switch (orderDetail.getPaymentStatus()) {
	          case 0:
	          paystateText.setText(orderDetail.getOrderStatus() + "      ");
	          break;
	          case 1:
	          paystateText.setText("未付款      ");
	          break;
	          case 2:
	          paystateText.setText("处理中      ");
	          break;
	          case 3:
	          paystateText.setText("已退款      ");
	          break;
	          case 4:
	          paystateText.setText("");
	          break;	
	       }
	       orderTitle.setCell(0, 2, paystateText);
	       tableControl.setCell(row, 0, orderTitle.tableLayout);
	       row++;
	       
	       // Separator below the header; each later row except the link row also gets one after
	       // it.
	       tableControl.insertSeperatorAfter(0);
	  	       
	       for(int i = 0; items!=null && i < items.size(); i++){
	    	 final OrderDetailItem detail = items.get(i);
    	 RelativeLayout itemView = orderDetailItemView(detail);
    	 tableControl.setCell(row, 0, itemView);
    	 row++;
    	 tableControl.insertSeperatorAfter(row-1);
    	 
    	 // The final locals tie each listener to this position's order and item, so a tap opens
    	 // the product browser with that shop id, shop name and product id.
    	 itemView.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.putExtra("shopId",orderDetail.getShopId());
	                intent.putExtra("shopName",orderDetail.getShopName());
	                intent.putExtra("productId", detail.getProductId());
	                intent.setClass(context, ProductBrowse.class);
	                context.startActivity(intent);
	           }
	       });
  	     }

	      // 订单总额信息
	       DecimalFormat df = new DecimalFormat("##,##0.00");
	       // Same ##,##0.00 format as the detail screen: two decimals with thousands grouping,
	       // e.g. 1234.5 becomes 1,234.50.
	       tableControl.setCell(row, 0, "订单总额：￥"+df.format(orderDetail.getFinalPrice())); 
	       row++;
	       tableControl.insertSeperatorAfter(row-1);
	       
	       // 订单时间信息
	       tableControl.setCell(row, 0, "订单时间："+orderDetail.getOrderTime()); 
	       row++;
	       tableControl.insertSeperatorAfter(row-1);
	       
	       // 查看详情入口
	       TableControl orderJump = new TableControl(getContext(),false,1,2);
	       orderJump.setStretchColumns("1");
	       orderJump.setColumnGravity(1, Gravity.RIGHT);
	       TextView dingdaninfo = new TextView(context);
	       // The text view fills the cell width at the fixed submitdingdanHeight dimension, and
	       // its text is vertically centred.
	       android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(
							R.dimen.submitdingdanHeight));
	       dingdaninfo.setLayoutParams(lp);
	       dingdaninfo.setGravity(Gravity.CENTER_VERTICAL);
	       dingdaninfo.setText("查看详情及取消订单");
	       dingdaninfo.setTextColor(Color.BLACK);
	       orderJump.setCell(0, 0,dingdaninfo);
	       orderJump.setCell(0, 1, getContext().getResources().getDrawable(R.drawable.arrow));
	       orderJump.setColumnGravity(1, Gravity.RIGHT);
         
	       tableControl.setCell(row, 0, orderJump.tableLayout);
           // The listener sits on the whole row rather than the text, so a tap anywhere on it
           // opens DingdanDetail with this order's id.
           tableControl.getTableRow(row).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DingdanDetail.class);
                    intent.putExtra("orderId", orderDetail.getOrderId());
                    getContext().startActivity(intent);
               }
           });
           
	        // A one-cell wrapper around the table; the outer table is what the list displays.
	        TableControl span = new TableControl(getContext(),false,1,1);
	        span.setCell(0, 0, tableControl.tableLayout);
	       
	        return span.tableLayout;
	        
	  }

   
	    private RelativeLayout orderDetailItemView(OrderDetailItem pd){
		  // The cast requires the adapter to be built with a BaseActivity as its context; any
		  // other Context throws ClassCastException here.
		  BaseActivity act = (BaseActivity) getContext();
		  ProductListItem item = new ProductListItem(act);
	
		  ImageView iv = item.getImageView();
		  act.setImage(pd.getPicture(), iv, 0);
		  item.getTitle().setText(pd.getProductName());
		  StringBuilder secondString = new StringBuilder();
		  String [] proNameStrings = pd.getPropertyNameList();
		  String [] proValueStrings = pd.getPropertyValueList();
		  // Builds name:value pairs joined by two spaces with no trailing gap, e.g. "color:red
		  // size:L". The value array must be at least as long as the name array.
		  for (int i = 0; (proNameStrings!=null && i < proNameStrings.length); i++) {
			  secondString.append(proNameStrings[i] + ":" + proValueStrings[i]);
			  if (i < (proNameStrings.length-1))
				  secondString.append("  ");
			
		  }		
		  item.addStringToSecond(secondString.toString());
		  item.addStringToThird("数量:"+pd.getQuantity()+" "+pd.getUnit());
		  
		  // 显示当前商品的小计金额
		  int quantity = pd.getQuantity();
		  float price = pd.getPrice();
		  DecimalFormat df = new DecimalFormat("##,##0.00");
		  int xiaoji_color = act.getResources().getColor(R.color.list_price_value);
	      int font_size = act.getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
		  TextView xiaoji = new TextView(act);
	      xiaoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
	      xiaoji.setTextColor(xiaoji_color);
		  // The float product of quantity and unit price, formatted to two decimals: 2 units at
		  // 9.9 show 小计：19.80.
		  xiaoji.setText("小计："+df.format(quantity * price));
		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  xiaoji.setLayoutParams(params);
		  item.addViewToThird(xiaoji);
		  
		  return item.item;
 
      }

}

/*
 * Builds the detail screen for one order as a single nested table and places it in a container
 * supplied by the activity. updateData stores the order and rebuilds the container from getView,
 * so getView depends on orderDetail having been set first. getView stacks a shop and order-number
 * header, one product row per item from orderDetailItemView, then the total, time and status
 * lines. Two tappable rows at the end open the receiver-info and cancel screens with the order id.
 * clear only empties the container and keeps the stored order.
 */
package com.zenmedor.movingshop.activity.adapter;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.DingdanCancel;
import com.zenmedor.movingshop.activity.DingdanReceiverMessage;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderDetailItem;
import com.zenmedor.movingshop.util.widget.ProductListItem;
import com.zenmedor.movingshop.util.widget.TableControl;

import java.text.DecimalFormat;
import java.util.List;

public class DingdanDetailAdapter {
	
	/**
	 * Used to create views, read resources and start the follow-up screens; it must be a
	 * BaseActivity because product images are loaded through its setImage.
	 */
	private BaseActivity context;
	private LinearLayout container;
	private OrderDetail orderDetail;
	
	public DingdanDetailAdapter (BaseActivity context, LinearLayout container){
		this.context = context;
		this.container = container;
	}
	
	/**
	 * Empties the container before adding the freshly built table, so repeated calls never leave
	 * old and new views stacked.
	 */
	public void updateData(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
		container.removeAllViews();
		container.addView(getView());
	}
	
	public void clear() {
		container.removeAllViews();
	}
	
	 public View getView(){
		 List <OrderDetailItem> items = orderDetail.getOrderItemList();
	     // The row count is the number of items plus six: the header, the total, time and status
	     // lines, and the two link rows. For two items that is 8 rows, indexes 0 to 7.
	     TableControl tableControl = new TableControl(context,true,items.size()+6, 1, 5);
	     tableControl.setStretchColumns("0");
	     tableControl.setAllRowSpan(TableControl.ROW_SPAN);
	     int row = 0;
	     // 订单号信息
	     TableControl orderTitle = new TableControl(context, false, 1, 3);
	     orderTitle.setStretchColumns("1");
	     orderTitle.setCell(0, 0, orderDetail.getShopName() + "订单：");
	     orderTitle.setCell(0, 1, "" + orderDetail.getShopOrderId());
	     orderTitle.setCell(0, 2, "");
	     tableControl.setCell(row, 0, orderTitle.tableLayout);
	     row++;
	     // Every row gets a separator after it except the last one, the cancel row.
	     tableControl.insertSeperatorAfter(0);
	     
	     // Each item takes the next row, so after the loop row equals items.size() + 1, which is
	     // the index of the total line.
	     for(int i = 0; items!=null && i < items.size(); i++){
	       	 OrderDetailItem detail = items.get(i);
	     	 RelativeLayout itemView = orderDetailItemView(detail);
	     	 tableControl.setCell(row, 0, itemView);
	     	 row++;
	     	 tableControl.insertSeperatorAfter(row-1);
	    
	     }
	     // 订单总额信息
	     DecimalFormat df = new DecimalFormat("##,##0.00");
		     
	     // The pattern ##,##0.00 groups thousands and keeps two decimals, so a final price of
	     // 1234.5 shows as 1,234.50.
	     tableControl.setCell(row, 0, "订单总额：￥"+df.format(orderDetail.getFinalPrice())); 
	     row++;
	     tableControl.insertSeperatorAfter(row-1);
	     
        // 订单时间信息
	     tableControl.setCell(row, 0, "订单时间："+orderDetail.getOrderTime()); 
	     row++;
	     tableControl.insertSeperatorAfter(row-1);
        
	     // 订单状态
	     tableControl.setCell(row, 0, "订单状态："+orderDetail.getOrderStatus()); 
	     row++;
	     tableControl.insertSeperatorAfter(row-1);
	     
	   // 收货信息
	     TableControl orderJump = new TableControl(context,false,1,2);
	     orderJump.setStretchColumns("1");
	     orderJump.setColumnGravity(1, Gravity.RIGHT);
	     TextView shouhuoinfo = new TextView(context);
	     android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					context.getResources().getDimensionPixelSize(
							R.dimen.submitdingdanHeight));
	     shouhuoinfo.setLayoutParams(lp);
	     shouhuoinfo.setGravity(Gravity.CENTER_VERTICAL);
	     shouhuoinfo.setText("收货信息");
	     orderJump.setCell(0, 0, shouhuoinfo);
	     orderJump.setCell(0, 1, context.getResources().getDrawable(R.drawable.arrow));
	     tableControl.setCell(row, 0, orderJump.tableLayout);
	     // The listener reads the orderDetail field at tap time, so after a later updateData it
	     // sends the id of the newest order.
	     tableControl.getTableRow(row).setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent();
	 				intent.setClass(context, DingdanReceiverMessage.class);
	 				intent.putExtra("orderId", orderDetail.getOrderId());
	 				context.startActivity(intent);
	 			}
	 		});
	     row++;
	     tableControl.insertSeperatorAfter(row-1);
	     
	     // 取消订单入口
	     TableControl cancelJump = new TableControl(context,false,1,2);
	     cancelJump.setStretchColumns("1");
	     cancelJump.setColumnGravity(1, Gravity.RIGHT);
	     TextView cancleDingdan = new TextView(context);
	     android.view.ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					context.getResources().getDimensionPixelSize(
							R.dimen.submitdingdanHeight));
	     cancleDingdan.setLayoutParams(lp2);
	     cancleDingdan.setGravity(Gravity.CENTER_VERTICAL);
	     cancleDingdan.setText("取消订单");
	     cancelJump.setCell(0, 0, cancleDingdan);
	     cancelJump.setCell(0, 1, context.getResources().getDrawable(R.drawable.arrow));
	     tableControl.setCell(row, 0, cancelJump.tableLayout);
	     tableControl.getTableRow(row).setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent();
	 				intent.setClass(context, DingdanCancel.class);
	 				intent.putExtra("orderId", orderDetail.getOrderId());
	 				context.startActivity(intent);
	 			}
	 		});

	     // Wraps the main table in a two-row table whose second row holds a single space, leaving
	     // blank space below the last row.
	     TableControl span = new TableControl(context,false,2,1);
	     span.setCell(0, 0, tableControl.tableLayout);
	     span.setCell(1, 0, " ");
	     return span.tableLayout;
	  }
	  
	    /**
	     * Builds one product row: the image, the product name, a line of properties, and a line
	     * with quantity and unit to which the subtotal view is appended.
	     */
	    private RelativeLayout orderDetailItemView(OrderDetailItem pd){
		  BaseActivity act = context;
		  ProductListItem item = new ProductListItem(act);
	
		  ImageView iv = item.getImageView();
		  act.setImage(pd.getPicture(), iv, 0);
		  item.getTitle().setText(pd.getProductName());
		  StringBuilder secondString = new StringBuilder();
		  String [] proNameStrings = pd.getPropertyNameList();
		  String [] proValueStrings = pd.getPropertyValueList();
		  // Joins the properties as name:value pairs separated by two spaces, with none after the
		  // last. Names [color, size] with values [red, L] give "color:red  size:L". The value
		  // array needs at least as many entries as the name array, and a null name array leaves
		  // the line empty.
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
		  // An int times a float gives a float subtotal, so 3 units at 12.5 show 小计：37.50.
		  xiaoji.setText("小计："+df.format(quantity * price));
		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  xiaoji.setLayoutParams(params);
		  item.addViewToThird(xiaoji);
		  
    	  return item.item;
 
      }
}

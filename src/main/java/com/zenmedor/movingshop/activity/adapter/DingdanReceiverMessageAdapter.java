/*
 * Builds the receiver-information view for one order as a four-row table inside a supplied
 * container. The rows hold the receiver name and address, the delivery preference, the payment
 * type and the invoice details. updateData stores the order and rebuilds the container, and
 * getView reads that stored order, so it needs updateData to run first. clear empties the
 * container only.
 */
package com.zenmedor.movingshop.activity.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.util.widget.TableControl;

public class DingdanReceiverMessageAdapter {
	
	private BaseActivity context;
	private LinearLayout container;
	private OrderDetail orderDetail;
	
	public DingdanReceiverMessageAdapter (BaseActivity context, LinearLayout container){
		this.context = context;
		this.container = container;
	}
	
	public void updateData(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
		container.removeAllViews();
		container.addView(getView());
	}
	
	public void clear() {
		container.removeAllViews();
	}

	 public View getView(){ 
	     TableControl tableControl = new TableControl(context,true,4, 1, 5);
	     tableControl.setStretchColumns("0");
	     tableControl.setAllRowSpan(TableControl.ROW_SPAN);
	     
        // 收货人详细信息
	     TableControl row1 = new TableControl(context,false,3,1);
	     tableControl.setCell(0, 0, row1.tableLayout);
	     row1.setCell(0, 0, "收货人信息：");
	     row1.setCell(1, 0, orderDetail.getReceiver());
	     row1.setCell(2, 0, orderDetail.getAddress());
	     
	     
	     // 配送信息
	     TableControl row2 = new TableControl(context,false,1,1);
	     tableControl.setCell(1, 0, row2.tableLayout);
	     // Only values 1 to 3 write a line; 0 (nothing chosen) or any other value leaves the
	     // delivery row with no text.
	     switch (orderDetail.getWillingTime()) {
	     //0未选择-1,工作日配送 2,周六、日配送 3,均可配送
		     case 1:
		    	 row2.setCell(0, 0, "配送信息：只在工作日送货");
		     break;
		     case 2:
		    	 row2.setCell(0, 0, "配送信息：在周六日假期送货");
			 break;
		     case 3:
		    	 row2.setCell(0, 0, "配送信息：工作日或周末假期送货皆可");
			 break;
	     }
	     
	     // 支付方式
	     TableControl row3 = new TableControl(context,false,1,1);
	     tableControl.setCell(2, 0, row3.tableLayout);
	     row3.setCell(0, 0, "支付方式："+orderDetail.getPaymentType());
	     
	     
	  // 发票信息
	     TableControl row4 = new TableControl(context,false,3,1);
	     tableControl.setCell(3, 0, row4.tableLayout);
	     // The invoice counts as present when either the title or the content is non-empty. Only
	     // when both are null or empty does the row show none, and then the second and third lines
	     // are left blank.
	     boolean havingFapiao = true;
	     if ((orderDetail.getInvoiceContent() == null || orderDetail.getInvoiceContent().length() <= 0)
	    		 && (orderDetail.getInvoiceTitle() == null || orderDetail.getInvoiceTitle().length() <= 0))
	    	 havingFapiao = false;
	     if (havingFapiao)
	     {
		     row4.setCell(0, 0, "开发票：有");
		     row4.setCell(1, 0, "发票抬头："+orderDetail.getInvoiceTitle());
		     row4.setCell(2, 0, "发票内容："+orderDetail.getInvoiceContent());
	     }
	     else {
	    	 row4.setCell(0, 0, "开发票：无");
		     row4.setCell(1, 0, ""); // 空数据，不显示
		     row4.setCell(2, 0, ""); // 空数据，不显示
	     }
	    
	     // Separators follow rows 0 to 2; the last row, the invoice row, gets none.
	     tableControl.insertSeperatorAfter(0);
	     tableControl.insertSeperatorAfter(1);
	     tableControl.insertSeperatorAfter(2);
	    
	     return tableControl.tableLayout;
	  }
}

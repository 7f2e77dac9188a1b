/*
 * Pays an order through the Alipay payment service, bound as a remote interface. pay() binds the
 * service if needed and starts a worker thread. That thread builds the order string with
 * getOrderInfo, gets its signature from UrlConnect.getPaymentSign, and waits on lock until the
 * service connection sets mAlixPay. It then calls the blocking Pay, unbinds, and posts the result
 * to the caller's Handler. While paying, the service can ask mCallback to launch an activity
 * through mActivity.
 */
package com.zenmedor.movingshop.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderDetailItem;
import com.zenmedor.movingshop.entity.OrderValid;
import com.zenmedor.movingshop.entity.PayOrder;
import com.zenmedor.movingshop.util.FontUtil;

import java.net.URLEncoder;

public class PayHelper {
	
	/**
	 * Monitor shared by the connection callback and the worker thread; waiting on it blocks until
	 * onServiceConnected stores mAlixPay.
	 */
	private Integer lock = 0;
	IAlixPay mAlixPay = null;
	Activity mActivity = null;
	boolean mbPaying = false;
	
	public PayHelper(){
		
	}
	
	/*
	 * 返回订单信息
	 */
	public String getOrderInfo(OrderDetail order){
		String strOrderInfo = ""; //返回的订单信息字符串
		String Subject = ""; //商品的标题
		String Body = ""; //对交易或商品的描述
		String outTradeNo = ""; // 商户网站唯一订单号
		String totalFee = ""; // 该笔订单的资金总额

		//组装Subject、Body
		
		if(order.getOrderItemList().size()>0){
			// Names are added from the last item to the first: items A, B, C give "C、B、A".
			for(int i= order.getOrderItemList().size()-1;i>=0;i--){
				Subject += ((OrderDetailItem) order.getOrderItemList().get(i)).getProductName();
				if(i!=0){
					Subject += "、";
				}
			}
			
			Subject = FontUtil.toShortText(Subject,40);
			// Body is cut from the subject after it was already cut to 40, not from the full name
			// list.
			Body = FontUtil.toShortText(Subject,80);
		}
		
		// Each field is written as key="value", and fields are joined by & in the order partner,
		// seller, out_trade_no, subject, body, total_fee, notify_url. With no items, subject and
		// body are empty quotes.
		strOrderInfo+="partner="+"\""+PartnerConfig.PARTNER+"\"";

		strOrderInfo+="&";

		strOrderInfo+="seller="+"\""+PartnerConfig.SELLER+"\"";
		
		strOrderInfo+="&";
		
		outTradeNo = order.getShopOrderId();
		
		strOrderInfo+="out_trade_no="+"\""+outTradeNo+"\"";

		strOrderInfo+="&";

		strOrderInfo+="subject="+"\""+Subject+"\"";

		strOrderInfo+="&";

		strOrderInfo+="body="+"\""+Body+"\"";

		strOrderInfo+="&";
		
		// Added to an empty string, so the fee is the string form of getFinalPrice.
		totalFee += order.getFinalPrice();
		
		strOrderInfo+="total_fee="+"\""+totalFee+"\"";
		
		strOrderInfo+="&";

		strOrderInfo+="notify_url="+"\""+PartnerConfig.NOTIFY_URL+"\"";
		
		return strOrderInfo;
	}
	
	/**
	 * Same format as the OrderDetail version, but the order number comes from the shopOrderId
	 * argument instead of from the order.
	 */
	public String getOrderInfo(OrderValid orderValid,String shopOrderId){
		String strOrderInfo = ""; //返回的订单信息字符串
		String Subject = ""; //商品的标题
		String Body = ""; //对交易或商品的描述
		String outTradeNo = ""; // 商户网站唯一订单号
		String totalFee = ""; // 该笔订单的资金总额

		//组装Subject、Body
		
		if(orderValid.getOrderItemList().size()>0){
			for(int i= orderValid.getOrderItemList().size()-1;i>=0;i--){
				Subject += ((OrderDetailItem) orderValid.getOrderItemList().get(i)).getProductName();
				if(i!=0){
					Subject += "、";
				}
			}
			
			Subject = FontUtil.toShortText(Subject,40);
			Body = FontUtil.toShortText(Subject,80);
		}
		
		strOrderInfo+="partner="+"\""+PartnerConfig.PARTNER+"\"";

		strOrderInfo+="&";

		strOrderInfo+="seller="+"\""+PartnerConfig.SELLER+"\"";
		
		strOrderInfo+="&";
		
		outTradeNo = shopOrderId;
		
		strOrderInfo+="out_trade_no="+"\""+outTradeNo+"\"";

		strOrderInfo+="&";

		strOrderInfo+="subject="+"\""+Subject+"\"";

		strOrderInfo+="&";

		strOrderInfo+="body="+"\""+Body+"\"";

		strOrderInfo+="&";
		
		totalFee += orderValid.getFinalPrice();
		
		strOrderInfo+="total_fee="+"\""+totalFee+"\"";
		
		strOrderInfo+="&";

		strOrderInfo+="notify_url="+"\""+PartnerConfig.NOTIFY_URL+"\"";
		
		return strOrderInfo;
	}

	/**
	 * Added after the signature as the last field of the Pay argument.
	 */
	String getSignType() {
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}
	
	private ServiceConnection mAlixPayConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// wake up the binder to continue.
			synchronized (lock) {
				// notify wakes the worker thread in pay if it is already waiting.
				mAlixPay = IAlixPay.Stub.asInterface(service);
				lock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mAlixPay = null;
		}
	};
	
	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		public void startActivity(String packageName, String className,
				int iCallingPid, Bundle bundle) throws RemoteException {
			// Starts the activity the payment service names and puts the caller's pid in its
			// extras. A null bundle is replaced first so the pid can still be added.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);			
			if (bundle == null)
				bundle = new Bundle();
			try {
				bundle.putInt("CallingPid", iCallingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClassName(packageName, className);
			mActivity.startActivity(intent);
		}
	};
	
	/**
	 * 支付
	 * @param orderValid 订单
	 * @param handler 本线程的handler
	 * @param myWhat 用于识别本线程message的Identify
	 * @return 总是返回true
	 */
	public boolean pay(final OrderValid orderValid,final String shopOrderId,final Handler handler, final int myWhat,Activity activity) {
		// The activity is used for binding, unbinding and mCallback's launches, so it must stay
		// valid until the worker thread ends.
		mActivity = activity;
		
		// Binds only when no service is held. mAlixPay is set back to null after each successful
		// payment, so each such call binds again.
		if (mAlixPay == null) {
			mActivity.bindService(
				    new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"), mAlixPayConnection,
					Context.BIND_AUTO_CREATE
				);
		}
		
		// 线程执行 mAlixPay.Pay()会堵塞
		new Thread(new Runnable() {
			
			public void run() {	
				try{
				//获取本订单的orderInfo
				String orderInfo = getOrderInfo(orderValid,shopOrderId);
				
				//设置支付验证的sign
				PayOrder payorder = new PayOrder();
				payorder.setNeedSignString(orderInfo);
				
				// The signature for this exact order string comes from UrlConnect and is
				// URL-encoded before being wrapped in quotes.
				String strsign = UrlConnect.getPaymentSign(payorder);
				
				//编码，防止发送时出错
				strsign = URLEncoder.encode(strsign);
				
				//完整的符合支付宝接口的的Pay参数
				final String info = orderInfo+"&sign=\""+strsign+"\""+"&"+ getSignType();
					
				synchronized (lock) {
					// Waits only if the connection has not arrived yet. The check runs under lock,
					// so a connection that arrives before this point is not missed.
					if (mAlixPay == null) {
						lock.wait();
					}
				}
				
				mAlixPay.registerCallback(mCallback);

				// 调用安全支付服务的Pay方法
				
				String strRet = mAlixPay.Pay(info);
				
				mbPaying = false;

				//解绑pay服务
				mAlixPay.unregisterCallback(mCallback);
				// Unbinding and clearing mAlixPay after each payment makes the next pay() start a
				// fresh binding.
				mActivity.unbindService(mAlixPayConnection);								
				mAlixPay = null;
					
				// Success and failure use the same what code; obj holds the service's result
				// string or the exception text.
				Message msg = new Message();
				msg.what = myWhat;
				msg.obj = strRet;
				handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = e.toString();
					handler.sendMessage(msg);					
				}
			}
		}).start();
		
		// Returns before the payment runs; the outcome arrives only through the Handler message.
		return true;
	}

	/**
	 * 支付
	 * @param order 订单
	 * @param handler 本线程的handler
	 * @param myWhat 用于识别本线程message的Identify
	 * @return 总是返回true
	 */
	public boolean pay(final OrderDetail order, final Handler handler, final int myWhat,Activity activity) {
		// Same flow as the OrderValid overload, except that the order string, including its order
		// number, is built from the OrderDetail.
		mActivity = activity;
		
		if (mAlixPay == null) {
			mActivity.bindService(
				    new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"), mAlixPayConnection,
					Context.BIND_AUTO_CREATE
				);
		}
		
		// 线程执行 mAlixPay.Pay()会堵塞
		new Thread(new Runnable() {
			
			public void run() {	
				try{
				//获取本订单的orderInfo
				String orderInfo = getOrderInfo(order);
				
				//设置支付验证的sign
				PayOrder payorder = new PayOrder();
				payorder.setNeedSignString(orderInfo);
				
				String strsign = UrlConnect.getPaymentSign(payorder);
				
				//编码，防止发送时出错
				strsign = URLEncoder.encode(strsign);
				
				//完整的符合支付宝接口的的Pay参数
				final String info = orderInfo+"&sign=\""+strsign+"\""+"&"+ getSignType();
					
				synchronized (lock) {
					if (mAlixPay == null) {
						lock.wait();
					}
				}
				
				mAlixPay.registerCallback(mCallback);

				// 调用安全支付服务的Pay方法
				
				String strRet = mAlixPay.Pay(info);
				
				mbPaying = false;

				//解绑pay服务
				mAlixPay.unregisterCallback(mCallback);
				mActivity.unbindService(mAlixPayConnection);								
				mAlixPay = null;
					
				// As above, the result string or the exception text goes to the handler under
				// myWhat.
				Message msg = new Message();
				msg.what = myWhat;
				msg.obj = strRet;
				handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = e.toString();
					handler.sendMessage(msg);					
				}
			}
		}).start();
		
		// True here only means the worker thread was started.
		return true;
	}
	
}

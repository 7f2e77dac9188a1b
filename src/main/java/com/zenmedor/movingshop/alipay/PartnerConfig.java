/*
 * Constants shared by the payment code; PayHelper writes PARTNER, SELLER and NOTIFY_URL into every
 * order string it builds.
 */
package com.zenmedor.movingshop.alipay;

public class PartnerConfig {
	
	
	public static final String SELLER = "seller@merchant.example";
	
 	// 商户PID
 	public static final String PARTNER = "YOUR_PARTNER_ID";
 	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin230_0727.apk";
	
	// 服务接口名称， 固定值
	public static final String server_url = "https://msp.alipay.com/x.htm";
	
	 //服务器异步通知页面路径
	public static final String NOTIFY_URL = "http://notify.example/PaymentService/AliPayService";
}

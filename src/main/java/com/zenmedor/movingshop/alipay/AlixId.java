/*
 * Message codes for the payment flow, counted upward from BASE_ID.
 */
package com.zenmedor.movingshop.alipay;

/**
 * 定义一些客户端与服务的常量
 */
public final class AlixId {
	
	public static final int BASE_ID = 0x0000;
	
	public static final int RQF_PAY             = BASE_ID + 1;

	public static final int RQF_INSTALL_CHECK   = BASE_ID + 2;
}

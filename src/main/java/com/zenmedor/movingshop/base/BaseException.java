/*
 * Checked exception that carries a short error code and a user-facing message. The one-argument
 * constructor looks the message up from a fixed table of codes, while the two-argument constructor
 * stores both values as given. Either constructor may set the shared
 * MovingShopApplication.isException flag.
 */
package com.zenmedor.movingshop.base;

import com.zenmedor.movingshop.MovingShopApplication;

public class BaseException extends Exception {
	private String message = "";
	private String messageCode = "";
	public static final String NET_ERROR = "网络繁忙，请稍后再试！";
	public static final String DATA_ERROR = "通讯数据错误！";
	
	/**
	 * Finds the message by walking the if-else chain of codes, and a null code throws
	 * NullPointerException at the first equals call. A code outside the chain gets NET_ERROR as
	 * its message, and both that case and E999 set isException, so an unknown code such as "E100"
	 * is handled like a system failure.
	 */
	public BaseException(String messageCode) {
		this.messageCode=messageCode;
		if(messageCode.equals("E001")) {
			message = "用户未登录";
		}else if(messageCode.equals("E011")) {
			message = "旧密码不正确";
		}else if(messageCode.equals("E012")) {
			message = "用户名已存在";
		}else if(messageCode.equals("E013")) {
			message = "邮箱已被使用";
		}else if(messageCode.equals("E014")) {
			message = "用户不存在";
		}else if(messageCode.equals("E015")) {
			message = "激活码不正确";
		}else if(messageCode.equals("E016")) {
			message = "用户已经激活";
		}else if(messageCode.equals("E017")) {
			message = "验证码不正确";
		}else if(messageCode.equals("E018")) {
			message = "密码不正确";
		}else if(messageCode.equals("E019")) {
			message = "昵称已被使用";
		}else if(messageCode.equals("E020")) {
			message = "地址不存在";
		}else if(messageCode.equals("E021")) {
			message = "激活码已过期";
		}else if(messageCode.equals("E022")) {
			message = "用户未激活";
		}else if(messageCode.equals("E031")) {
			message = "该商品已经收藏";
		}else if(messageCode.equals("E032")) {
			message = "该订单已经处理，无法取消";
		}else if(messageCode.equals("E033")) {
			message = "该商品已下架";
		}else if(messageCode.equals("E034")) {
			message = "收藏不存在或不属于该用户";
		}else if(messageCode.equals("E035")) {
			message = "订单不存在或不属于该用户";
		}else if(messageCode.equals("E036")) {
			message = "商品缺货";
		}else if(messageCode.equals("E032")) {
			message = "该订单已经处理，无法取消";
		}else if(messageCode.equals("E037")) {
			message = "该订单已经支付处理，无法取消";
		}else if(messageCode.equals("E999")) {
			message = "系统错误";
			MovingShopApplication.isException=true;
		}else {
			message = NET_ERROR;
			MovingShopApplication.isException=true;
		}
	}

	public BaseException(String messageCode, String message) {
		// Only the literal codes "NET_ERROR" and "E999" set the flag here. The constant is
		// compared first, so a null code is accepted and simply stored.
		if("NET_ERROR".equals(messageCode)||"E999".equals(messageCode)){
			MovingShopApplication.isException=true;
		}
		this.messageCode = messageCode;
		this.message = message;
	}

	/**
	 * Overrides Throwable.getMessage so callers see this text, because no detail message is ever
	 * passed to the superclass.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
}

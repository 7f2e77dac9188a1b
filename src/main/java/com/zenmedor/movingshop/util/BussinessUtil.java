/*
 * Validates text typed into forms and picks a default address from a list. Each validate method
 * has the same shape: empty input gives a "must not be empty" message, input that breaks its
 * length or character rule gives one correction message, and valid input gives the empty string,
 * so callers test the result for emptiness. Messages end with a newline, so results for several
 * fields can be joined. A null argument throws NullPointerException at the first length() call.
 */
package com.zenmedor.movingshop.util;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.entity.Address;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 业务相关通用方法类
 *
 */
public class BussinessUtil {
	
	/**
	 * Accepts 1 to 20 characters, each an ASCII letter, digit or underscore; "user_01" returns ""
	 * while "user-01" returns the username message.
	 */
	public static String validateUsername(String userName) {
		StringBuilder suggest = new StringBuilder();
		if (userName.length() < 1) {
			suggest.append(MovingShopApplication.getInstance().getText(R.string.suggust_userNameNotEmpty)+"\n");
		} else {
			boolean isLegal = true;
			if (userName.length()> 20) {
				isLegal = false;
			} else {
		        String check = "^([\\da-zA-Z_])*$";
		        Pattern regex = Pattern.compile(check);
		        Matcher matcher = regex.matcher(userName);
		        isLegal = matcher.matches();
			}
			if (isLegal)
				return "";
			suggest.append(MovingShopApplication.getInstance().getText(R.string.suggust_userName)+"\n");
		}
		return suggest.toString();
	}
	
	/**
	 * Picks the rule by whether the text contains "@": an email-shaped string, or otherwise an
	 * 11-character numeric string.
	 */
	public static String validatePwdForgetUsername(String userName) {
		StringBuilder suggest = new StringBuilder();
		if (userName.length() < 1) {
			suggest.append(MovingShopApplication.getInstance().getText(R.string.suggust_userNameNotEmpty)+"\n");
		} else {
			boolean isLegal = true;
			if(userName.contains("@")){
				Pattern reg = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
				if (!reg.matcher(userName).matches()){
					isLegal = false;
				}					
			}else{
				// Eleven characters after trimming, and the text must also parse as a long;
				// "13800000000" passes, "1380000000a" fails in parseLong.
				if (userName.trim().length()!=11){
					isLegal = false;
				}else{
					try {
						Long.parseLong(userName);
					} catch (Exception e) {
						isLegal = false;
					}
				}
			}
			if (isLegal)
				return "";
			suggest.append(MovingShopApplication.getInstance().getText(R.string.suggust_pwdforgetUsername)+"\n");
		}
		return suggest.toString();
	}

	/**
	 * Checks only a 50-character cap and the presence of "@", so "a@" passes and "ab.com" fails.
	 */
	public static String validateEmail(String email) {
		StringBuilder suggest = new StringBuilder();
		if (email.length() < 1) {
			suggest.append(MovingShopApplication.getInstance().getText(R.string.suggust_emailNotEmpty)+"\n");
		} else {
			boolean isLegal = true;
			if (email.length()> 50) {
				isLegal = false;
			} else {
				if(email.indexOf("@")<0){
					isLegal = false;
				}
			}
			if (isLegal)
				return "";
			suggest.append(MovingShopApplication.getInstance().getText(R.string.suggust_email)+"\n");
		}
		return suggest.toString();
	}
	/**
	 * Accepts up to 20 characters made only of digits and hyphens, such as "010-12345678"; its
	 * messages are literals, not string resources.
	 */
	public static String validatePhone(String phone) {
		StringBuilder suggest = new StringBuilder();
		if (phone.length() < 1) {
			suggest.append("用户名不能为空"+"\n");
		} else {
			boolean isLegal = true;
			if (phone.length()> 20) {
				isLegal = false;
			} else {
		        String check = "^([\\d-])*$";
		        Pattern regex = Pattern.compile(check);
		        Matcher matcher = regex.matcher(phone);
		        isLegal = matcher.matches();
			}
			if (isLegal)
				return "";
			suggest.append("请输入正确的用户名"+"\n");
		}
		
		return suggest.toString();
	}
	
	/**
	 * Accepts 1 to 10 ASCII digits; "0012" passes, while "12.5" and an 11-digit string fail.
	 */
	public static String validateNumber(String number) {
		StringBuilder suggest = new StringBuilder();
		if (number.length() < 1) {
			suggest.append("数量不能为空"+"\n");
		} else {
			boolean isLegal = true;
			if (number.length() > 10) {
				isLegal = false;
			} else {
				String check = "^(\\d)*$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(number);
				isLegal = matcher.matches();
			}
			if (isLegal)
				return "";
			suggest.append("请输入正确的数字"+"\n");
		}
		
		return suggest.toString();
	}
	/**
	 * Requires exactly six characters, each a digit or hyphen, so "100080" and "100-80" pass and
	 * "10008" fails on length.
	 */
	public static String validateZipCode(String  zipCode) {
		StringBuilder suggest = new StringBuilder();
		if (zipCode.length() < 1) {
			suggest.append("用户名不能为空"+"\n");
		} else {
			boolean isLegal = true;
			if (zipCode.length()!= 6) {
				isLegal = false;
			} else {
		        String check = "^([\\d-])*$";
		        Pattern regex = Pattern.compile(check);
		        Matcher matcher = regex.matcher(zipCode);
		        isLegal = matcher.matches();
			}
			if (isLegal)
				return "";
			suggest.append("请输入正确的用户名"+"\n");
		}
		
		return suggest.toString();
	}

	/**
	 * Length and character checks are exclusive: a wrong length yields only the length message,
	 * and the character scan runs only for lengths 4 to 16.
	 */
	public static String validatePassword(String password) {
		StringBuilder suggest = new StringBuilder();
		if (password.length() < 1) {
			suggest.append(MovingShopApplication.getInstance().getText(R.string.suggust_passwordNotEmpty)+"\n");
		} else {
			boolean isLegal = true;

			boolean otherword = false;
			StringBuffer pwdSuggest = new StringBuffer("密码");
			if (password.length() < 4 || password.length() > 16) {
				isLegal = false;
				pwdSuggest.append("长度为4-16个字符。");
			} else {
				// The scan stops at the first character outside A-Z, a-z and 0-9 and leaves
				// otherword true; "ab_1" stops at '_' and gets the character message.
				for (int i = 0; i < password.length(); i++) {
					if ((password.charAt(i) <= 'Z' && password.charAt(i)>= 'A')||
							(password.charAt(i) <= 'z' && password.charAt(i)>= 'a')) {
						otherword = false;
					} else if (password.charAt(i) <= '9'
							&& password.charAt(i) >= '0') {
						otherword = false;
					} else  {
						otherword = true;
						break;
					} 
				}
				if (otherword)
					pwdSuggest.append("密码只能是字母和数字!");
			}

			if (isLegal && !otherword)
				return "";
			suggest.append(pwdSuggest.toString() + "\n");
		}
		return suggest.toString();
	}
	
	public static void main(String[] args) {

	}
	
	/**
	 * Returns the first address whose isDefault is above zero; if none is, the loop runs out and
	 * the last address is returned, and a null or empty list gives null. For [a(0), b(1), c(1)]
	 * the result is b, and for [a(0), b(0)] it is also b.
	 */
	public static Address defaultAddress(List<Address> list){
		Address ad = null;
		for(int i=0;list!=null && i<list.size(); i++){
			ad = list.get(i);
			if(ad.getIsDefault()>0){
				break;
			}
		}
		return ad;
	}

	

}

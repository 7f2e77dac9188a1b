/*
 * Carries four strings for one account request: user name, activate code, validate code and new
 * password. Each is set and read on its own, with no checks.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class ActivateCode implements Serializable{

	private static final long serialVersionUID = 1L;
	private String UserName;
	/**
	 * This field shares the class name, which compiles because Java keeps fields and types apart.
	 * Inside the class, a bare ActivateCode in an expression resolves to this field.
	 */
	private String ActivateCode;
	private String ValidateCode;
	private String  NewPassword;
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getActivateCode() {
		return ActivateCode;
	}
	public void setActivateCode(String activateCode) {
		ActivateCode = activateCode;
	}
	public String getValidateCode() {
		return ValidateCode;
	}
	public void setValidateCode(String validateCode) {
		ValidateCode = validateCode;
	}
	public String getNewPassword() {
		return NewPassword;
	}
	public void setNewPassword(String newPassword) {
		NewPassword = newPassword;
	}
	
}

/*
 * Serializable account data held entirely as strings: id, user name, password, email, nickname,
 * and separate old and new password fields. Every accessor is plain, so nothing checks formats,
 * emptiness, or whether the new password differs from the old one.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UserId;
	private String UserName;
	private String Password;
	private String Email;
	private String NickName;
	/**
	 * OldPassword and NewPassword are independent of Password; any of them that is never set stays
	 * null.
	 */
	private String OldPassword;
	private String NewPassword;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getOldPassword() {
		return OldPassword;
	}

	public void setOldPassword(String oldPassword) {
		OldPassword = oldPassword;
	}

	public String getNewPassword() {
		return NewPassword;
	}

	public void setNewPassword(String newPassword) {
		NewPassword = newPassword;
	}

}

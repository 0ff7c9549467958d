/*
 * Fully mutable record of five text fields, each with a getter and setter, so code can fill one
 * before handing it on; no check here ties password_confirm to password, so any match must be
 * tested by the caller.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {

	private String avatar;
	private String name;
	private String password;
	private String password_confirm;
	private String phone;
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword_confirm() {
		return password_confirm;
	}
	public void setPassword_confirm(String password_confirm) {
		this.password_confirm = password_confirm;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}

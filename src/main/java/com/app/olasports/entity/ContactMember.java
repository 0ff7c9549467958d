/*
 * Holds a phone number, a py string and a user name, each with a getter and setter, so instances
 * can be built locally.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class ContactMember implements Serializable {

	private String phoneNum;
	private String py;
	private String userName;
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}

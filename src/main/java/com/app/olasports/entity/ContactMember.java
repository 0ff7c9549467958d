package com.app.olasports.entity;

import java.io.Serializable;

public class ContactMember implements Serializable {

	private String phoneNum;
	private String py;
	private String userName;
	public String getPhoneNum() {
		return phoneNum;
	}
	public String getPy() {
		return py;
	}
	public String getUserName() {
		return userName;
	}
}

/*
 * Read-only record of nine text fields with getters only, so only reflection or Java
 * deserialization can set them; Serializable lets the record be passed whole.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class SiteInfoEntity implements Serializable {

	private String address;
	private String bus;
	private String img;
	private String name;
	private String parking;
	private String phone;
	private String text;
	/**
	 * weekday and weekend are two separate strings; any parsing of their contents is left to
	 * callers.
	 */
	private String weekday;
	private String weekend;
	public String getAddress() {
		return address;
	}
	public String getBus() {
		return bus;
	}
	public String getImg() {
		return img;
	}
	public String getName() {
		return name;
	}
	public String getParking() {
		return parking;
	}
	public String getPhone() {
		return phone;
	}
	public String getText() {
		return text;
	}
	public String getWeekday() {
		return weekday;
	}
	public String getWeekend() {
		return weekend;
	}
}

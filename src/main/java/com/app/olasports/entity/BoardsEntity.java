/*
 * Holds avatar, place and type strings for one entry, read-only here; each is null until set.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class BoardsEntity implements Serializable {

	private String avatar;
	private String place;
	private String type;
	public String getAvatar() {
		return avatar;
	}
	public String getPlace() {
		return place;
	}
	public String getType() {
		return type;
	}
}

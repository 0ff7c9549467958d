package com.app.olasports.entity;

import java.io.Serializable;

public class MatchGetBmEntity implements Serializable {

	private String id;
	public String getId() {
		return id;
	}
	private String name;
	private String avatar;
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
}

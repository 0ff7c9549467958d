package com.app.olasports.entity;

import java.io.Serializable;

public class BaoMingEntity implements Serializable {
	private String name;
	private String avatar;
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
}

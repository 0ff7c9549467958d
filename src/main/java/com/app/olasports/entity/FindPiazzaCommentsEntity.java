package com.app.olasports.entity;

import java.io.Serializable;

public class FindPiazzaCommentsEntity implements Serializable {

	private String id;
	private String position;
	public String getId() {
		return id;
	}
	public String getPosition() {
		return position;
	}
}

package com.app.olasports.entity;

import java.io.Serializable;

public class NearbyTeamEntity implements Serializable {

	private String id;
	private String uid;
	private String is_join;
	public String getId() {
		return id;
	}
	public String getUid() {
		return uid;
	}
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
}

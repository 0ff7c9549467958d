/*
 * Team summary read by NearbyTeamListAdapter, which treats is_join equal to "1" as joined;
 * setIs_join is the only mutator, so a caller can mark a team joined and refresh the list.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class NearbyTeamEntity implements Serializable {

	private String id;
	private String uid;
	private String is_join;
	private String name;
	private String avatar;
	private String area_text;
	public String getId() {
		return id;
	}
	public String getUid() {
		return uid;
	}
	public String getIs_join() {
		return is_join;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getArea_text() {
		return area_text;
	}
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
}

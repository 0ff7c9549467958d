/*
 * Record of four text fields in which only rank has a setter, so code can change an instance's
 * rank after it is filled but nothing else.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class TeamEntity implements Serializable {

	private String avatar;
	private String id;
	private String name;
	private String rank;
	public String getAvatar() {
		return avatar;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
}

/*
 * Record of nine text fields with getters only, except name, which code may overwrite after the
 * record is filled; Serializable carries that change along when the object is passed on.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class TeamUserEntity implements Serializable {

	/**
	 * Every field is text, so any numeric value must be parsed by the caller.
	 */
	private String appearance;
	private String avatar;
	private String goal;
	private String height;
	private String id;
	private String name;
	private String role;
	private String user_place;
	private String weight;
	public String getAppearance() {
		return appearance;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getGoal() {
		return goal;
	}
	public String getHeight() {
		return height;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRole() {
		return role;
	}
	public String getUser_place() {
		return user_place;
	}
	public String getWeight() {
		return weight;
	}
}

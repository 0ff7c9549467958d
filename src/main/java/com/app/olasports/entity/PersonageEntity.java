/*
 * Read-only record of twenty-one text fields reachable only through getters, so only reflection or
 * Java deserialization can fill it; Serializable lets the whole record be stored or passed on.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class PersonageEntity implements Serializable {

	/**
	 * Kept as text like every field here, so a caller that computes with it must parse it and
	 * handle a null or non-numeric value.
	 */
	private String age;
	private String appearance;
	private String area;
	private String area_name;
	private String avatar;
	private String best;
	/**
	 * The birth date arrives as three separate strings for day, month and year rather than one
	 * date value, so joining or checking them is left to the caller.
	 */
	private String born_day;
	private String born_month;
	private String born_year;
	private String court;
	private String court_name;
	private String email;
	private String goal;
	private String height;
	private String id;
	private String jersey_num;
	private String msg;
	private String name;
	private String phone;
	private String position;
	private String weight;
	public String getAge() {
		return age;
	}
	public String getAppearance() {
		return appearance;
	}
	public String getArea() {
		return area;
	}
	public String getArea_name() {
		return area_name;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBest() {
		return best;
	}
	public String getBorn_day() {
		return born_day;
	}
	public String getBorn_month() {
		return born_month;
	}
	public String getBorn_year() {
		return born_year;
	}
	public String getCourt() {
		return court;
	}
	public String getCourt_name() {
		return court_name;
	}
	public String getEmail() {
		return email;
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
	public String getJersey_num() {
		return jersey_num;
	}
	public String getMsg() {
		return msg;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getPosition() {
		return position;
	}
	public String getWeight() {
		return weight;
	}
}

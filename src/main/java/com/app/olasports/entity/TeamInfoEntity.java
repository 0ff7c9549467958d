/*
 * Read-only record of sixteen text fields, each private with a getter and no setter, so values
 * arrive only through reflection or Java deserialization; Serializable lets the whole record be
 * passed on.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class TeamInfoEntity implements Serializable {

	/**
	 * age and age_bracket are independent fields; nothing here keeps them consistent.
	 */
	private String age;
	private String age_bracket;
	private String area;
	private String avatar;
	/**
	 * chat_id is a separate string from id and uid, so each must be read through its own getter.
	 */
	private String chat_id;
	private String cover;
	private String gcolor;
	private String hcolor;
	private String home;
	private String id;
	private String introduction;
	private String name;
	private String nature;
	private String show_board;
	private String type;
	private String uid;
	public String getAge() {
		return age;
	}
	public String getAge_bracket() {
		return age_bracket;
	}
	public String getArea() {
		return area;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getChat_id() {
		return chat_id;
	}
	public String getCover() {
		return cover;
	}
	public String getGcolor() {
		return gcolor;
	}
	public String getHcolor() {
		return hcolor;
	}
	public String getHome() {
		return home;
	}
	public String getId() {
		return id;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getName() {
		return name;
	}
	public String getNature() {
		return nature;
	}
	public String getShow_board() {
		return show_board;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
}

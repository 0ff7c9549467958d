/*
 * Holds ten text fields for a team entry, each with a getter and setter, plus a toString that
 * prints them all. Nothing is parsed or validated, so usernums and the result counts stay strings
 * and may be null.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class YzTeamEntity implements Serializable {
	
	/**
	 * tuid and tname sit alongside a separate id and name, and the class keeps both pairs without
	 * linking them.
	 */
	private String tuid;
	private String tname;
	private String id;
	private String name;
	private String avatar;
	private String yztime;
	private String usernums;
	/**
	 * Result counts are kept as given and no total is derived, so callers must parse and add them;
	 * for example, 4, 2 and 1 sum to 7.
	 */
	private String win_count;
	private String draw_count;
	private String fail_count;
	public String getTuid() {
		return tuid;
	}
	public void setTuid(String tuid) {
		this.tuid = tuid;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getYztime() {
		return yztime;
	}
	public void setYztime(String yztime) {
		this.yztime = yztime;
	}
	public String getUsernums() {
		return usernums;
	}
	public void setUsernums(String usernums) {
		this.usernums = usernums;
	}

	public String getWin_count() {
		return win_count;
	}
	public void setWin_count(String win_count) {
		this.win_count = win_count;
	}
	public String getDraw_count() {
		return draw_count;
	}
	public void setDraw_count(String draw_count) {
		this.draw_count = draw_count;
	}
	public String getFail_count() {
		return fail_count;
	}
	public void setFail_count(String fail_count) {
		this.fail_count = fail_count;
	}
	@Override
	public String toString() {
		// Prints all fields in declaration order, with unset ones shown as null.
		return "YzTeamEntity [tuid=" + tuid + ", tname=" + tname + ", id=" + id
				+ ", name=" + name + ", avatar=" + avatar + ", yztime="
				+ yztime + ", usernums=" + usernums + ", win_count="
				+ win_count + ", draw_count=" + draw_count + ", fail_count="
				+ fail_count + "]";
	}
	
}

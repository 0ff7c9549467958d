/*
 * Holds a team's summary figures and details as text fields, with plain getters and setters and a
 * toString that lists them all. The show, win, draw and fail counts are strings, so callers must
 * parse them before comparing or adding them. Any field may be null until it is set.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class TeamStatisticsEntity implements Serializable {
	
	/**
	 * users, imgs, boards and msgs are plain strings too, and nothing here limits what they
	 * contain.
	 */
	private String users;
	private String imgs;
	private String show_count;
	/**
	 * Win, draw and fail counts are stored separately, with no total or consistency check, so
	 * values 3, 1 and 2 are kept exactly as given and never summed here.
	 */
	private String win_count;
	private String draw_count;
	private String fail_count;
	private String boards;
	private String msgs;
	private String address;
	private String area_text;
	private String home_court;
	public String getArea_text() {
		return area_text;
	}
	public void setArea_text(String area_text) {
		this.area_text = area_text;
	}
	public String getHome_court() {
		return home_court;
	}
	public void setHome_court(String home_court) {
		this.home_court = home_court;
	}
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getShow_count() {
		return show_count;
	}
	public void setShow_count(String show_count) {
		this.show_count = show_count;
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
	public String getBoards() {
		return boards;
	}
	public void setBoards(String boards) {
		this.boards = boards;
	}
	public String getMsgs() {
		return msgs;
	}
	public void setMsgs(String msgs) {
		this.msgs = msgs;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, even though the getters are listed in a
		// different order; unset fields show as null.
		return "TeamStatisticsEntity [users=" + users + ", imgs=" + imgs
				+ ", show_count=" + show_count + ", win_count=" + win_count
				+ ", draw_count=" + draw_count + ", fail_count=" + fail_count
				+ ", boards=" + boards + ", msgs=" + msgs + ", address="
				+ address + ", area_text=" + area_text + ", home_court="
				+ home_court + "]";
	}
	
	
	
    

}

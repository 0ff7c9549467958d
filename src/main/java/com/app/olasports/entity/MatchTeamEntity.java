/*
 * Holds one match entry as nineteen text fields, each with its own getter and setter, plus a
 * toString that prints them all. Nothing is parsed or checked: dates, times, fee and status stay
 * strings exactly as set, and any field may be null until it is set. Being Serializable, the whole
 * record can be written out and restored with all its fields at once.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class MatchTeamEntity implements Serializable{
	
	/**
	 * All fields start as null, and only the default constructor exists, so each value must be set
	 * on its own.
	 */
	private String id;
	private String tid;
	private String uid;
	private String pid;
	private String gtype;//比赛类型
	private String gdate;//日期
	/**
	 * Start and end times are separate strings; nothing here checks their format or that the end
	 * comes after the start.
	 */
	private String gtime_start;
	private String gtime_end;
	/**
	 * Held as text, so any arithmetic on the fee requires the caller to parse it first.
	 */
	private String gp_price;//场地费
	private String gp_type;//场地费分摊方式
	private String gp;
	private String gsign_end;//报名截止时间
	private String grange;//可报名范围
	private String gdesc;
	private String create;
	/**
	 * Status is free text; this class defines no allowed values or transitions between them.
	 */
	private String status;
	private String teamname;
	private String avatar;
	private String place;
	
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getGtype() {
		return gtype;
	}
	public void setGtype(String gtype) {
		this.gtype = gtype;
	}
	public String getGdate() {
		return gdate;
	}
	public void setGdate(String gdate) {
		this.gdate = gdate;
	}
	public String getGtime_start() {
		return gtime_start;
	}
	public void setGtime_start(String gtime_start) {
		this.gtime_start = gtime_start;
	}
	public String getGtime_end() {
		return gtime_end;
	}
	public void setGtime_end(String gtime_end) {
		this.gtime_end = gtime_end;
	}
	public String getGp_price() {
		return gp_price;
	}
	public void setGp_price(String gp_price) {
		this.gp_price = gp_price;
	}
	public String getGp_type() {
		return gp_type;
	}
	public void setGp_type(String gp_type) {
		this.gp_type = gp_type;
	}
	public String getGp() {
		return gp;
	}
	public void setGp(String gp) {
		this.gp = gp;
	}
	public String getGsign_end() {
		return gsign_end;
	}
	public void setGsign_end(String gsign_end) {
		this.gsign_end = gsign_end;
	}
	public String getGrange() {
		return grange;
	}
	public void setGrange(String grange) {
		this.grange = grange;
	}
	public String getGdesc() {
		return gdesc;
	}
	public void setGdesc(String gdesc) {
		this.gdesc = gdesc;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTeamname() {
		return teamname;
	}
	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	@Override
	public String toString() {
		// Concatenates every field in declaration order and prints unset fields as the word null,
		// so a record with only id 5 set starts with MatchTeamEntity [id=5, tid=null.
		return "MatchTeamEntity [id=" + id + ", tid=" + tid + ", uid=" + uid
				+ ", pid=" + pid + ", gtype=" + gtype + ", gdate=" + gdate
				+ ", gtime_start=" + gtime_start + ", gtime_end=" + gtime_end
				+ ", gp_price=" + gp_price + ", gp_type=" + gp_type + ", gp="
				+ gp + ", gsign_end=" + gsign_end + ", grange=" + grange
				+ ", gdesc=" + gdesc + ", create=" + create + ", status="
				+ status + ", teamname=" + teamname + ", avatar=" + avatar
				+ ", place=" + place + "]";
	}

	
	
	
}

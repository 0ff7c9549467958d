package com.app.olasports.entity;

import java.io.Serializable;

public class MatchInfoEntity implements Serializable {

	private String avatar;
	private String bmstatus;
	private String gdate;
	private String gdesc;
	private String gp_price;
	private String gp_type;
	private String gtime_end;
	private String gtime_start;
	private String id;
	private String is_end;
	private String phone;
	private String pid;
	private String status;
	private String teamname;
	private String tid;
	private String uavatar;
	private String uid;
	private String uname;
	public String getAvatar() {
		return avatar;
	}
	public String getBmstatus() {
		return bmstatus;
	}
	public String getGdate() {
		return gdate;
	}
	public String getGdesc() {
		return gdesc;
	}
	public String getGp_price() {
		return gp_price;
	}
	public String getGp_type() {
		return gp_type;
	}
	public String getGtime_end() {
		return gtime_end;
	}
	public String getGtime_start() {
		return gtime_start;
	}
	public String getId() {
		return id;
	}
	public String getIs_end() {
		return is_end;
	}
	public String getPhone() {
		return phone;
	}
	public String getPid() {
		return pid;
	}
	public String getStatus() {
		return status;
	}
	public String getTeamname() {
		return teamname;
	}
	public String getTid() {
		return tid;
	}
	public String getUavatar() {
		return uavatar;
	}
	public String getUid() {
		return uid;
	}
	public String getUname() {
		return uname;
	}
}

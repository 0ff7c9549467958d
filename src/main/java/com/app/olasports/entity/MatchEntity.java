/*
 * Holds one match record as string fields plus two nested lists, bmusers of BaoMingEntity and
 * yzteam of YzTeamEntity. Counts and times such as bmnums, fnum, ynum, yznum, gdate, gtime_start
 * and gtime_end are kept as text, so callers parse them. Only fnum and ynum can be changed after
 * loading; MatchInfoEntity extends this class.
 */
package com.app.olasports.entity;

import java.io.Serializable;
import java.util.List;

public class MatchEntity implements Serializable {

	private String avatar;
	private String bmnums;
	private List<BaoMingEntity> bmusers;
	private String fnum;
	private String gdate;
	private String gdesc;
	private String gp;
	private String gp_price;
	private String gp_type;
	private String gtime_end;
	private String gtime_start;
	private String gtype;
	private String id;
	private String isend;
	private String pid;
	private String status;
	private String teamname;
	private String tid;
	private String uavatar;
	private String uid;
	private String uname;
	private String ynum;
	private String yznum;
	/**
	 * YzDialogListAdapter takes a list of this element type and labels its first row as cancel.
	 */
	private List<YzTeamEntity> yzteam;
	public String getAvatar() {
		return avatar;
	}
	public String getBmnums() {
		return bmnums;
	}
	public List<BaoMingEntity> getBmusers() {
		return bmusers;
	}
	public String getFnum() {
		return fnum;
	}
	/**
	 * Together with setYnum these are the only mutators; every other field keeps the value it was
	 * loaded with.
	 */
	public void setFnum(String fnum) {
		this.fnum = fnum;
	}
	public String getGdate() {
		return gdate;
	}
	public String getGdesc() {
		return gdesc;
	}
	public String getGp() {
		return gp;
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
	public String getGtype() {
		return gtype;
	}
	public String getId() {
		return id;
	}
	public String getIsend() {
		return isend;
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
	public String getYnum() {
		return ynum;
	}
	public void setYnum(String ynum) {
		this.ynum = ynum;
	}
	public String getYznum() {
		return yznum;
	}
	public List<YzTeamEntity> getYzteam() {
		return yzteam;
	}
}

/*
 * An instance is also a MatchEntity, so code that takes MatchEntity accepts it unchanged.
 */
package com.app.olasports.entity;

/**
 * 一场比赛的详情：比赛列表的字段，加上报名状态、是否结束和联系电话
 */
public class MatchInfoEntity extends MatchEntity {
	private String bmstatus;
	private String is_end;
	private String phone;
	public String getBmstatus() {
		return bmstatus;
	}
	public String getIs_end() {
		return is_end;
	}
	public String getPhone() {
		return phone;
	}
}

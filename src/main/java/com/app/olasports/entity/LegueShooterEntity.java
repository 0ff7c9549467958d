package com.app.olasports.entity;

import java.io.Serializable;

/**
 * 联赛射手榜的一行：球员、球队、进球数
 */
public class LegueShooterEntity implements Serializable {

	private String name;
	private String team_name;
	private String num;
	public String getName() {
		return name;
	}
	public String getTeam_name() {
		return team_name;
	}
	public String getNum() {
		return num;
	}
}

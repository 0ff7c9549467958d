/*
 * Holds a player name, team_name and num as read-only strings; num must be parsed for sorting.
 */
package com.app.olasports.entity;

import java.io.Serializable;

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

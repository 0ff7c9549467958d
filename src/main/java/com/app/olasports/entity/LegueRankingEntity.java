/*
 * One standings row with name, num, win, draw, fail, goal, lose_goal and score, all strings; a
 * goal difference needs parsing, e.g. goal "12" and lose_goal "7" give 5.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class LegueRankingEntity implements Serializable {

	private String name;
	private String num;
	private String win;
	private String draw;
	private String fail;
	private String goal;
	private String lose_goal;
	private String score;
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
	public String getWin() {
		return win;
	}
	public String getDraw() {
		return draw;
	}
	public String getFail() {
		return fail;
	}
	public String getGoal() {
		return goal;
	}
	public String getLose_goal() {
		return lose_goal;
	}
	public String getScore() {
		return score;
	}
}

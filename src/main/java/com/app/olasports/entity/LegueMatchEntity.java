/*
 * One fixture result: a_name pairs with a_score and b_name with b_score, plus time_txt; scores are
 * strings, so they must be parsed before comparing.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class LegueMatchEntity implements Serializable {

	private String a_name;
	private String b_name;
	private String time_txt;
	private String a_score;
	private String b_score;
	public String getA_name() {
		return a_name;
	}
	public String getB_name() {
		return b_name;
	}
	public String getTime_txt() {
		return time_txt;
	}
	public String getA_score() {
		return a_score;
	}
	public String getB_score() {
		return b_score;
	}
}

/*
 * One signed-up player with avatar, cc, habitual_foot, height, name, nums, position, uid and
 * weight, all strings with getters only, so height, weight and nums must be parsed before any
 * arithmetic.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class MatchBmEntity implements Serializable {

	private String avatar;
	private String cc;
	private String habitual_foot;
	private String height;
	private String name;
	private String nums;
	private String position;
	private String uid;
	private String weight;
	public String getAvatar() {
		return avatar;
	}
	public String getCc() {
		return cc;
	}
	public String getHabitual_foot() {
		return habitual_foot;
	}
	public String getHeight() {
		return height;
	}
	public String getName() {
		return name;
	}
	public String getNums() {
		return nums;
	}
	public String getPosition() {
		return position;
	}
	public String getUid() {
		return uid;
	}
	public String getWeight() {
		return weight;
	}
}

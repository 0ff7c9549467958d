/*
 * Holds an avatar and a place string, both read-only.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class MatchTacticalEntity implements Serializable {

	private String avatar;
	private String place;
	public String getAvatar() {
		return avatar;
	}
	public String getPlace() {
		return place;
	}
}

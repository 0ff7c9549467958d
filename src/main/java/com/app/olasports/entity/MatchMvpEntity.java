/*
 * Holds only an avatar and a name string, both read-only.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class MatchMvpEntity implements Serializable {

	private String avatar;
	private String name;
	public String getAvatar() {
		return avatar;
	}
	public String getName() {
		return name;
	}
}

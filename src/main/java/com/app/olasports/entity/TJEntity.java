/*
 * Read-only trio of text fields with getters only, filled by reflection or deserialization.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class TJEntity implements Serializable {

	private String avatar;
	private String name;
	private String position_name;
	public String getAvatar() {
		return avatar;
	}
	public String getName() {
		return name;
	}
	public String getPosition_name() {
		return position_name;
	}
}

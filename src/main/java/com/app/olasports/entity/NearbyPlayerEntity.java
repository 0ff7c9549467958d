/*
 * Player summary with age, area_text, avatar, id, name and position as strings; LikeEntity extends
 * it without adding fields, so both share these getters.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class NearbyPlayerEntity implements Serializable {

	private String age;
	private String area_text;
	private String avatar;
	private String id;
	private String name;
	private String position;
	public String getAge() {
		return age;
	}
	public String getArea_text() {
		return area_text;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPosition() {
		return position;
	}
}

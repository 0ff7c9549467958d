/*
 * One match comment holding name, avatar, content and time as read-only strings; time is text, not
 * a parsed value.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class MatchCommentEntitiy implements Serializable {
	private String name;
	private String avatar;
	private String content;
	private String time;
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getContent() {
		return content;
	}
	public String getTime() {
		return time;
	}
}

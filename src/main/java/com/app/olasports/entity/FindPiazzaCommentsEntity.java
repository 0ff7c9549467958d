/*
 * One comment with id, position, uid, uname and content; uid, uname and content have setters, so a
 * comment can be built locally before it is added to a post's list, while id and position stay
 * read-only.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class FindPiazzaCommentsEntity implements Serializable {

	private String id;
	private String position;
	private String uid;
	private String uname;
	private String content;
	public String getId() {
		return id;
	}
	public String getPosition() {
		return position;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}

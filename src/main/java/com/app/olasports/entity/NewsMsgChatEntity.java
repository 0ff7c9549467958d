package com.app.olasports.entity;

import java.io.Serializable;

/**
 * 一条私信：uid 为发送者，name 为发送者名字。
 */
public class NewsMsgChatEntity implements Serializable {

	private String uid;
	private String name;
	private String content;
	private String time_txt;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime_txt() {
		return time_txt;
	}
	public void setTime_txt(String time_txt) {
		this.time_txt = time_txt;
	}
}

/*
 * Read-only record of four text fields with getters only, so only reflection or deserialization
 * can set them; Serializable lets it be stored or passed whole.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class NewsMsgChatEntity implements Serializable {

	private String uid;
	private String name;
	private String content;
	private String time_txt;
	public String getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getContent() {
		return content;
	}
	public String getTime_txt() {
		return time_txt;
	}
}

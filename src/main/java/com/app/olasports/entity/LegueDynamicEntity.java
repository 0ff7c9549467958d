/*
 * Holds a news item's id, title, intro and time_txt as strings, read-only here.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class LegueDynamicEntity implements Serializable {

	private String id;
	public String getId() {
		return id;
	}
	private String title;
	private String intro;
	private String time_txt;
	public String getTitle() {
		return title;
	}
	public String getIntro() {
		return intro;
	}
	public String getTime_txt() {
		return time_txt;
	}
}

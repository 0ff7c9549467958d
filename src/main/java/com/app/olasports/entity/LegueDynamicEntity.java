package com.app.olasports.entity;

import java.io.Serializable;

/**
 * 联赛动态（新闻）
 */
public class LegueDynamicEntity implements Serializable {

	private String id;
	private String title;
	private String intro;
	private String time_txt;
	public String getId() {
		return id;
	}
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

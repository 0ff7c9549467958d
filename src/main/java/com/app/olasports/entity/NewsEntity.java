/*
 * Carries one read-only record of twelve text fields, each private and exposed only by a getter;
 * with no setters and only the default constructor, reflection or Java deserialization (enabled by
 * Serializable) is the only way to fill them.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class NewsEntity implements Serializable {

	/**
	 * Every field is a String, so any number or flag reaches callers as text they must parse.
	 */
	private String addtime;
	private String gid;
	private String gtype;
	private String id;
	private String is_handle;
	private String m_avatar_url;
	private String m_info;
	private String m_tit;
	private String send_uid;
	private String tid;
	private String time_txt;
	private String type;
	public String getAddtime() {
		return addtime;
	}
	public String getGid() {
		return gid;
	}
	public String getGtype() {
		return gtype;
	}
	public String getId() {
		return id;
	}
	public String getIs_handle() {
		return is_handle;
	}
	public String getM_avatar_url() {
		return m_avatar_url;
	}
	public String getM_info() {
		return m_info;
	}
	public String getM_tit() {
		return m_tit;
	}
	public String getSend_uid() {
		return send_uid;
	}
	public String getTid() {
		return tid;
	}
	public String getTime_txt() {
		return time_txt;
	}
	public String getType() {
		return type;
	}
}

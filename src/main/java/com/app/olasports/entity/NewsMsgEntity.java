/*
 * Read-only record of six text fields, all of whose names also appear in NewsEntity; getters only,
 * so reflection or Java deserialization must fill it, and Serializable lets it be passed whole.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class NewsMsgEntity implements Serializable {

	private String id;
	private String send_uid;
	private String m_tit;
	private String m_info;
	private String m_avatar_url;
	private String time_txt;
	public String getId() {
		return id;
	}
	public String getSend_uid() {
		return send_uid;
	}
	public String getM_tit() {
		return m_tit;
	}
	public String getM_info() {
		return m_info;
	}
	public String getM_avatar_url() {
		return m_avatar_url;
	}
	public String getTime_txt() {
		return time_txt;
	}
}

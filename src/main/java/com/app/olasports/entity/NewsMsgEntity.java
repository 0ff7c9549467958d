package com.app.olasports.entity;

import java.io.Serializable;

/**
 * 私信会话：与 send_uid 用户的最近一条私信。
 */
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
	public void setId(String id) {
		this.id = id;
	}
	public String getSend_uid() {
		return send_uid;
	}
	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}
	public String getM_tit() {
		return m_tit;
	}
	public void setM_tit(String m_tit) {
		this.m_tit = m_tit;
	}
	public String getM_info() {
		return m_info;
	}
	public void setM_info(String m_info) {
		this.m_info = m_info;
	}
	public String getM_avatar_url() {
		return m_avatar_url;
	}
	public void setM_avatar_url(String m_avatar_url) {
		this.m_avatar_url = m_avatar_url;
	}
	public String getTime_txt() {
		return time_txt;
	}
	public void setTime_txt(String time_txt) {
		this.time_txt = time_txt;
	}
}

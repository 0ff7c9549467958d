package com.app.olasports.entity;

import java.io.Serializable;

/**
 * 一条消息通知：type 为消息类型，tid/gid/gtype/send_uid 指向相关的球队、比赛或发送者。
 */
public class NewsEntity implements Serializable {

	private String id;
	private String type;
	private String send_uid;
	private String tid;
	private String gid;
	private String gtype;
	private String m_tit;
	private String m_info;
	private String m_avatar_url;
	private String addtime;
	private String time_txt;
	private String is_handle;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSend_uid() {
		return send_uid;
	}
	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGtype() {
		return gtype;
	}
	public void setGtype(String gtype) {
		this.gtype = gtype;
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
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getTime_txt() {
		return time_txt;
	}
	public void setTime_txt(String time_txt) {
		this.time_txt = time_txt;
	}
	public String getIs_handle() {
		return is_handle;
	}
	public void setIs_handle(String is_handle) {
		this.is_handle = is_handle;
	}
}

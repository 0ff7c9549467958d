/*
 * Record of four text fields; three have a getter and a setter, but count has only a setter, so
 * its value can be stored and serialized yet never read back through this class.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class PraiseDataEntity implements Serializable {

	private String c_avatar;
	private String c_uid;
	private String c_name;
	private String count;
	public String getC_avatar() {
		return c_avatar;
	}
	public void setC_avatar(String c_avatar) {
		this.c_avatar = c_avatar;
	}
	public String getC_uid() {
		return c_uid;
	}
	public void setC_uid(String c_uid) {
		this.c_uid = c_uid;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public void setCount(String count) {
		this.count = count;
	}
}

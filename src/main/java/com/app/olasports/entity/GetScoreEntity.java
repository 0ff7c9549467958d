/*
 * Two counts, fcount and kcount, held as strings with getters only.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class GetScoreEntity implements Serializable {

	private String fcount;
	private String kcount;
	public String getFcount() {
		return fcount;
	}
	public String getKcount() {
		return kcount;
	}
}

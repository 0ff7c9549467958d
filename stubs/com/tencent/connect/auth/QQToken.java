// Stand-in for Tencent QQ's QQToken (com.tencent.connect.auth): the signed-in QQ identity.
package com.tencent.connect.auth;

public class QQToken {
	private String openId;

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}

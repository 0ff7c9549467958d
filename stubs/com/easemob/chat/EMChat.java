// Stand-in for Easemob's EMChat (com.easemob.chat): chat-service set-up; does nothing.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}
}

// Stand-in for Easemob's EMChatManager (com.easemob.chat): chat-service sign-in always succeeds (onSuccess
// is called at once); there are no conversations to load.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String userName, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	public void logout() {
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}
}

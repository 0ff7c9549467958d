// Stand-in for Weibo's SsoHandler (com.sina.weibo.sdk.auth.sso): Weibo sign-in. authorize completes (on the
// main looper) with the identity the system property ola.weibo.uid gives; unset, it reports cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String uid = System.getProperty("ola.weibo.uid");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (uid == null || uid.isEmpty()) {
				listener.onCancel();
				return;
			}
			Bundle values = new Bundle();
			values.putString("uid", uid);
			values.putString("access_token", "weibo-token-" + uid);
			values.putString("expires_in", "7776000");
			listener.onComplete(values);
		});
	}

	/** The sign-in needs no activity result. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

// Stand-in for Tencent QQ's UserInfo (com.tencent.connect): the QQ profile of the signed-in identity,
// {"ret":0,"nickname":"QQ用户<openid>","figureurl_qq_2":""}, delivered on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				listener.onComplete(new JSONObject().put("ret", 0).put("nickname", "QQ用户" + mToken.getOpenId())
						.put("figureurl_qq_2", ""));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}

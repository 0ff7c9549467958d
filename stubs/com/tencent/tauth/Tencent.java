// Stand-in for Tencent QQ's Tencent (com.tencent.tauth): QQ sign-in and share. Sign-in completes (on the main
// looper) with the identity the system property ola.qq.openid gives, as
// {"openid","access_token","expires_in"}; unset, it reports cancel. Share accepts the request and reports success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("ola.qq.openid");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (openid == null || openid.isEmpty()) {
				listener.onCancel();
				return;
			}
			try {
				listener.onComplete(new JSONObject().put("openid", openid).put("access_token", "qq-token-" + openid)
						.put("expires_in", "7776000"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	/** Nothing reads the token back, so it is not kept. */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject()));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

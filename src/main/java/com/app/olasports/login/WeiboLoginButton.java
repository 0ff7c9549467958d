/*
 * Makes an ImageView start Weibo login: setWeiboAuthInfo must run before a tap, since each onClick
 * builds a new SsoHandler from the stored AuthInfo and authorizes with the stored listener. The
 * host Activity must forward onActivityResult here so the handler can finish sign-on.
 */
package com.app.olasports.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录按钮：点击后用设置的授权信息发起微博授权，结果交给监听器
 */
public class WeiboLoginButton extends ImageView implements View.OnClickListener {
	private AuthInfo mAuthInfo;
	private WeiboAuthListener mAuthListener;
	private SsoHandler mSsoHandler;

	public WeiboLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
		mAuthInfo = authInfo;
		mAuthListener = authListener;
	}

	@Override
	public void onClick(View v) {
		// The cast needs a view inflated with an Activity as its context; any other context throws
		// ClassCastException.
		mSsoHandler = new SsoHandler((Activity) getContext(), mAuthInfo);
		mSsoHandler.authorize(mAuthListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before the first tap there is no handler, so a result is ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}

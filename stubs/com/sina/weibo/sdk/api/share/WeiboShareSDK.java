// Stand-in for Weibo's WeiboShareSDK (com.sina.weibo.sdk.api.share): every share request is accepted
// (sendRequest returns true).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				return true;
			}
		};
	}
}

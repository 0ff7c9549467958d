// Stand-in for Weibo's IWeiboShareAPI (com.sina.weibo.sdk.api.share): the Weibo app's share entry point.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean sendRequest(Activity activity, BaseRequest request);
}

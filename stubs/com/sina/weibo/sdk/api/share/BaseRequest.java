// Stand-in for Weibo's BaseRequest (com.sina.weibo.sdk.api.share): a request sent to the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}

// Stand-in for Weibo's WeiboMultiMessage (com.sina.weibo.sdk.api): text and image of a Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}

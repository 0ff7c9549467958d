// Stand-in for Weibo's TextObject (com.sina.weibo.sdk.api): the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
	public String description;
	public String actionUrl;
}

// Stand-in for Weibo's WeiboException (com.sina.weibo.sdk.exception): a failed Weibo call (the stand-in never reports one).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}

// Stand-in for Tencent QQ's UiError (com.tencent.tauth): an error from a QQ call (the stand-in never reports one).
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}

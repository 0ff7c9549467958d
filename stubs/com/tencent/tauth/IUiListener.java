// Stand-in for Tencent QQ's IUiListener (com.tencent.tauth): how a QQ sign-in/profile/share call ended.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

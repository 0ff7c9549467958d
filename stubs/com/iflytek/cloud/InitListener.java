// Stand-in for iFlytek's InitListener (com.iflytek.cloud): told when the recogniser is ready (0 = success).
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}

// Stand-in for iFlytek's SpeechUtility (com.iflytek.cloud): registers the app id; nothing to do here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}

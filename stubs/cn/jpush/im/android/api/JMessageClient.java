// Stand-in for JMessage's JMessageClient (cn.jpush.im.android.api): instant messaging; init does nothing.
package cn.jpush.im.android.api;

import android.content.Context;

public class JMessageClient {

	public static void init(Context context) {
	}
}

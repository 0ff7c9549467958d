/*
 * Holds one shared static nickname, empty until something assigns it.
 */
package com.app.olasports.im;

import android.app.Application;

/**
 * 环信聊天的应用状态：当前用户在聊天中显示的昵称
 */
public class DemoApplication extends Application {
	public static String currentUserNick = "";
}

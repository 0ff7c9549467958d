/*
 * Fixes the screen to portrait and gives subclasses a main-thread handler that passes every
 * message to handleMsg, which subclasses override. mHandler is only created in onCreate, so it is
 * null until super.onCreate has run.
 */
package com.app.olasports.activity.chat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** Base activity that locks portrait orientation and forwards handler messages to handleMsg. */
	public class BaseActivity extends Activity {
		
		protected BaseHandler mHandler;

		public void handleMsg(Message msg) {
		}

		public class BaseHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //固定竖屏
			mHandler = new BaseHandler();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

	}

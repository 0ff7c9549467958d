/*
 * Shows a checkbox reflecting whether push messages are on and turns JPush on or off when it is
 * toggled.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.olasports.R;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送设置：开关消息推送
 */
public class PersonagePushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personage_push_activity);
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CheckBox cb_push = (CheckBox) findViewById(R.id.cb_push);
		// The initial state is set before the listener is attached, so this setChecked does not
		// trigger resumePush or stopPush.
		cb_push.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
		cb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked resumes push and unchecked stops it, and each change takes effect right
				// away.
				if (isChecked) {
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
	}
}

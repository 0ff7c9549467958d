/*
 * Shows a static layout whose only wired control, the return icon, closes the activity.
 */
package com.app.olasports.activity.team;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.app.olasports.R;

/**
 * 非队长点编辑球队时打开：只提示只有队长可以编辑，返回键关闭
 */
public class TeamRedact2Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_redact2_activity);
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

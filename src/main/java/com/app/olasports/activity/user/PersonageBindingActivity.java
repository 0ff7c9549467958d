/*
 * Shows the logged-in user's phone number and opens AmendPhoneActivity when the number row is
 * tapped.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.utils.LoginUtils;

/**
 * 账号绑定：显示账号绑定的手机号，点击可更换
 */
public class PersonageBindingActivity extends Activity implements View.OnClickListener {
	private TextView tv_binding_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personage_binding_activity);
		tv_binding_phone = (TextView) findViewById(R.id.tv_binding_phone);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.ll_binding_phone).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the number in onResume rather than onCreate shows the updated value after
		// returning from AmendPhoneActivity.
		tv_binding_phone.setText(LoginUtils.getUserPhone(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.ll_binding_phone:
			startActivity(new Intent(this, AmendPhoneActivity.class));
			break;
		}
	}
}

/*
 * Account settings screen: it shows the phone number, opens the password and phone change screens,
 * and logs out through LoginUtils. The phone text first comes from the optional "user" extra.
 * Every onResume then replaces it with the phone LoginUtils has stored, so a number changed on the
 * phone screen appears on return.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.utils.LoginUtils;
import com.umeng.analytics.MobclickAgent;

public class PersonageManageActivity extends Activity implements OnClickListener {

	private ImageView iv_return;
	private Button btn_manage_password;
	private LinearLayout ll_manage_phone;
	private PersonageEntity user;
	private TextView tv_personage_out;
	private TextView tv_manage_phone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personage_manage_activity);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_manage_password = (Button) findViewById(R.id.btn_manage_password);
		ll_manage_phone = (LinearLayout) findViewById(R.id.ll_manage_phone);
		tv_personage_out = (TextView) findViewById(R.id.tv_personage_out);
		tv_manage_phone = (TextView) findViewById(R.id.tv_manage_phone);
		iv_return.setOnClickListener(this);
		btn_manage_password.setOnClickListener(this);
		ll_manage_phone.setOnClickListener(this);
		tv_personage_out.setOnClickListener(this);
		// The extra may be absent; the phone field is then filled only by onResume.
		user = (PersonageEntity) getIntent().getSerializableExtra("user");
		if (user != null) {
			tv_manage_phone.setText(user.getPhone());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_personage_out:
			// Logs out, then closes only this screen.
			LoginUtils.logOut(this);
			finish();
			break;
		case R.id.btn_manage_password:
			startActivity(new Intent(this, AmendPasswordActivity.class));
			break;
		case R.id.ll_manage_phone:
			startActivity(new Intent(this, AmendPhoneActivity.class));
			break;
		default:
			break;
		}
	}

	/** 友盟统计 **/
	protected void onResume() {
		super.onResume();
		tv_manage_phone.setText(LoginUtils.getUserPhone(this));//改号后显示保存的手机号
		MobclickAgent.onResume(this);
	}

	/**
	 * Paired with the analytics call in onResume so the session is closed for each pause.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

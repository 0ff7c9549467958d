/*
 * Lets the user change the phone number on their account. The screen shows the current number from
 * LoginUtils.getUserPhone, and the confirm button posts the user id, password and new number. When
 * the reply has status "1", the new number is written into the JSON stored under "data" in the
 * "userInfo" preferences, so later reads of that record see it, and the screen closes. The reply's
 * "msg" is toasted whenever it parses.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AmendPhoneActivity extends Activity implements View.OnClickListener {
	private EditText et_amend_password;
	private EditText et_amend_phone;
	private Button btn_amend_yes;
	private ImageView iv_return;
	private TextView tv_phone_p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amend_phone_activity);
		et_amend_password=(EditText) findViewById(R.id.et_amend_password);
		et_amend_phone=(EditText) findViewById(R.id.et_amend_phone);
		btn_amend_yes=(Button) findViewById(R.id.btn_amend_yes);
		btn_amend_yes.setOnClickListener(this);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		tv_phone_p=(TextView) findViewById(R.id.tv_phone_p);
		// The number is read once at creation and is not refreshed after a successful change,
		// because the screen finishes then.
		tv_phone_p.setText(LoginUtils.getUserPhone(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_amend_yes:
			amendPhone();
			break;

		default:
			break;
		}

	}

	/**
	 * 修改手机号
	 */
	private void amendPhone() {
		String password=et_amend_password.getText().toString();
		String phone=et_amend_phone.getText().toString();
		// When either field is empty, the method returns without a request or a message.
		if(!StringUtils.isNull(password)&&!StringUtils.isNull(phone)){
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		
		params.addBodyParameter("id", LoginUtils.getUserId(this));
		Log.d("jack", ""+LoginUtils.getUserId(this));
		params.addBodyParameter("password",password);
		params.addBodyParameter("phone", phone);
		// The callback reads the local phone, so phone must stay effectively final for the
		// anonymous class to capture it.
		http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/api/user/changePhone", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                
                String json = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + json);
					JSONObject mJson = new JSONObject(json);
					// Only status "1" updates the stored record and closes the screen; other
					// statuses just toast "msg".
					if(mJson.getString("status").equals("1")){
						Log.d("jack", json);
						// This is a read-modify-write of the stored user record: other keys are
						// kept and only "phone" is replaced. Example: {"id":"7","phone":"111"}
						// with new phone 222 becomes {"id":"7","phone":"222"}. A missing record
						// defaults to "{}" and becomes {"phone":"222"}.
						SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
						// If the stored "data" is not valid JSON, the JSONException skips the
						// finish and the toast below. commit writes synchronously before finish
						// runs.
						sp.edit().putString("data", new JSONObject(sp.getString("data", "{}")).put("phone", phone).toString()).commit();
						AmendPhoneActivity.this.finish();					
					}
					Toast.makeText(AmendPhoneActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG)
					.show();
				} catch (JSONException e) {
					// Parse errors, including a stored record that will not parse, are only
					// printed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				// Network failures give a fixed toast; the password and phone fields keep their
				// text so the user can retry.
				Toast.makeText(AmendPhoneActivity.this, "网络无响应", Toast.LENGTH_LONG)
				.show();
			}
		});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in pairs from the matching lifecycle
		// methods.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

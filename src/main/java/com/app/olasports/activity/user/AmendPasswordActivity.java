/*
 * Lets a logged-in user change their password. Three fields hold the current password, the new one
 * and its repeat. The confirm button runs amendPws, which checks that the two new entries match
 * and that neither password is empty, then posts both with the user id. The reply goes through
 * StringUtils.resultAes before it is parsed as JSON, and its "msg" is toasted; status "1" also
 * closes the screen. The return icon only finishes the activity, and onResume and onPause report
 * the screen to MobclickAgent.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class AmendPasswordActivity extends Activity implements View.OnClickListener {

	private EditText et_amend_pwd1;
	private EditText et_amend_pwd2;
	private EditText et_amend_pwd3;
	private Button btn_amend_yes;
	private ImageView iv_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amend_password_activity);
		et_amend_pwd1=(EditText) findViewById(R.id.et_amend_pwd1);
		et_amend_pwd2=(EditText) findViewById(R.id.et_amend_pwd2);
		et_amend_pwd3=(EditText) findViewById(R.id.et_amend_pwd3);
		btn_amend_yes=(Button) findViewById(R.id.btn_amend_yes);
		btn_amend_yes.setOnClickListener(this);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
				
	}
	@Override
	public void onClick(View v) {
		// Both clickable views share this listener, so the view id picks the action; other ids
		// fall to the empty default.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_amend_yes:
			amendPws();
			break;

		default:
			break;
		}
		
	}
	/**
	 * 修改密码
	 */
	private void amendPws() {
		// The match test runs first, so two empty new fields count as equal and reach the
		// StringUtils.isNull check below instead of the mismatch toast.
		if(et_amend_pwd2.getText().toString().equals(et_amend_pwd3.getText().toString())){
		String password = et_amend_pwd1.getText().toString();
		String new_password =et_amend_pwd2.getText().toString();
		// The repeat field is only used for the comparison; only the current and new passwords are
		// sent.
		if(!StringUtils.isNull(password)&&!StringUtils.isNull(new_password)){
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("id", LoginUtils.getUserId(this));
		Log.d("jack", ""+LoginUtils.getUserId(this));
		params.addBodyParameter("password", password);
		params.addBodyParameter("new_password", new_password);
		// The send is asynchronous, so amendPws returns at once and the callbacks below run later.
		http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/api/user/changePwd", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + json);
					JSONObject mJson = new JSONObject(json);
					// Status is compared as the string "1"; any other value leaves the screen
					// open, but the "msg" toast below is shown either way.
					if(mJson.getString("status").equals("1")){
						Log.d("jack", json);
						AmendPasswordActivity.this.finish();					
					}
					Toast.makeText(AmendPasswordActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG)
					.show();
				} catch (JSONException e) {
					// A reply that is not JSON or lacks "status" or "msg" ends here, with no toast
					// and no finish.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				// Every transport failure gets the same fixed toast; the error detail only goes to
				// the log.
				Toast.makeText(AmendPasswordActivity.this, "网络无响应", Toast.LENGTH_LONG)
				.show();
			}
		});
		}else{
			Toast.makeText(this, "密码不为空", Toast.LENGTH_LONG)
			.show();
		}
		}else{
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG)
			.show();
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

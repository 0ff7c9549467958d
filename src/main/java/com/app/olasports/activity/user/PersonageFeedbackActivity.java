/*
 * Sends the trimmed feedback text with the user id and closes the page once the server accepts it.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：提交反馈内容
 */
public class PersonageFeedbackActivity extends Activity implements View.OnClickListener {
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personage_feedback_activity);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.btn_feedback_yes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_feedback_yes:
			// Trimming makes whitespace-only input count as empty.
			String content = et_feedback.getText().toString().trim();
			if (StringUtils.isNull(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_LONG).show();
				break;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", LoginUtils.getUserId(this));
			params.addBodyParameter("content", content);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://app.backend.example/api/user/feedback", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// The body goes through StringUtils.resultAes before JSON parsing,
								// as with the other requests.
								JSONObject mJson = new JSONObject(StringUtils.resultAes(responseInfo.result.toString()));
								// The server's "msg" is shown before the status check, so
								// rejections are reported.
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
								if (mJson.getString("status").equals("1")) {
									// The page closes only on status "1". Otherwise it stays open
									// with the text kept, so the user can resend.
									finish();
								}
							} catch (JSONException e) {
								// A malformed response is only logged, and the page stays open.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure shows a generic message and keeps the typed text.
							Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
						}
					});
			break;
		}
	}
}

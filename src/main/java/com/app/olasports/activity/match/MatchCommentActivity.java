/*
 * Shows the comments for one match, named by the "gid" extra, and lets the user post a new one.
 * getComment fetches and decrypts the list and replaces the adapter. postComment sends the text
 * with gid and the user id, and on status "1" calls getComment again so the new comment appears. A
 * rejected post puts the text back in the input and shows the server's message.
 */
package com.app.olasports.activity.match;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.MatchCommentAdapter;
import com.app.olasports.entity.MatchCommentEntitiy;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchCommentActivity extends Activity implements View.OnClickListener {
	private ListView lv_match_list;
	private MatchCommentAdapter adapter;
	private Button btn_match_post;
	private List<MatchCommentEntitiy> coms;
	private EditText et_match_text;
	private Gson gson = new Gson();
	/**
	 * Match id from the launching intent. It is appended to the list URL path and sent as a body
	 * field when posting.
	 */
	private String gid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_comment_activity);
		gid = getIntent().getStringExtra("gid");
		lv_match_list = (ListView) findViewById(R.id.lv_match_list);
		et_match_text = (EditText) findViewById(R.id.et_match_text);
		btn_match_post = (Button) findViewById(R.id.btn_match_post);
		btn_match_post.setOnClickListener(this);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_match_text.getWindowToken(), 0);

		getComment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_match_post:
			String text = et_match_text.getText().toString();
			if(!StringUtils.isNull(text)){
				// postComment reads the field itself before the next line clears it, so the two
				// calls must stay in this order.
				postComment();
				et_match_text.setText("");
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_match_text.getWindowToken(), 0);
			}else{
				Toast.makeText(this, "不能为空！", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	private void getComment() {
		HttpUtils http = new HttpUtils();
		// A zero expiry keeps the reload after a post from reusing a cached copy of the same list
		// URL.
		http.configCurrentHttpCacheExpiry(0); // 缓存

		http.send(HttpRequest.HttpMethod.GET, "http://server.example/api/gameComment/getList/"
				+ gid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" replaces the list. Any other status leaves the previous
					// adapter in place and just logs msg.
					if (mJson.getString("status").equals("1")) {
						coms = new ArrayList<MatchCommentEntitiy>();
						JSONObject json = mJson.getJSONObject("data");
						JSONArray arr = json.getJSONArray("list");
							for (int i = 0; i < arr.length(); i++) {
								MatchCommentEntitiy com = gson.fromJson(arr.get(i)
										.toString(), MatchCommentEntitiy.class);
								coms.add(com);
							}
						// A new adapter is built on every successful load, so the view shows
						// exactly the latest fetch.
						adapter = new MatchCommentAdapter(getApplicationContext(), coms);
						lv_match_list.setAdapter(adapter);
					}
					Log.d("jack", "mJson" + mJson.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + error.getMessage());
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();

			}
		});
	}

	private void postComment() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("uid",LoginUtils.getUserId(MatchCommentActivity.this));
		// Kept as final so the rejection branch can restore it after onClick has already cleared
		// the field.
		final String content = et_match_text.getText().toString();
		params.addBodyParameter("content", content);
		http.configCurrentHttpCacheExpiry(0); // 缓存

		http.send(HttpRequest.HttpMethod.POST, "http://server.example/api/gameComment/comment",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								getComment();
							} else {
								// The server refused the comment, so the user's text comes back
								// for editing or retry.
								et_match_text.setText(content);
								Toast.makeText(getApplicationContext(), mJson.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
							Log.d("jack", "mJson" + mJson.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Log.d("jack", "msg:" + e.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();

					}
				});
	}
}

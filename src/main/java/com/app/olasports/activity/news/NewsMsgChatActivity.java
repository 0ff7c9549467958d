/*
 * Shows one private conversation with the user whose id arrives as the send_uid extra, and lets
 * the signed-in user reply. init reads that id and calls getUserMsg, which loads the whole
 * conversation, replaces the list and adapter, and scrolls to the end. postMsg sends a reply; when
 * the server answers with status 1, it calls getUserMsg again so the list shows the stored
 * message.
 */
package com.app.olasports.activity.news;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.NewsMsgChatListAdapter;
import com.app.olasports.entity.NewsMsgChatEntity;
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

public class NewsMsgChatActivity extends Activity implements View.OnClickListener{

	private ImageView iv_return;
	private ListView lv_msgchat_list;
	private List<NewsMsgChatEntity> chats;
	private NewsMsgChatListAdapter adapter;
	private EditText et_msgchat_text;
	private Button btn_msgchat_post;
	private Gson gson = new Gson();
	/**
	 * Id of the other party, set once from the intent in init and used by both requests.
	 */
	private String send_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_msgchat_activity);
		init();
	}

	private void init() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		lv_msgchat_list = (ListView) findViewById(R.id.lv_msgchat_list);
		et_msgchat_text = (EditText) findViewById(R.id.et_msgchat_text);
		btn_msgchat_post = (Button) findViewById(R.id.btn_msgchat_post);
		iv_return.setOnClickListener(this);
		btn_msgchat_post.setOnClickListener(this);
		send_uid = getIntent().getStringExtra("send_uid");
		getUserMsg();
	}
	
	/**
	 * Fetches all messages between the current user and send_uid. Only status 1 replaces chats and
	 * the adapter; any other status, or a parse failure, leaves the list as it was.
	 */
	private void getUserMsg() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.example/api/msg/getUserMsg?uid="+ LoginUtils.getUserId(this)+"&to_uid="+send_uid;
		http.send(HttpRequest.HttpMethod.GET, url,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result
							.toString());
					JSONObject mJson;
					try {
						Log.d("jack", "result" + result);
						mJson = new JSONObject(result);
						if (mJson.getString("status").equals("1")) {
							JSONArray jsonData = mJson.getJSONArray("data");
							chats = new ArrayList<NewsMsgChatEntity>();
							for (int i = 0; i < jsonData.length(); i++) {
								NewsMsgChatEntity chat = gson.fromJson(jsonData.get(i).toString(), NewsMsgChatEntity.class);
								chats.add(chat);
							}
							adapter = new NewsMsgChatListAdapter(NewsMsgChatActivity.this, chats);
							lv_msgchat_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// Selects the last row so the end of the conversation is visible. For
							// example, 12 messages select index 11.
							lv_msgchat_list.setSelection(adapter.getCount() - 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("jack", "msg:" + error.getMessage());
					Toast.makeText(getApplicationContext(),"网络无响应", Toast.LENGTH_LONG).show();
				}
			});
	}
	
	private void postMsg(){
		String content = et_msgchat_text.getText().toString();
		// Only an exactly empty string is rejected, so text made only of spaces is still sent.
		if(!content.equals("")){
		// uid, receiver_uid and content go as POST body fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("receiver_uid",send_uid);
		params.addBodyParameter("content", content);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		String url = "http://api.example/api/msg/postMsg";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							String result = StringUtils.resultAes(responseInfo.result.toString());
							JSONObject mJson = new JSONObject(result);
							Log.d("jack", mJson.toString());
							if(mJson.getString("status").equals("1")){
								// Reloads the full conversation rather than appending locally, so
								// the list reflects what the server stored.
								getUserMsg();
							}else{
								Toast.makeText(NewsMsgChatActivity.this,mJson.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),"无网络响应！", Toast.LENGTH_LONG).show();
					}
				});
		}else{
			Toast.makeText(this, "内容不能为空！",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_msgchat_post:
			postMsg();
			// postMsg has already read the text, so clearing the field here does not change the
			// request. The field is cleared even when the empty-content toast appears or the send
			// fails.
			et_msgchat_text.setText("");
			break;
		}
	}

}

/*
 * Reads the phone contacts, sorts them by pinyin and lists them, and an invite sends the SMS text
 * to the chosen contact. The text comes from the "text" extra or, when that is absent, is built
 * from an invitation code fetched for "tid". The adapter sends handler a message with what 1 and
 * the contact's position. The handler sends only once text is non-null, so taps before the code
 * arrives do nothing.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.TeamInivtListAdapter;
import com.app.olasports.entity.ContactMember;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.PinyinComparator;
import com.app.olasports.utils.PinyinUtils;
import com.app.olasports.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录邀请：手机联系人按拼音排序、按首字母分组，点邀请即把邀请短信（含邀请码）发给该联系人。
 * InviteActivity 传入 "tname" 和邀请短信 "text"；TeamInfoActivity 只传 "tid"，此时先获取邀请码。
 */
@SuppressLint("HandlerLeak")
public class TeamInivteActivity extends Activity implements View.OnClickListener {
	private ListView lv_list;
	private List<ContactMember> contacts = new ArrayList<ContactMember>();
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_inivte_activity);
		findViewById(R.id.iv_return).setOnClickListener(this);
		lv_list = (ListView) findViewById(R.id.lv_list);
		text = getIntent().getStringExtra("text");
		// The code is fetched only when the caller supplied no ready-made text.
		if (text == null) {
			getInvitationCode(getIntent().getStringExtra("tid"));
		}
		// Contacts are read on the main thread and sorted before the adapter is built, so adapter
		// positions match the sorted list.
		getContacts();
		Collections.sort(contacts, new PinyinComparator());
		lv_list.setAdapter(new TeamInivtListAdapter(this, contacts, handler));
	}

	/**
	 * 读取手机联系人
	 */
	private void getContacts() {
		// The query returns one row per phone number, so a contact with two numbers is listed
		// twice.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			// Rows without a display name are skipped.
			if (StringUtils.isNull(name)) {
				continue;
			}
			ContactMember cm = new ContactMember();
			cm.setUserName(name);
			cm.setPhoneNum(cursor.getString(1));
			// py holds the name's pinyin, which PinyinComparator sorts on.
			cm.setPy(PinyinUtils.getPingYin(name));
			contacts.add(cm);
		}
		cursor.close();
	}

	/**
	 * 获取邀请码，组成邀请短信
	 */
	private void getInvitationCode(String tid) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("tid", tid);
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/api/inviteCode/teamInviteJoinUser", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						// The text combines the team name, the logged-in user's name and the code.
						// Any status other than "1" leaves text null, so invites stay disabled.
						text = jsonObj.getString("tname") + "队长" + LoginUtils.getUserName(getApplicationContext()) + "邀请您一起组队踢球,"
								+ "邀请码为:" + jsonObj.getString("code");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	// 邀请：适配器传来联系人的位置
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj must be an Integer position into contacts, and nothing is sent while text is
			// still null.
			if (msg.what == 1 && text != null) {
				ContactMember cm = contacts.get((Integer) msg.obj);
				// No sent or delivery intents are passed, so the toast only reports that the send
				// was requested.
				SmsManager.getDefault().sendTextMessage(cm.getPhoneNum(), null, text, null, null);
				Toast.makeText(getApplicationContext(), "已向" + cm.getUserName() + "发送邀请", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return) {
			finish();
		}
	}
}

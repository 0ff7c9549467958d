/*
 * Collects a new user's profile on a completion screen reached with "username", "imgurl" and
 * "openid" extras, and posts it to the CompleteInfo endpoint. init wires the views, prefills the
 * name and starts an asynchronous area download that fills the shared areas list and sets the
 * default area. Birthday, field position and area are chosen in bottom dialogs that share the dlg
 * field and write the area and position fields read by updateUser. On a response with status "1"
 * the returned data and the entered profile are saved to the "userInfo" preferences and
 * HomeActivity replaces this screen.
 */
package com.app.olasports.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.adapter.AreaListAdapter;
import com.app.olasports.adapter.RegisterDataListAdapter;
import com.app.olasports.entity.AreaEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息的界面
 * 
 */
public class RegisterBindingActivity extends Activity implements
		View.OnClickListener {

	/** 姓名 **/
	private EditText et_rdata_name;
	/** 电话号码 **/
	private EditText et_rdata_phone;
	/** 密码 **/
	private EditText et_rdata_password;
	/** 身高 **/
	private EditText et_rdata_height;
	/** 体重 **/
	private EditText et_rdata_weight;
	/** 生日 **/
	private TextView tv_rdata_birthday;
	/** 场上位置 **/
	private TextView tv_rdata_place;
	/** 活跃区域 **/
	private TextView tv_rdata_area;
	/** 提交信息 **/
	private Button btn_rdata_updata;

	/** SharedPreferences **/
	private SharedPreferences sp;
	/** 时间 **/
	private long time;
	/**
	 * Date parts from the picker, with mMonth already 1-based; set only when the date is
	 * confirmed.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	/**
	 * Holds whichever dialog was opened last; each dialog's listeners dismiss it through this
	 * field.
	 */
	private AlertDialog dlg;

	private Gson gson = new Gson();
	private String imgurl;
	private String openid;
	private String phone;
	private String password;
	/**
	 * Filled by getArea's callback and handed to the AreaListAdapter in areaDialog, so a dialog
	 * opened before the response arrives lists nothing.
	 */
	private List<AreaEntity> areas = new ArrayList<AreaEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_binding_activity);
		init();
	}

	/**
	 * Area id sent by updateUser if the user never picks one; getArea overwrites it with the first
	 * downloaded region on success.
	 */
	private int area = 2703;
	/**
	 * Field position code, 1-based: "1" is the first entry of UrlUtils.locations.
	 */
	private String position = "1";

	private void init() {
		String username = getIntent().getStringExtra("username");
		imgurl = getIntent().getStringExtra("imgurl");
		openid = getIntent().getStringExtra("openid");

		// The request is asynchronous, and its callback writes tv_rdata_area, which is assigned
		// further down in this method before the main thread can deliver the response.
		getArea();

		et_rdata_name = (EditText) findViewById(R.id.et_rdata_name);
		et_rdata_phone = (EditText) findViewById(R.id.et_rdata_phone);
		et_rdata_password = (EditText) findViewById(R.id.et_rdata_password);
		et_rdata_height = (EditText) findViewById(R.id.et_rdata_height);
		et_rdata_weight = (EditText) findViewById(R.id.et_rdata_weight);
		tv_rdata_birthday = (TextView) findViewById(R.id.tv_rdata_birthday);
		tv_rdata_place = (TextView) findViewById(R.id.tv_rdata_place);
		tv_rdata_area = (TextView) findViewById(R.id.tv_rdata_area);
		btn_rdata_updata = (Button) findViewById(R.id.btn_rdata_updata);
		tv_rdata_birthday.setOnClickListener(this);
		tv_rdata_place.setOnClickListener(this);
		tv_rdata_area.setOnClickListener(this);
		btn_rdata_updata.setOnClickListener(this);

		et_rdata_name.setText(username);
		et_rdata_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit that leaves the text at exactly 16 characters, so typing the
				// 16th character shows the limit message.
				if (et_rdata_password.getText().toString().length() == 16) {
					Toast.makeText(getApplicationContext(), "密码最多十六位！",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		// Current time in whole seconds, not milliseconds.
		time = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onClick(View v) {
		// Birthday, place and area open their pickers; the submit button sends the form.
		switch (v.getId()) {
		case R.id.tv_rdata_birthday:
			dateDialog();
			break;
		case R.id.tv_rdata_place:
			locationDialog();
			break;
		case R.id.tv_rdata_area:
			areaDialog();
			break;
		case R.id.btn_rdata_updata:
			updateUser();
			break;
		}
	}

	/**
	 * 
	 * 完善信息
	 */
	private void updateUser() {
		// Both callbacks close this loading dialog.
		WhirlDialog.createLoadingDialog(this);

		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String name = et_rdata_name.getText().toString();
		phone = et_rdata_phone.getText().toString();
		password = et_rdata_password.getText().toString();
		String height = et_rdata_height.getText().toString();
		String weight = et_rdata_weight.getText().toString();
		String birthday = tv_rdata_birthday.getText().toString();

		params.addBodyParameter("name", name);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		// The avatar is sent only when StringUtils.isNull says imgurl has a value; the other
		// fields are sent even when empty.
		if (!StringUtils.isNull(imgurl)) {
			params.addBodyParameter("avatar", imgurl);
		}
		params.addBodyParameter("height", height);
		params.addBodyParameter("weight", weight);
		params.addBodyParameter("born", birthday);
		params.addBodyParameter("position", position);
		// The area id is posted as its decimal string, e.g. 2703 becomes "2703".
		params.addBodyParameter("area", area + "");
		params.addBodyParameter("openid", openid);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.server.example/api/otherLogin/CompleteInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						WhirlDialog.closeDialog();

						// The body is passed through StringUtils.resultAes before it is parsed as
						// JSON.
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);

							// Only status "1" saves the profile and moves on; any other status
							// just shows the server's msg and leaves the form open.
							if (mJson.getString("status").equals("1")) {
								String userid = mJson.getJSONObject("data")
										.getString("id");

								// Saves the whole "data" object as a string plus the entered
								// fields and the id from data, and sets loginType true; the
								// password is not stored.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("data",
										mJson.getString("data"));
								editor.putBoolean("loginType", true);
								editor.putString("name", et_rdata_name
										.getText().toString());
								editor.putString("phone", et_rdata_phone
										.getText().toString());
								editor.putString("height", et_rdata_height
										.getText().toString());
								editor.putString("weight", et_rdata_weight
										.getText().toString());
								editor.putString("born", tv_rdata_birthday
										.getText().toString());
								editor.putString("position", position);
								editor.putString("id", userid);
								editor.commit();

								// finish() after starting HomeActivity removes this screen from
								// the back stack.
								startActivity(new Intent(
										RegisterBindingActivity.this,
										HomeActivity.class));
								finish();
							}
							// The server's msg is shown on success and on failure alike.
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
						} catch (JSONException e) {
							WhirlDialog.closeDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						WhirlDialog.closeDialog();
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 
	 * 活动区域列表
	 */
	private void areaDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// Called after show() so the custom layout replaces the content the dialog built when
		// shown.
		window.setContentView(R.layout.registerdata_location_dialog1); // 为弹出框定义一个布局
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择活动区域");

		ListView lv_loaction_list = (ListView) window
				.findViewById(R.id.lv_loaction_list);
		AreaListAdapter adapter = new AreaListAdapter(this, areas);
		lv_loaction_list.setAdapter(adapter);

		lv_loaction_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shown name and the posted id come from the same entry of areas; getRegion_id
				// must be a numeric string for Integer.valueOf.
				tv_rdata_area.setText(areas.get(position).getRegion_name());
				area = Integer.valueOf(areas.get(position).getRegion_id());
				dlg.dismiss();
			}
		});

		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 
	 * 场上位置列表
	 */
	private void locationDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog1); // 为弹出框定义一个布局
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ListView lv_loaction_list = (ListView) window
				.findViewById(R.id.lv_loaction_list);
		// The rows come from the shared UrlUtils.locations array, which also supplies the label on
		// click.
		RegisterDataListAdapter adapter = new RegisterDataListAdapter(this,
				UrlUtils.locations);
		lv_loaction_list.setAdapter(adapter);

		lv_loaction_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The 0-based row index becomes the 1-based code, so row 0 sends "1" and row 2
				// sends "3".
				RegisterBindingActivity.this.position = (position + 1) + "";
				tv_rdata_place.setText(UrlUtils.locations[position]);
				dlg.dismiss();
			}
		});

		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 
	 * 日期列表
	 */
	@SuppressLint("NewApi")
	private void dateDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.date_dialog); // 为弹出框定义一个布局
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择出生日期");
		final DatePicker datePicker = (DatePicker) window
				.findViewById(R.id.date_picker);
		datePicker.setCalendarViewShown(false);

		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);

		// Expects the birthday text as year-month-day, the same form the confirm button writes,
		// e.g. "1990-5-7" splits into 1990, 5, 7.
		final String result[] = tv_rdata_birthday.getText().toString()
				.split("-");
		// DatePicker months are 0-based, so month 5 from the text opens the picker at index 4.
		datePicker.init(Integer.valueOf(result[0]),
				Integer.valueOf(result[1]) - 1, Integer.valueOf(result[2]),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Changes are not copied anywhere here; the chosen date is read from the
						// picker only when btn_yes is pressed.
						Integer.valueOf(result[0]);
						Integer.valueOf(result[1]);
						Integer.valueOf(result[2]);
					}
				});

		datePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value still being typed into the picker before its
				// fields are read.
				datePicker.clearFocus();
				dlg.dismiss();
				mYear = datePicker.getYear();
				// Back to 1-based: index 4 gives 5.
				mMonth = datePicker.getMonth() + 1;
				mDay = datePicker.getDayOfMonth();
				// Builds an unpadded string such as "1990-5-7 00:00" for DateUtils.compareDate.
				int t = DateUtils.compareDate(mYear + "-" + mMonth + "-" + mDay
						+ " 00:00");

				// Only results 1 and 0 are accepted; any other result keeps the previous birthday
				// and shows a toast saying the birth date cannot pass the current date.
				if (t == 1 || t == 0) {
					tv_rdata_birthday.setText(mYear + "-" + mMonth + "-" + mDay);
				} else {
					Toast.makeText(getApplicationContext(), "出生年月不得超过当前！",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 
	 * 获取活跃区域
	 */
	private void getArea() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each GET go to the network instead of reusing a cached reply.
		http.configCurrentHttpCacheExpiry(0L);
		String url = "http://api.server.example/api/region/area/321";
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Status "1" fills areas and selects the first region; status "0" shows the
					// server's msg; other statuses leave areas unchanged.
					if (mJson.getString("status").equals("1")) {
						JSONArray jsonData = mJson.getJSONArray("data");
						for (int i = 0; i < jsonData.length(); i++) {
							AreaEntity entity = gson.fromJson(
									jsonData.get(i).toString(),
									AreaEntity.class);
							areas.add(entity);
						}
						// Makes the first downloaded region the default selection, replacing the
						// initial id 2703 in both the field and the label.
						area = Integer.valueOf(areas.get(0).getRegion_id());
						tv_rdata_area.setText(areas.get(0).getRegion_name());
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(getApplicationContext(),
								mJson.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures leave areas empty and keep the initial area id.
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens LoginActivity and returns false without calling super, so the key is not
		// passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(RegisterBindingActivity.this,
					LoginActivity.class));
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns true only when the whole string is 11 digits starting with 1 followed by 3, 4, 5, 7
	 * or 8: "13812345678" matches, "12812345678" and "138123456789" do not.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern.compile("[1][34578]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}

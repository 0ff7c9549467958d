/*
 * Collects a new user's extra registration details (birthday, playing position, activity area,
 * height and weight) and submits them with the account data passed in by the previous screen.
 * onCreate wires the views and starts getArea, whose response fills the area list used later by
 * areaDialog. Each picker dialog reuses the shared dlg field and writes its choice into a view or
 * into the position/area fields. updateUser reads those fields and posts everything; on success it
 * stores the user in the "userInfo" preferences, opens HomeActivity and closes this screen.
 */
package com.app.olasports.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.adapter.AreaListAdapter;
import com.app.olasports.adapter.RegisterDataListAdapter;
import com.app.olasports.entity.AreaEntity;
import com.app.olasports.entity.UserEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable view itself through onClick, which maps view ids to the dialog and
 * submit methods.
 */
public class RegisterDataActivity extends Activity implements OnClickListener {
	private TextView tv_registerdata_location, tv_registerdata_datedialog,
			tv_rdata_place, tv_rdata_birthday, tv_rdata_area;
	/**
	 * Holds whichever picker dialog was opened last, so each item or button listener can dismiss
	 * it.
	 */
	private AlertDialog dlg;
	/** 位置 */
	private String position = "1";
	private EditText et_rdata_height, et_rdata_weight;
	private Button btn_rdata_updata;
	/**
	 * Filled only when the birthday dialog is confirmed, with the month already 1-based.
	 */
	private int mYear, mMonth, mDay;
	/** 刚刚传过来的用户对象 */
	private UserEntity user;
	private ImageView iv_return;
	/** 活动区域id */
	private int area = 2703;;
	/**
	 * Starts empty and is filled once by the getArea response; areaDialog shows whatever it holds
	 * at that moment.
	 */
	private List<AreaEntity> areas = new ArrayList<AreaEntity>();
	private Gson gson = new Gson();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerdata_activity);
		tv_registerdata_datedialog = (TextView) findViewById(R.id.tv_rdata_birthday);
		tv_registerdata_datedialog.setOnClickListener(this);
		tv_rdata_place = (TextView) findViewById(R.id.tv_rdata_place);
		tv_rdata_place.setOnClickListener(this);
		btn_rdata_updata = (Button) findViewById(R.id.btn_rdata_updata);
		btn_rdata_updata.setOnClickListener(this);
		et_rdata_height = (EditText) findViewById(R.id.et_rdata_height);
		et_rdata_weight = (EditText) findViewById(R.id.et_rdata_weight);
		tv_rdata_birthday = (TextView) findViewById(R.id.tv_rdata_birthday);
		tv_rdata_area = (TextView) findViewById(R.id.tv_rdata_area);
		tv_rdata_area.setOnClickListener(this);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		// The area request starts here, so the list is usually loaded before the user opens the
		// area dialog.
		getArea();
		// updateUser reads the name, phone, passwords and avatar from this object, so it must be
		// present when submitting.
		user = (UserEntity) getIntent().getSerializableExtra("user");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen when the user is already logged in, for example on coming back to it
		// after a successful registration.
		if (LoginUtils.getLoginType(this)) {
			finish();
		}
		/** 友盟统计 */
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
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

	@SuppressLint("NewApi")
	private void dateDialog() {
		// 初始化出生日期对话框
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.date_dialog);
		// 设置标题
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择出生日期");
		final DatePicker datePicker = (DatePicker) window
				.findViewById(R.id.date_picker);
		datePicker.setCalendarViewShown(false);
		final Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		TimePicker timePicker = (TimePicker) window
				.findViewById(R.id.time_picker);
		timePicker.setVisibility(View.GONE);
		// The current birthday text is expected as "year-month-day" with a 1-based month. For
		// example "1990-5-20" becomes init(1990, 4, 20), because DatePicker months start at zero.
		final String[] result = tv_registerdata_datedialog.getText().toString()
				.split("-");
		datePicker.init(Integer.valueOf(result[0]),
				Integer.valueOf(result[1]) - 1, Integer.valueOf(result[2]),
				new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						int y = Integer.valueOf(result[0]);
						int m = Integer.valueOf(result[1]);
						int d = Integer.valueOf(result[2]);
					}
				});
		datePicker.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		/** 点击事件 */
		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus is cleared before the values are read so that a value still being typed
				// into the picker is committed first.
				datePicker.clearFocus();
				dlg.dismiss();
				mYear = datePicker.getYear();
				// Converts back to a 1-based month with no zero padding, so 3 May 1990 becomes
				// "1990-5-3".
				mMonth = datePicker.getMonth() + 1;
				mDay = datePicker.getDayOfMonth();
				// Only a result of 1 or 0 from DateUtils.compareDate is accepted and shown. Any
				// other result keeps the old text and shows the toast.
				int i = DateUtils.compareDate(mYear + "-" + mMonth + "-"
						+ mDay + " 00:00");
				if (i == 1 || i == 0) {
					tv_registerdata_datedialog.setText(mYear + "-" + mMonth
							+ "-" + mDay);
				} else {
					Toast.makeText(getApplicationContext(), "出生年月不得超过当前！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	@SuppressWarnings("unused")
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	private void locationDialog() {
		// 初始化位置选择对话框
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog1);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		/* 列表组件 */
		ListView list = (ListView) window
				.findViewById(R.id.lv_loaction_list);
		// Rows come straight from UrlUtils.locations, so a row index is also an index into that
		// array.
		RegisterDataListAdapter adapter = new RegisterDataListAdapter(this,
				UrlUtils.locations);
		// 将适配器放入列表组件中
		list.setAdapter(adapter);
		/** 组件的点击事件 */
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 设置位置
				position = (arg2 + 1) + "";
				tv_rdata_place.setText(UrlUtils.locations[arg2]);
				dlg.dismiss();
			}
		});
		// 设置窗口的显示的位置
		window.setGravity(Gravity.BOTTOM);
	}

	private void updateUser() {
		// Every path of the request callback below closes this loading dialog again.
		WhirlDialog.createLoadingDialog(this);
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String height = et_rdata_height.getText().toString();
		String weight = et_rdata_weight.getText().toString();
		String birthday = tv_rdata_birthday.getText().toString();
		params.addBodyParameter("name", user.getName());
		params.addBodyParameter("phone", user.getPhone());
		params.addBodyParameter("password", user.getPassword());
		params.addBodyParameter("password_confirm",
				user.getPassword_confirm());
		// The avatar is attached as a file part only when the stored path is not empty according
		// to StringUtils.isNull. Otherwise the field is left out of the request.
		if (!StringUtils.isNull(user.getAvatar())) {
			params.addBodyParameter("avatar", new File(user.getAvatar()));
		}
		params.addBodyParameter("height", height);
		params.addBodyParameter("weight", weight);
		params.addBodyParameter("born", birthday);
		params.addBodyParameter("position", position);
		// area holds the default id until getArea or areaDialog replaces it, and it is sent as a
		// decimal string.
		params.addBodyParameter("area", area + "");
		http.send(HttpMethod.POST, "https://api.sportsapp.example/api/user/register", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						WhirlDialog.closeDialog();
						// The raw body goes through StringUtils.resultAes before it is parsed as
						// JSON.
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("RegisterData", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// 用户注册信息提交成功
							if (mJson.getString("status").equals("1")) {
								String userid = mJson.getJSONObject("data")
										.getString("id");
								SharedPreferences sp = getSharedPreferences(
										"userInfo", Context.MODE_PRIVATE);
								Editor editor = sp.edit();
								// Stores the whole "data" object as a string, plus loginType true
								// and the submitted profile values, so later screens can read them
								// without another request.
								editor.putString("data",
										mJson.getString("data"));
								editor.putBoolean("loginType", true);
								editor.putString("name", user.getName());
								editor.putString("phone", user.getPhone());
								editor.putString("height", et_rdata_height
										.getText().toString());
								editor.putString("weight", et_rdata_weight
										.getText().toString());
								editor.putString("born", tv_rdata_birthday
										.getText().toString());
								editor.putString("position", position);
								editor.putString("id", userid);
								// commit writes synchronously, so the values are saved before
								// HomeActivity starts.
								editor.commit();
								startActivity(new Intent(
										RegisterDataActivity.this,
										HomeActivity.class));
								finish();
							}
							// 显示服务器返回的提示信息
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
						} catch (JSONException e) {
							// A malformed or incomplete response ends up here: the dialog is
							// closed and no message is shown to the user.
							WhirlDialog.closeDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						WhirlDialog.closeDialog();
						Log.d("RegisterData", "msg:" + error.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void areaDialog() {
		// 初始化活动区域对话框
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// Reuses the location dialog layout with a different title and adapter.
		window.setContentView(R.layout.registerdata_location_dialog1);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择活动区域");
		/* 列表组件 */
		ListView list = (ListView) window
				.findViewById(R.id.lv_loaction_list);
		// 将适配器放入列表组件中
		AreaListAdapter adapter = new AreaListAdapter(this, areas);
		list.setAdapter(adapter);
		/** 组件的点击事件 */
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 设置活动区域视图
				tv_rdata_area.setText(areas.get(arg2).getRegion_name());
				// 设置活动区域id
				area = Integer.valueOf(areas.get(arg2).getRegion_id());
				dlg.dismiss();
			}
		});
		// 设置窗口的显示的位置
		window.setGravity(Gravity.BOTTOM);
	}

	private void getArea() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each call fetch fresh data instead of reusing a cached GET
		// response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "https://api.sportsapp.example/api/region/area/321";
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("RegisterData", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("RegisterData", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// 获取区域信息成功
					if (mJson.getString("status").equals("1")) {
						JSONArray jsonData = mJson.getJSONArray("data");
						// 将大数据通过Gson转换成小对象
						for (int i = 0; i < jsonData.length(); i++) {
							// This local variable hides the area field only inside the loop. The
							// assignment after the loop sets the field.
							AreaEntity area = gson.fromJson(
									jsonData.get(i).toString(),
									AreaEntity.class);
							// 将小对象放入集合对象中
							areas.add(area);
						}
						// Preselects the first returned region, so a user who never opens the
						// dialog still submits a region from the list rather than the default id.
						area = Integer.valueOf(areas.get(0).getRegion_id());
						tv_rdata_area.setText(areas.get(0).getRegion_name());
					}
					// 获取区域信息失败
					else if (mJson.getString("status").equals("0")) {
						Toast.makeText(getApplicationContext(), mJson.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Pairs with the MobclickAgent.onResume call so each visible period of this screen is
		// closed off.
		super.onPause();
		/** 友盟统计 */
		MobclickAgent.onPause(this);
	}
}

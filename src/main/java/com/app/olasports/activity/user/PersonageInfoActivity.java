/*
 * Lets a signed-in user edit their profile. The activity fills name, height, weight, birth date,
 * position, contact details, area, court and jersey number from the PersonageEntity passed in the
 * "user" extra, then asks the server for the area and court lists so stored ids can be shown as
 * names. Bottom-anchored picker dialogs and a court search screen update the shared fields
 * position, area and pid along with the matching text views; a "match_add" broadcast carries the
 * chosen court back. On confirm, the fields are checked and posted; a success response is cached
 * in the "userInfo" preferences, a "finish" broadcast is sent and the home screen opens.
 */
package com.app.olasports.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.adapter.AreaListAdapter;
import com.app.olasports.adapter.RegisterDataListAdapter;
import com.app.olasports.entity.AreaEntity;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.entity.SiteEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.utils.sortlistview.CitySeekActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页
 */
public class PersonageInfoActivity extends Activity implements OnClickListener{
	private ImageView iv_return;
	private Button btn_personaginfo_yes;
	private EditText et_pinfo_name,et_pinfo_height,et_pinfo_weight;
	private TextView tv_pinfo_born,tv_pinfo_position,tv_pinfo_phone,tv_pinfo_email,tv_pinfo_area,tv_pinfo_court,tv_pinfo_number;
	/**
	 * One dialog slot shared by every picker: each opener overwrites it, and the item or button
	 * listeners dismiss whichever dialog it currently holds.
	 */
	private AlertDialog dlg;
	/**
	 * Scratch values for the date dialog. The month is zero-based while seeding the DatePicker and
	 * one-based after the user confirms.
	 */
	private int mYear, mMonth, mDay;
	private Gson gson = new Gson();
	/**
	 * Filled by getArea and read by row index in areaDialog, so it is empty until the area request
	 * succeeds.
	 */
	private List<AreaEntity> areas = new ArrayList<AreaEntity>();
	/**
	 * Selected area id. -1 is the "none" sentinel, and updateUserInfo leaves the area parameter
	 * out while it holds.
	 */
	private int area = -1;
	/**
	 * Pending value from the jersey number picker; it reaches tv_pinfo_number only when the dialog
	 * is confirmed.
	 */
	private String jerseyNum;
	/**
	 * Filled by getSite, handed to the court search screen and searched by name in the broadcast
	 * receiver.
	 */
	private List<SiteEntity> sites = new ArrayList<SiteEntity>();
	/**
	 * Selected court id kept as a string; "-1" is the sentinel that keeps the court parameter out
	 * of the update request.
	 */
	private String pid = "-1";
	/**
	 * Profile passed in by the caller; its phone is reused when saving because this screen does
	 * not edit it.
	 */
	private PersonageEntity user;
	/**
	 * One-based index into UrlUtils.locations, kept as a string and sent as the "position"
	 * parameter.
	 */
	private String position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personageinfo_activity);
		init();
		registerBoradcastReceiver();
	}
	/**
	 * 初始化界面
	 */
	private void init() {
		// Precondition: the launching intent must carry a "user" extra, because every following
		// line of init reads it.
		user = (PersonageEntity) getIntent().getSerializableExtra("user");
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		btn_personaginfo_yes = (Button) findViewById(R.id.btn_personaginfo_yes);
		btn_personaginfo_yes.setOnClickListener(this);
		et_pinfo_name = (EditText) findViewById(R.id.et_pinfo_name);
		et_pinfo_height = (EditText) findViewById(R.id.et_pinfo_height);
		et_pinfo_weight = (EditText) findViewById(R.id.et_pinfo_weight);
		tv_pinfo_born = (TextView) findViewById(R.id.tv_pinfo_born);
		tv_pinfo_position = (TextView) findViewById(R.id.tv_pinfo_position);
		tv_pinfo_phone = (TextView) findViewById(R.id.tv_pinfo_phone);
		tv_pinfo_email = (TextView) findViewById(R.id.tv_pinfo_email);
		tv_pinfo_area = (TextView) findViewById(R.id.tv_pinfo_area);
		tv_pinfo_court = (TextView) findViewById(R.id.tv_pinfo_court);
		tv_pinfo_number = (TextView) findViewById(R.id.tv_pinfo_number);
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, UrlUtils.gp);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		et_pinfo_name.setText(user.getName());
		et_pinfo_height.setText(user.getHeight());
		et_pinfo_weight.setText(user.getWeight());
		// The birth date is shown as year-month-day joined by "-". dateDialog splits this text on
		// "-" and parses three integers, so the format must stay.
		tv_pinfo_born.setText(new StringBuilder().append(user.getBorn_year()).append("-")
				.append(user.getBorn_month()).append("-")
				.append(user.getBorn_day()));
		tv_pinfo_area.setText(user.getArea_name());
		tv_pinfo_court.setText(user.getCourt_name());
		tv_pinfo_number.setText(user.getJersey_num());
		if(user.getPosition().equals("1")){
			
		}
		// Positions are stored one-based. For example, "3" gives num 2, shows locations[2] and
		// keeps position "3". An out-of-range value such as "0" falls back to the first entry and
		// "1". A non-numeric value makes Integer.valueOf throw.
		int num = Integer.valueOf(user.getPosition()) - 1;
		if(num >= 0 && num < UrlUtils.locations.length){
			position = new StringBuilder().append(num + 1).toString();
			tv_pinfo_position.setText(UrlUtils.locations[num]);
		}else{
			position = "1";
			tv_pinfo_position.setText(UrlUtils.locations[0]);
		}
		tv_pinfo_phone.setText(user.getPhone());
		tv_pinfo_email.setText(user.getEmail());
		// The court and area ids replace their sentinels only when StringUtils.isNull reports a
		// value.
		if(!StringUtils.isNull(user.getCourt())){
			pid = user.getCourt();
		}
		if(!StringUtils.isNull(user.getArea())){
			area = Integer.valueOf(user.getArea());
		}
		tv_pinfo_born.setOnClickListener(this);
		tv_pinfo_area.setOnClickListener(this);
		tv_pinfo_court.setOnClickListener(this);
		tv_pinfo_position.setOnClickListener(this);
		tv_pinfo_number.setOnClickListener(this);
		// Both requests are asynchronous. Until they answer, the area dialog lists nothing and the
		// court screen receives an empty list.
		getArea();
		getSite();
	}
	/**
	 * 获取区域
	 */
	private void getArea() {
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 makes each call go to the server instead of reusing a cached response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://app-server.example/api/region/area/321";
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is passed through StringUtils.resultAes before it is parsed as
						// JSON.
						String result = StringUtils.resultAes(responseInfo.result.toString());
						JSONObject mJson;
						try {
							Log.d("jack","result" + result);
							mJson = new JSONObject(result);
							// Status "1" loads the list and status "0" shows the server's msg. Any
							// other status is ignored.
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonData = mJson.getJSONArray("data");
								for (int i = 0; i < jsonData.length(); i++) {
									// This local variable hides the field only inside the loop
									// body; the check after the loop reads the field again.
									AreaEntity area = gson.fromJson(
											jsonData.get(i).toString(),
											AreaEntity.class);
									areas.add(area);
								}
								// Looks up the stored area id in the fresh list and, on a match,
								// replaces the area name that init copied from the profile.
								if (area != -1) {
									for (int i = 0; i < areas.size(); i++) {
										if (areas.get(i).getRegion_id().equals(area)) {
											tv_pinfo_area.setText(areas.get(i).getRegion_name());
											break;
										}
									}
								}
							} else if (mJson.getString("status").equals("0")) {
								Toast.makeText(getApplicationContext(),
										mJson.getString("msg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 3秒后重试，页面关闭后不再重试
						tv_pinfo_area.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing()) {
									getArea();
								}
							}
						}, 3000);
						Log.d("jack", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
	/**
	 * 位置选择弹出框
	 */
	private void locationDialog() {
		// The dialog is shown first, so the custom layout set on its window afterwards replaces
		// the default alert content. The other pickers follow the same order.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog1);
		ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
		RegisterDataListAdapter adapter = new RegisterDataListAdapter(this,UrlUtils.locations);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// arg2 is the zero-based row, and position stores it one-based. For example, row 0
				// becomes "1" and shows locations[0].
				position = new StringBuilder().append(arg2 + 1).toString();
				tv_pinfo_position.setText(UrlUtils.locations[arg2]);
				dlg.dismiss();
			}
		});
		// Anchors the dialog to the bottom of the screen, like the other pickers.
		window.setGravity(Gravity.BOTTOM);
	}
	/**
	 * 出生日期选择弹出框
	 */
	@SuppressLint("NewApi")
	private void dateDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.date_dialog);
		TextView tv = (TextView) window.findViewById(R.id.tv_text);
		tv.setText("请选择出生日期");
		final DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
		TimePicker timePicker = (TimePicker) window.findViewById(R.id.time_picker);
		timePicker.setVisibility(View.GONE);
		datePicker.setCalendarViewShown(false);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		// Seeds the picker from the displayed text. For example, "1990-5-7" gives mYear 1990,
		// mMonth 4 (the DatePicker counts months from zero) and mDay 7. Text without three numeric
		// parts throws here.
		String[] result = tv_pinfo_born.getText().toString().split("-");
		mYear = Integer.valueOf(result[0]);
		mMonth = Integer.valueOf(result[1]) - 1;
		mDay = Integer.valueOf(result[2]);
		datePicker.init(mYear, mMonth, mDay, new OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
			}
		});
		datePicker.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus first makes the picker commit any value still being typed into
				// its fields before they are read below.
				datePicker.clearFocus();
				dlg.dismiss();
				mYear = datePicker.getYear();
				// The month becomes one-based here, so the displayed text and the later split in
				// this method stay symmetric.
				mMonth = datePicker.getMonth() + 1;
				mDay = datePicker.getDayOfMonth();
				// The date is passed as "y-m-d 00:00". Only results 0 and 1 are accepted. Any
				// other result keeps the old date and shows the future-date toast.
				int type = DateUtils.compareDate(new StringBuilder()
						.append(mYear).append("-").append(mMonth).append("-")
						.append(mDay).append(" 00:00").toString());
				if (type != 1 && type != 0) {
					Toast.makeText(getApplicationContext(), "出生年月不得超过当前！",
							Toast.LENGTH_LONG).show();
				} else {
					tv_pinfo_born.setText(new StringBuilder().append(mYear)
							.append("-").append(mMonth).append("-")
							.append(mDay));
				}
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}
	/**
	 * 区域选择弹出框
	 */
	private void areaDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog1);
		TextView tv = (TextView) window.findViewById(R.id.tv_text);
		tv.setText("请选择区域");
		ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
		AreaListAdapter adapter = new AreaListAdapter(this,areas);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The row index maps straight into areas, and the region id string is parsed into
				// the int field that is sent on save.
				tv_pinfo_area.setText(areas.get(arg2).getRegion_name());
				area = Integer.valueOf(areas.get(arg2).getRegion_id());
				dlg.dismiss();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}
	/**
	 * 获取场地
	 */
	private void getSite(){
		HttpUtils http = new HttpUtils();
		// Unlike getArea, this request does not configure the cache expiry and is not retried when
		// it fails.
		String url = "http://app-server.example/api/court/getList";
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						JSONObject mJson;
						try {
							Log.d("jack","result" + result);
							mJson = new JSONObject(result);
							// A status other than "1" is dropped without a message; a successful
							// load ends with the early return.
							if(mJson.getString("status").equals("1")){
								JSONArray jsonArr = mJson.getJSONArray("data");
								for(int i = 0;i < jsonArr.length();i++){
									SiteEntity site = gson.fromJson(jsonArr.get(i).toString(),SiteEntity.class);
									sites.add(site);
								}
								// The same id-to-name lookup as for areas, run only when a court
								// id came with the profile.
								if(!pid.equals("-1")){
									for(int i = 0;i < sites.size();i++){
										if(sites.get(i).getId().equals(pid)){
											tv_pinfo_court.setText(sites.get(i).getName());
											break;
										}
									}
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
	/**
	 * On "match_add", the "site" extra is matched by name to pick up its id. If no name matches,
	 * pid keeps its previous value while the label shows the new name.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("match_add")) {
				SiteEntity s = (SiteEntity) intent.getSerializableExtra("site");
				for (int i = 0; i < sites.size(); i++) {
					if (sites.get(i).getName().equals(s.getName())) {
						pid = sites.get(i).getId();
						break;
					}
				}
				tv_pinfo_court.setText(s.getName());
			}
		}
	};
	/** * 注册广播接收者 */
	public void registerBoradcastReceiver() {
		// Registered once from onCreate and paired with the unregister call in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("match_add");
		// 注册广播 
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	} 
	/**
	 * 修改个人信息
	 */
	private void updateUserInfo(){
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String name = et_pinfo_name.getText().toString();
		String height = et_pinfo_height.getText().toString();
		String weight = et_pinfo_weight.getText().toString();
		String birth = tv_pinfo_born.getText().toString();
		// Checks run in the order name, height, weight; the first empty one shows its toast and
		// nothing is sent. Birth date, position and jersey number are not checked.
		if(!StringUtils.isNull(name)){
			if(!StringUtils.isNull(height)){
				if(!StringUtils.isNull(weight)){
					params.addBodyParameter("name", name);
					params.addBodyParameter("height", height);
					params.addBodyParameter("weight", weight);
					params.addBodyParameter("born", birth);
					params.addBodyParameter("position", position);
					// Sentinel values (-1 for area, "-1" for court) are left out rather than sent.
					if(area != -1){
						params.addBodyParameter("area", area + "");
					}
					if(!pid.equals("-1")){
						params.addBodyParameter("court", pid + "");
					}
					params.addBodyParameter("jersey_num", tv_pinfo_number.getText().toString());
					Log.d("jack","name:"+name+"     height:"+height+"    born:"+birth+"  position："+position+"   area:"+area+"    court:"+ pid +"            "+LoginUtils.getUserId(PersonageInfoActivity.this)+"     jersey_num:"+tv_pinfo_number.getText().toString());
					// The user id from LoginUtils goes in the path, and the form fields above go
					// in the POST body.
					http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/user/userInfo/" + LoginUtils.getUserId(PersonageInfoActivity.this), params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = StringUtils.resultAes(responseInfo.result.toString());
							JSONObject mJson;
							try {
								Log.d("jack","result" + result);
								mJson = new JSONObject(result);
								if(mJson.getString("status").equals("1")){
									//保存用户信息数据到本地(SharedPreferences)
									SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);
									/**获取Editor对象  */
									SharedPreferences.Editor editor = sp.edit();  
									// Caches the server's whole "data" string and marks loginType
									// true. It also stores the edited fields, with the phone taken
									// from the original profile.
									editor.putString("data", mJson.getString("data"));
									editor.putBoolean("loginType", true);
									editor.putString("name", et_pinfo_name.getText().toString());
									editor.putString("phone", user.getPhone()); 
									editor.putString("height", et_pinfo_height.getText().toString());
									editor.putString("weight", et_pinfo_weight.getText().toString());
									editor.putString("born", tv_pinfo_born.getText().toString());
									editor.putString("position", position);
									/** 保存 */
									editor.commit();
									// Announces completion with a "finish" broadcast, opens
									// HomeActivity with bool true and type "my", then closes this
									// screen.
									Intent mIntent = new Intent("finish");
									mIntent.putExtra("type", "finish");
									sendBroadcast(mIntent);
									Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
									intent.putExtra("bool", true);
									intent.putExtra("type","my");
									startActivity(intent);
									finish();
								}
								// The server's msg is shown for every parsed response, including
								// successful ones.
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("jack", "msg:" + error.getMessage());
							Toast.makeText(getApplicationContext(), "网络无响应",Toast.LENGTH_LONG).show();
						}
					});
				}else{
					Toast.makeText(this, "体重不能为空！", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "身高不能为空", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onClick(View v) {
		// Each tappable view registered in init maps to one picker, the court search screen or the
		// save request.
		switch (v.getId()) {
			case R.id.iv_return : //返回按钮
				finish();
				break;
			case R.id.tv_pinfo_born : // 出生日期选择按钮
				dateDialog();
				break;
			case R.id.tv_pinfo_position : // 位置选择按钮
				locationDialog();
				break;
			case R.id.tv_pinfo_area : // 区域选择按钮
				areaDialog();
				break;
			case R.id.tv_pinfo_court : // 场地选择按钮
				// The court is picked in a separate activity that receives the current sites list.
				// The choice comes back through the "match_add" broadcast, not a result callback.
				Intent intent = new Intent(this,CitySeekActivity.class);
				intent.putExtra("sites",(Serializable)sites);
				startActivity(intent);
				break;
			case R.id.tv_pinfo_number : // 球衣号码选择按钮
				jerseynumDialog();
				break;
			case R.id.btn_personaginfo_yes: //确定按钮
				updateUserInfo();
				break;
			default:
				break;
		}
	}
	/**
	 * 球衣号码选择弹出框
	 */
	private void jerseynumDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.personageinfo_jerseynum_dialog);
		NumberPicker hourpicker = (NumberPicker) window.findViewById(R.id.hourpicker);
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		// 设置号码选择器的取值范围
		hourpicker.setMaxValue(99);
		hourpicker.setMinValue(0);
		// 设置号码选择器的默认值
		if(!StringUtils.isNull(tv_pinfo_number.getText().toString())){
			hourpicker.setValue(Integer.valueOf(tv_pinfo_number.getText().toString()));
		}else{
			hourpicker.setValue(Integer.valueOf(0));
		}
		// Seeded from the picker so that confirming without scrolling keeps the displayed value.
		jerseyNum = String.valueOf(hourpicker.getValue());
		
		// 为号码选择器设置滑动事件
		hourpicker.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				jerseyNum = String.valueOf(newVal);
			}
		});
		tv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the pending jerseyNum is discarded because
				// nothing copies it to the label.
				dlg.dismiss();
			}
		});
		tv_yes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Confirm copies the pending number to the label, which updateUserInfo later sends
				// as "jersey_num".
				tv_pinfo_number.setText(jerseyNum);
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}
	@Override
	protected void onResume() {
		// The analytics agent's resume and pause calls are made in pairs around each visible
		// period of this screen.
		super.onResume();
		// 友盟后台统计
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟后台统计
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, so no broadcast reaches a destroyed
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	}
}

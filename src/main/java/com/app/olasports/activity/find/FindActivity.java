/*
 * Hosts the discover screen: on creation it wires the bottom icons, the two tab headers and the
 * post button, shows the piazza fragment, starts the push SDK and registers a receiver for its
 * custom messages. Each resume asks for a location fix; the first fix is stored in the "map"
 * preferences and location is then stopped. For a logged-in user, each resume also binds the push
 * alias and chains getRank then getTeam, which fill the rank and teamData fields. The pop-up
 * menu's match entry reads those fields in rankDialog. Posting a photo runs a camera or gallery
 * pick, then a crop, then opens FindPostActivity, with request codes 0, 1 and 2 carrying each step
 * through onActivityResult.
 */
package com.app.olasports.activity.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.app.olasports.R;
import com.app.olasports.activity.match.MatchAddActivity;
import com.app.olasports.activity.match.MatchActivity;
import com.app.olasports.activity.nearby.NearbyMapActivity;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.team.TeamHomeActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.activity.user.PersonageActivity;
import com.app.olasports.activity.user.PersonageSetActivity;
import com.app.olasports.adapter.TeamListAdapter1;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.fragment.find.FindPiazzaFragment1;
import com.app.olasports.utils.ExampleUtil;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.HorizontalListView;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发现 模块   主界面
 * 
 */
@SuppressLint("NewApi")
public class FindActivity extends FragmentActivity implements OnClickListener,
		AMapLocationListener {
	/**
	 * Current tab tag, "find" or "add"; the header click listeners set it and pass it to
	 * showFragments.
	 */
	private String TYPE = "find";
	private ImageView tv_team;// 跳转到球队
	private ImageView tv_my;// 跳转到我的
	private Fragment findFragment;
	private ImageView iv_post;
	private LinearLayout ll_team_lin1;
	private LinearLayout ll_team_lin2;
	private TextView tv_find_text1;
	private TextView tv_find_text2;
	private View wire1;
	private View wire2;
	/**
	 * Shared by getTeam to map each team JSON object to a TeamEntity.
	 */
	private Gson gson = new Gson();
	/**
	 * Holds whichever dialog was shown last, from menuDialog or selectTeam; the menu entries in
	 * onClick dismiss through it, so they rely on menuDialog having assigned it.
	 */
	private AlertDialog dlg;

	/**
	 * Set to the camera's target file before capture, then overwritten in onActivityResult with
	 * the path of each saved scaled or cropped copy.
	 */
	private String filePath;// 图片保存地址

	// jpush
	private MessageReceiver mMessageReceiver;
	/**
	 * The only action registerMessageReceiver listens for; onReceive also checks it before reading
	 * extras.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;

	private SharedPreferences sp;// 存储定位信息

	/**
	 * Set from the "status" integer of the getRank response; forced to 4 when that request fails.
	 * rankDialog also gives 1 and 3 their own branches.
	 */
	private int rank = 0;// 0未登录 4未加入或创建球队
	/**
	 * Team id sent as the "tid" extra to MatchAddActivity.
	 */
	private int tid = 0;
	private TeamListAdapter1 adapter1;
	/**
	 * Null until the first successful getTeam; joined teams are tagged rank "1" and created teams
	 * rank "2".
	 */
	private List<TeamEntity> teamData;
	/**
	 * Rank of the team tapped in selectTeam's list.
	 */
	private int rank1;
	private Button btn_home_news;
	private FragmentManager fm;
	private ImageView tv_match;
	/**
	 * Screen height in pixels, used by setAnimation as the starting offset so menu items slide up
	 * from below the screen.
	 */
	private int height;

	/**
	 * Layout, fragment manager and listeners are set up here once; location and rank are refreshed
	 * in onResume instead, so they follow every return to the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity1);
		// Must be assigned before showFragments, which opens its transaction on fm.
		fm = getSupportFragmentManager();
		init();
		// The SDK is initialised with the application context before the receiver for its
		// broadcasts is registered.
		JPushInterface.init(getApplicationContext());
		registerMessageReceiver(); // used for receive msg

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Captured at creation, so it is ready before any menu dialog is opened.
		height = wm.getDefaultDisplay().getHeight();

		iv_post = (ImageView) findViewById(R.id.iv_post);
		iv_post.setOnClickListener(this);

		ll_team_lin1 = (LinearLayout) findViewById(R.id.ll_team_lin1);
		ll_team_lin2 = (LinearLayout) findViewById(R.id.ll_team_lin2);

		tv_find_text1 = (TextView) findViewById(R.id.tv_find_text1);
		tv_find_text2 = (TextView) findViewById(R.id.tv_find_text2);

		wire1 = findViewById(R.id.wire1);
		wire2 = findViewById(R.id.wire2);

		ll_team_lin1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TYPE = "find";
				showFragments(TYPE);
			}
		});
		ll_team_lin2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TYPE = "add";
				showFragments(TYPE);
			}
		});
		// Must run before showFragments, because getFragmentByTag returns findFragment and would
		// hand a null fragment to replace otherwise.
		initTabHast();
		showFragments(TYPE);

	}

	/**
	 * Calls MobclickAgent.onResume to pair with MobclickAgent.onPause in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 定位（onPause 时停止）
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// A new manager is fetched each time because stopLocation destroys the previous one and
		// nulls the field.
		aMapLocManager.requestLocationData("lbs", -1, 15, this);
		// Alias binding and the rank/team refresh happen only for a logged-in user; for a
		// logged-out user, rank keeps whatever value it had before.
		if (LoginUtils.getLoginType(this)) {
			JPushInterface.setAliasAndTags(getApplicationContext(),
					LoginUtils.getUserId(this), null, mAliasCallback);
			getRank();
		}
		MobclickAgent.onResume(this);
		// Closes any WhirlDialog spinner still shown when the screen comes back.
		WhirlDialog.closeDialog();
	}

	@SuppressLint("NewApi")
	private void initTabHast() {
		findFragment = new FindPiazzaFragment1();
	}

	/* 切换fragment */
	private void showFragments(String tag) {
		if (!tag.equals("add")) {
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.fl_find_layout, getFragmentByTag(tag), tag);
			trans.commit();
		}

		if (tag.equals("find")) {
			tv_find_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources()
					.getColor(R.color.text_blue));
			tv_find_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources()
					.getColor(R.color.lucency));
		}

		if (tag.equals("add")) {
			tv_find_text1.setTextColor(getResources().getColor(R.color.text_gray1));
			wire1.setBackgroundColor(getResources()
					.getColor(R.color.lucency));
			tv_find_text2.setTextColor(getResources().getColor(R.color.text_blue));
			wire2.setBackgroundColor(getResources()
					.getColor(R.color.text_blue));
		}
	}

	/**
	 * Both known tags resolve to the same findFragment instance; any other tag yields null.
	 */
	private Fragment getFragmentByTag(String tag) {
		Fragment fragment = null;
		if (FRAGMENT_TYPE_FIND.equals(tag)) {
			fragment = findFragment;
		} else if (FRAGMENT_TYPE_ADD.equals(tag)) {
			fragment = findFragment;
		}
		return fragment;
	}

	/**
	 * Each of these views uses this activity as its click handler; onClick then dispatches on the
	 * view id.
	 */
	private void init() {
		tv_team = (ImageView) findViewById(R.id.tv_team);
		tv_team.setOnClickListener(this);

		tv_my = (ImageView) findViewById(R.id.tv_my);
		tv_my.setOnClickListener(this);

		tv_match = (ImageView) findViewById(R.id.tv_match);
		tv_match.setOnClickListener(this);

		iv_menu_dialog = (ImageView) findViewById(R.id.iv_menu_dialog);
		iv_menu_dialog.setOnClickListener(this);
	}

	private ImageView iv_menu_dialog;

	@SuppressLint("NewApi")
	private void menuDialog() {
		dlg = new AlertDialog.Builder(this, R.style.Transparent).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.menu_dialog);

		RelativeLayout rl_exit = (RelativeLayout) window
				.findViewById(R.id.rl_exit);
		LinearLayout ll_set = (LinearLayout) window.findViewById(R.id.ll_set);// 设置
		LinearLayout ll_nearby = (LinearLayout) window
				.findViewById(R.id.ll_nearby);
		LinearLayout ll_chat = (LinearLayout) window.findViewById(R.id.ll_chat);
		LinearLayout ll_photo = (LinearLayout) window
				.findViewById(R.id.ll_photo);
		LinearLayout ll_match = (LinearLayout) window
				.findViewById(R.id.ll_match);
		LinearLayout ll_news = (LinearLayout) window.findViewById(R.id.ll_news);
		btn_home_news = (Button) window.findViewById(R.id.btn_home_news);

		rl_exit.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		ll_nearby.setOnClickListener(this);
		ll_chat.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		ll_match.setOnClickListener(this);
		ll_news.setOnClickListener(this);

		// The nearby and match entries get 800 ms and the rest 700 ms, so those two settle
		// slightly later.
		setAnimation(ll_set, 700);
		setAnimation(ll_nearby, 800);
		setAnimation(ll_chat, 700);
		setAnimation(ll_photo, 700);
		setAnimation(ll_match, 800);
		setAnimation(ll_news, 700);

		window.setGravity(Gravity.BOTTOM);// 设置弹出框地方

		// Called after show() so the badge view already exists when the response arrives.
		newsNum();
	}

	/* 获取消息数量 */
	private void newsNum() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes every menu opening fetch a fresh count instead of a cached
		// response.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				"http://sports-api.example/api/message/getMsgNum?uid=" + LoginUtils.getUserId(this),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);

							// 判断 获取数据
							if (mJson.getString("status").equals("1")) {

								int num = Integer.valueOf(mJson
										.getString("data"));

								if (num > 0) {
									btn_home_news.setVisibility(View.VISIBLE);

									if (num > 99) {
										btn_home_news.setText("99+");
									} else {
										btn_home_news.setText(num + "");
									}
								}
							}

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

	@SuppressLint("NewApi")
	private void setAnimation(View view, int time) {
		AnimationSet set = new AnimationSet(true);

		TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(time);
		set.addAnimation(animation);
		set.setFillAfter(true);

		view.startAnimation(animation);
	}

	/* 获取所加入球队，判断是不是队长 */
	private void getTeam() {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://sports-api.example/api/team/myTeamIndex?uid=" + LoginUtils.getUserId(this),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// 判断 获取数据
							if (mJson.getString("status").equals("1")) {
								JSONObject jsonObj = mJson
										.getJSONObject("data");
								int join = jsonObj.getInt("join");
								int add = jsonObj.getInt("add");// 创建的
								teamData = new ArrayList<TeamEntity>();
								if (join > 0) {
									JSONArray jlist = jsonObj
											.getJSONArray("jlist");
									for (int i = 0; i < jlist.length(); i++) {
										TeamEntity te = gson.fromJson(
												jlist.get(i).toString(),
												TeamEntity.class);
										// "1" marks a team the user only joined and "2" one the
										// user created; selectTeam lets only "2" open
										// MatchAddActivity.
										te.setRank("1");
										teamData.add(te);
									}
								}

								if (add > 0) {
									JSONArray alist = jsonObj
											.getJSONArray("alist");
									for (int i = 0; i < alist.length(); i++) {
										TeamEntity te = gson.fromJson(
												alist.get(i).toString(),
												TeamEntity.class);
										te.setRank("2");
										teamData.add(te);
									}
								}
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

	/* 判断创建比赛权限 */
	private void rankDialog() {

		if (rank == 0) {
			Intent intent = new Intent(FindActivity.this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, "您还未登陆，请先登陆！", Toast.LENGTH_LONG).show();
		} else if (rank == 4) {
			Toast.makeText(this, "您还未加入或创建过球队！", Toast.LENGTH_LONG).show();
		} else if (teamData == null || teamData.isEmpty()) {
			Toast.makeText(this, "您还未加入或创建过球队！", Toast.LENGTH_LONG).show();
		} else if (rank == 3) {
			selectTeam();
		} else if (rank == 1) {
			if (teamData.size() > 1) {
				Toast.makeText(this, "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG)
						.show();
			} else {
				tid = Integer.valueOf(teamData.get(0).getId());
				Toast.makeText(this, "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG).show();
			}
		} else if (teamData.size() > 1) {
			selectTeam();
		} else {
			tid = Integer.valueOf(teamData.get(0).getId());
			Intent intent = new Intent(FindActivity.this, MatchAddActivity.class);
			intent.putExtra("tid", tid);
			startActivity(intent);
		}

	}

	/**
	 * Shows teamData in a horizontal list. A tap dismisses the dialog and reads the tapped team's
	 * rank and id; only rank 2, a created team, opens MatchAddActivity. For example, tapping a
	 * joined team with rank "1" only shows the not-captain toast.
	 */
	private void selectTeam() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_team_dialog);

		HorizontalListView lv_list = (HorizontalListView) window
				.findViewById(R.id.lv_list);

		adapter1 = new TeamListAdapter1(this, teamData);
		lv_list.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();

		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dlg.dismiss();
				rank1 = Integer.valueOf(teamData.get(position).getRank());
				tid = Integer.valueOf(teamData.get(position).getId());

				if (rank1 == 2) {
					Intent intent = new Intent(getApplicationContext(),
							MatchAddActivity.class);
					intent.putExtra("tid", tid);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "您不是队长身份无法创建比赛！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * POSTs the user id and stores the response's integer "status" as rank, then calls getTeam.
	 * The team list is therefore refreshed only after a rank has parsed. A JSON error leaves rank
	 * unchanged and skips getTeam. A network failure sets rank to 4, so rankDialog shows the
	 * no-team toast.
	 */
	private void getRank() {

		if (LoginUtils.getLoginType(this)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://sports-api.example/api/game/getstatus?uid=" + LoginUtils.getUserId(this),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = StringUtils.resultAes(responseInfo.result.toString());
							try {
								Log.d("jack", "result" + result);
								JSONObject mJson = new JSONObject(result);
								rank = mJson.getInt("status");
								getTeam();
							 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("jack", "msg:" + msg);
							rank = 4;
							Toast.makeText(getApplicationContext(), "网络无响应",
									Toast.LENGTH_LONG).show();

						}

					});
		} else {
			rank = 0;
		}

	}

	// 退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;

	}

	/**
	 * 双击退出函数
	 */
	private static Boolean isExit = false;

	/**
	 * The first back press sets the static isExit flag, shows a hint and schedules a Timer to
	 * clear the flag after 2000 ms. A second press inside that window finishes the activity and
	 * ends the process with System.exit(0). For example, presses 1.5 s apart exit, while presses 3
	 * s apart just show the hint twice.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态

		} else {
			finish();

			System.exit(0);
		}
	}

	// 结束定位
	@Override
	protected void onPause() {

		stopLocation();

		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	private AMapLocation aMapLocation;
	private LocationManagerProxy aMapLocManager = null;

	/**
	 * 方法必须重写
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		if (location != null) {

			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();

			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n定位时间:"
					+ "0000" + "\n城市编码:" + cityCode + "\n位置描述:" + desc
					+ "\n省:" + location.getProvince() + "\n市:"
					+ location.getCity() + "\n区(县):" + location.getDistrict()
					+ "\n区域编码:" + location.getAdCode());

			// Stopping after the first fix means each resume stores at most one position.
			stopLocation();// 停止定位

			Log.d("jack", "city:" + location.getCity());

			sp = getSharedPreferences("map", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Coordinates are stored as decimal strings built by concatenation, for example 113.26
			// becomes "113.26". commit() writes them synchronously before the callback returns.
			editor.putString("lng", geoLng + "");
			editor.putString("lat", geoLat + "");
			editor.commit();
		}
	};

	// for receive customer msg from jpush server
	public void registerMessageReceiver() {
		// The receiver is kept in a field so that onDestroy unregisters the same instance that
		// onCreate registered.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * For broadcasts with the expected action, reads the message and extras and writes both to the
	 * log.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				if (!StringUtils.isNull(extras)) {
					showMsg.append(extras);
				}

				Log.d("jack", "messge:" + messge + "     extras:" + extras);
			}
		}
	}

	// 存储图片
	private Uri uritempFile;
	private final static String FRAGMENT_TYPE_FIND = "find";
	private final static String FRAGMENT_TYPE_ADD = "add";

	/**
	 * Item 0 launches the camera with EXTRA_OUTPUT set to a new timestamped file recorded in
	 * filePath (request 0). Item 1 launches a gallery pick for any image type (request 1). Both
	 * results continue in onActivityResult.
	 */
	private void uploadingAvatar() {
		// 上传 选择
		new AlertDialog.Builder(this).setItems(new String[] { "照相", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							filePath = FileUtils.getFileName("img"
									+ System.currentTimeMillis() + ".jpg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(filePath)));
							startActivityForResult(intent, 0);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, 1);
						}
					}
				}).setNegativeButton(null, null).show();
	}

	/**
	 * Handles three chained steps, each only when the result is RESULT_OK. Request 0 decodes the
	 * camera file at one third of its size (for example 3000x4000 becomes 1000x1333), saves a
	 * rotated JPG copy and crops that copy. Request 1 does the same scaled save for the picked
	 * image but crops the original URI. Request 2 reads the crop output, saves it as a PNG and
	 * opens FindPostActivity with that path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);

			opts.inSampleSize = 3;// 设置缩放的比例
			opts.inJustDecodeBounds = false;
			String imgName = "img" + System.currentTimeMillis() + ".jpg";
			try {
				Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(
						ImageUtils.toRotatingBtimap(filePath, bmp), imgName,
						100);

				startPhotoZoom(
						Uri.fromFile(new File(FileUtils.getFilePath(), imgName)),
						100);
			} catch (java.lang.OutOfMemoryError e) {
			}

		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap1;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				InputStream in = getContentResolver()
						.openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);

				opts.inSampleSize = 3;// 设置缩放的比例
				opts.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(data.getData());
				bitmap1 = BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);

				String imgName = "img" + System.currentTimeMillis() + ".jpg";
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap1, imgName);
				startPhotoZoom(data.getData(), 100);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(uritempFile);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				FileUtils.closeStream(in);
				String imgName = "img" + System.currentTimeMillis() + ".png";
				filePath = ImageUtils.saveTeamPhotoBitmap(bitmap, imgName, 1);
				Intent intent = new Intent(this, FindPostActivity.class);
				intent.putExtra("filePath", filePath);
				startActivity(intent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Launches the system crop action at a 6:5 aspect ratio with output size*6 by size*5 pixels,
	 * so size 100 gives 600x500. The output goes to small.png on external storage, and uritempFile
	 * remembers it for request 2.
	 */
	private void startPhotoZoom(Uri data, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 6);
		intent.putExtra("aspectY", 5);
		intent.putExtra("outputX", size * 6);
		intent.putExtra("outputY", size * 5);

		uritempFile = Uri.fromFile(new File(
				Environment.getExternalStorageDirectory().getPath() + "/"
						+ "small.png"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, 2);
	}

	/**
	 * One handler serves the bottom bar and the menu entries. The menu cases call dlg.dismiss,
	 * which relies on dlg still being the menu dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_post :// 发帖
				uploadingAvatar();
				break;

			case R.id.tv_match :// 比赛
				startActivity(new Intent(FindActivity.this, MatchActivity.class));
				break;

			case R.id.iv_menu_dialog :// 菜单弹出框
				menuDialog();
				break;

			case R.id.tv_team :// 跳转到球队
				startActivity(new Intent(FindActivity.this, TeamHomeActivity.class));
				break;
			case R.id.tv_my :// 跳转到我的
				startActivity(new Intent(FindActivity.this, PersonageActivity.class));
				break;
			case R.id.rl_exit :// 退出弹出框
				dlg.dismiss();
				break;

			case R.id.ll_nearby :// 跳转到附近
				startActivity(new Intent(FindActivity.this, NearbyMapActivity.class));
				dlg.dismiss();
				break;

			case R.id.ll_set :// 设置
				Intent intent = new Intent(FindActivity.this,
						PersonageSetActivity.class);
				intent.putExtra("set", true);
				startActivity(intent);
				dlg.dismiss();
				break;

			case R.id.ll_chat :// 聊天
				dlg.dismiss();
				break;

			case R.id.ll_match :// 比赛
				dlg.dismiss();
				rankDialog();
				break;

			case R.id.ll_photo :// 选择图片
				dlg.dismiss();
				uploadingAvatar();
				break;

			case R.id.ll_news :// 我的消息
				startActivity(new Intent(FindActivity.this, MyNewsActivity.class));
				dlg.dismiss();
				break;
		}

	}

	// jpush
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0 :
					break;

				case 6002 :
					ExampleUtil.isConnected(getApplicationContext());
					break;

				default :
					logs = "Failed with errorCode = " + code;
			}

		}

	};
}

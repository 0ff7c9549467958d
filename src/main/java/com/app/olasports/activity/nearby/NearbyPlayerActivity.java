/*
 * Shows a pull-to-refresh list of nearby players, loaded page by page from a server and filtered
 * by area, age bracket, position and a keyword that is typed or dictated through the iFlytek
 * speech recognizer. The filter state lives in fields (status, area, position, keyword,
 * age_bracket, now_page) that getNearbyPlayer reads to build its query. The filter pop-ups, the
 * search/voice button and the pull gesture change those fields and then call it again. The area
 * list must load before the shared filter pop-up exists. The team list fetched by getTeam feeds
 * the recruit dialog, which the list adapter triggers through handler messages.
 */
package com.app.olasports.activity.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.user.PersonageInfoFragmentActivity;
import com.app.olasports.adapter.AreaListAdapter;
import com.app.olasports.adapter.MatchTypeAdapter;
import com.app.olasports.adapter.NearbyPlayerListAdapter;
import com.app.olasports.adapter.TeamListDialogAdapter;
import com.app.olasports.entity.AreaEntity;
import com.app.olasports.entity.NearbyPlayerEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.speech.ApkInstaller;
import com.app.olasports.speech.JsonParser;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近球员
 * 
 */
public class NearbyPlayerActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_seek_img;
	private RelativeLayout rl_match_type1, rl_match_type2, rl_match_type3;
	private List<AreaEntity> areas;
	private PopupWindow pop;
	private ListView pList;
	private TextView tv_match_text1, tv_match_text2, tv_match_text3;
	private PullToRefreshListView list;
	private ListView actualListView;
	/**
	 * Page index sent as now_page. It is reset to 0 for a new query and advanced by one after a
	 * full page of 20. It is set to -1 once a shorter or empty page arrives, and that value makes
	 * the last-item listener stop loading.
	 */
	private int now_page = 0;
	private Gson gson = new Gson();
	private boolean all = false;
	/**
	 * "0" marks "no keyword": getNearbyPlayer leaves the keyword parameter out when it sees it, so
	 * a search for the literal text 0 also sends no keyword.
	 */
	private String keyword = "0";
	private int status = 0;
	/**
	 * For area and position, 0 means no filter, because getNearbyPlayer appends only values above
	 * zero.
	 */
	private int area = 0;
	private int position = 0;
	/**
	 * -1 means no age bracket; other values are indexes into StringUtils.age_data. Unlike area and
	 * position, it is always appended to the query.
	 */
	private int age_bracket =- 1;
	private EditText et_nearby_seek;
	private ImageView iv_nearby_voice;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private Toast mToast;
	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = "cloud";
	/**
	 * Backs the list adapter. Page-0 loads replace it, later pages append to it, and it is set to
	 * null whenever the filters are reset.
	 */
	private List<NearbyPlayerEntity> players;
	private NearbyPlayerListAdapter adapter;
	private List<TeamEntity> addTeam;
	/**
	 * Index into players chosen through handler. It must stay unchanged until zm builds its URL,
	 * which can happen after the team dialog closes.
	 */
	private int pos;
	private AlertDialog dlg;
	private Intent intent;
	// 初始化语音+识！！重要！
		ApkInstaller mInstaller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_player_activity);
		init();
	}

	private void init() {
		list = (PullToRefreshListView) findViewById(R.id.lv_nearby_player);
		et_nearby_seek = (EditText) findViewById(R.id.et_nearby_seek);
		ll_seek_img = (LinearLayout) findViewById(R.id.ll_seek_img);
		iv_nearby_voice = (ImageView) findViewById(R.id.iv_nearby_voice);
		iv_nearby_voice.setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		rl_match_type1 = (RelativeLayout) findViewById(R.id.rl_match_type1);
		rl_match_type2 = (RelativeLayout) findViewById(R.id.rl_match_type2);
		rl_match_type3 = (RelativeLayout) findViewById(R.id.rl_match_type3);
		rl_match_type1.setOnClickListener(this);
		rl_match_type2.setOnClickListener(this);
		rl_match_type3.setOnClickListener(this);

		tv_match_text1 = (TextView) findViewById(R.id.tv_match_text1);
		tv_match_text2 = (TextView) findViewById(R.id.tv_match_text2);
		tv_match_text3 = (TextView) findViewById(R.id.tv_match_text3);

		// The refreshable ListView carries the pull-to-refresh header row at position 0, so arg2 -
		// 1 maps a clicked row back to its players index.
		actualListView = list.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(NearbyPlayerActivity.this,
						PersonageInfoFragmentActivity.class);
				intent.putExtra("id", players.get(arg2 - 1).getId());
				startActivity(intent);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(NearbyPlayerActivity.this,
						PersonageInfoFragmentActivity.class);
				intent.putExtra("id", players.get(arg2 - 1).getId());
				startActivity(intent);
			}
		});

		// A pull resets area, age, position and status to their defaults and drops players and
		// adapter, so the success handler builds a fresh adapter. The keyword is left as it is, so
		// a typed search survives the pull.
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				now_page = 0;
				players = null;
				adapter = null;
				area = 0;
				position = 0;
				status = 0;
				age_bracket = -1;
				tv_match_text1.setText("选择区域");
				tv_match_text2.setText("选择年龄");
				tv_match_text3.setText("选择位置");
				getNearbyPlayer();
			}
		});

		list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// -1 is set in getNearbyPlayer once the server returns fewer than 20 rows, so
				// scrolling to the end after that only shows a toast.
				if (now_page == -1) {
					Toast.makeText(getApplicationContext(), "已无数据加载！",
							Toast.LENGTH_LONG).show();
				} else {
					getNearbyPlayer();
				}
			}
		});
		et_nearby_seek.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Toggles the hint and the icon of the voice/search button. Emptying the box restores
			// the "0" keyword sentinel but does not reload the list; the next request made simply
			// drops the keyword.
			@Override
			public void afterTextChanged(Editable s) {
				String text = et_nearby_seek.getText().toString();
				if (text != null && !text.equals("")) {
					ll_seek_img.setVisibility(View.GONE);
					iv_nearby_voice
							.setImageResource(R.drawable.ic_nearbyplayer_img2);
				} else {
					ll_seek_img.setVisibility(View.VISIBLE);
					keyword = "0";
					iv_nearby_voice
							.setImageResource(R.drawable.ic_nearbyplayer_img3);
				}
			}
		});

		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		// 注册语音识别appid

		SpeechUtility.createUtility(NearbyPlayerActivity.this,
				"appid=YOUR_APP_ID");
		// 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
		mIat = SpeechRecognizer.createRecognizer(NearbyPlayerActivity.this,
				mInitListener);
		// 2.创建听写界面对象
		mIatDialog = new RecognizerDialog(NearbyPlayerActivity.this,
				mInitListener);
		// Settings store read by setParam and by the dialog-or-headless choice in onClick.
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Context.MODE_PRIVATE);

		// showTip reuses this single Toast, so a new tip replaces the text of the one on screen
		// instead of queuing behind it.
		mToast = Toast.makeText(NearbyPlayerActivity.this, "", Toast.LENGTH_SHORT);

		// 初始化语音+识！！重要！
		mInstaller = new ApkInstaller(this);

		// The loading dialog is closed from getNearbyPlayer's callbacks, on success, failure or a
		// JSON error.
		WhirlDialog.createLoadingDialog(this, "player");
		// The three requests run concurrently and their callbacks can arrive in any order. The
		// filter buttons do nothing until getArea has built pop.
		getTeam();
		getArea();
		getNearbyPlayer();
	}

	/**
	 * Rebuilds the list from the last page saved under "NearbyPlayer". If parsing fails partway,
	 * players keeps the rows read so far and no adapter is set.
	 */
	private void cache() {
		String data = SaveUtils.getData(this, "NearbyPlayer");
		if (!StringUtils.isNull(data)) {
			players = new ArrayList<NearbyPlayerEntity>();
			try {
				JSONArray jsonArr = new JSONArray(data);
				for (int i = 0; i < jsonArr.length(); i++) {
					NearbyPlayerEntity npe = gson.fromJson(jsonArr.get(i)
							.toString(), NearbyPlayerEntity.class);
					players.add(npe);
				}
				adapter = new NearbyPlayerListAdapter(this, players, handler);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取球员列表
	 */
	private void getNearbyPlayer() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url;
		if (all == false) {
			url = "http://server.example/api/user/nearby?status=" + status;
		} else {
			url = "http://server.example/api/user/nearby?status=" + status;
		}
		if (area > 0) {
			url += "&area=" + area;
		}
		if (position > 0) {
			url += "&position=" + position;
		}
		// The keyword is URL-encoded as UTF-8. If the encoding throws, the keyword parameter is
		// skipped.
		if (!keyword.equals("0")) {
			try {
				url += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Example: status 0, area 5, page 2 and no age filter give
		// "?status=0&area=5&now_page=2&age_bracket=-1".
		url += "&now_page=" + now_page + "&age_bracket=" + age_bracket;
		// The callback works with page rather than now_page because a filter change or a pull
		// while the request is in flight may have reset now_page.
		final int page = now_page;//回复按请求时的页码处理
		Log.d("debug", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response body passes through StringUtils.resultAes before it is parsed as
				// JSON.
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				WhirlDialog.closeDialog();
				try {
					Log.d("debug", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonData = mJson.getJSONObject("data");
						int count = jsonData.getInt("count");
						if (count > 0) {
							// Page 0 starts a new list; later pages append to the rows already
							// shown.
							if (page == 0)
								players = new ArrayList<NearbyPlayerEntity>();
							JSONArray jsonArr = jsonData.getJSONArray("list");
							for (int i = 0; i < jsonArr.length(); i++) {
								NearbyPlayerEntity npe = gson.fromJson(jsonArr
										.get(i).toString(),
										NearbyPlayerEntity.class);
								players.add(npe);
							}
							// A full page of 20 means more may follow. For example, page 0
							// returning 20 rows sets now_page to 1, and page 1 returning 7 rows
							// sets it to -1.
							if (jsonArr.length() == 20) {
								now_page = page + 1;
							} else {
								now_page = -1;
							}
							// A new adapter is needed after a reset (adapter null) or for a first
							// page. Otherwise the appended rows only need a change notification.
							if (adapter == null || page == 0) {
								adapter = new NearbyPlayerListAdapter(
										NearbyPlayerActivity.this, players,
										handler);
								list.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// Only the rows of the latest page are saved, not the whole list, so
							// cache() restores just that page.
							SaveUtils.save(getApplicationContext(),
									"NearbyPlayer", jsonArr.toString());
						} else {
							// An empty result marks the end and shows an empty list instead of
							// keeping stale rows.
							now_page = -1;
							players = new ArrayList<NearbyPlayerEntity>();
							adapter = new NearbyPlayerListAdapter(
									NearbyPlayerActivity.this, players, handler);
							list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(getApplicationContext(),
								mJson.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					WhirlDialog.closeDialog();
					e.printStackTrace();
				}
				// Runs after both branches and after a JSON error, so the pull-to-refresh header
				// never stays stuck.
				list.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				WhirlDialog.closeDialog();
				list.onRefreshComplete();
				Log.d("debug", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.rl_match_type1:
			// pop stays null until getArea succeeds, so a tap before then is ignored. All three
			// buttons share one pop-up, so a tap while it is open only closes it, whichever button
			// opened it.
			if (pop == null)
				break;
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				// The shared list is rebound to this filter's data and click handler before it is
				// shown.
				openPopuWindow(1);
				pop.showAsDropDown(v);
			}
			break;
		case R.id.rl_match_type2:
			if (pop == null)
				break;
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				openPopuWindow(2);
				pop.showAsDropDown(v);
			}
			break;
		case R.id.rl_match_type3:
			if (pop == null)
				break;
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				openPopuWindow(3);
				pop.showAsDropDown(v);
			}
			break;
		case R.id.iv_nearby_voice:
			// The same button dictates when the box is empty and searches with the typed text
			// otherwise.
			String str = et_nearby_seek.getText().toString();
			if (StringUtils.isNull(str)) {
				et_nearby_seek.setText(null);// 清空显示内容
				// Old segments are cleared so they do not get prefixed to the new dictation.
				mIatResults.clear();
				// 设置参数
				setParam();
				// The stored preference chooses between the recognizer dialog and headless
				// listening; in headless mode a non-zero ret is an error code.
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					mIatDialog.setListener(recognizerDialogListener);
					mIatDialog.show();
					showTip(getString(R.string.text_begin));
				} else {
					// 不显示听写对话框
					ret = mIat.startListening(recognizerListener);
					if (ret != 0) {
						showTip("听写失败,错误码：" + ret);
					} else {
						showTip(getString(R.string.text_begin));
					}
				}
			} else {
				// A keyword search clears the area, age and position filters, so it starts from
				// defaults.
				now_page = 0;
				players = null;
				adapter = null;
				area = 0;
				position = 0;
				keyword = str;
				status = 0;
				age_bracket = -1;
				tv_match_text1.setText("选择区域");
				tv_match_text2.setText("选择年龄");
				tv_match_text3.setText("选择位置");
				getNearbyPlayer();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取区域列表
	 */
	private void getArea() {
		// Areas come from the "areas" cache when present, otherwise from the server. Both paths
		// insert a synthetic entry with id 0 before the first server entry, so choosing pop-up row
		// 0 sets area to 0, which getNearbyPlayer treats as no filter. An empty array gets no
		// synthetic entry and leaves areas empty.
		String json = SaveUtils.getData(this, "areas");
		if (StringUtils.isNull(json)) {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(0);
			String url = "http://server.example/api/region/area/321";
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result
							.toString());
					try {
						Log.d("debug", "result" + result);
						JSONObject mJson = new JSONObject(result);
						if (mJson.getString("status").equals("1")) {
							JSONArray jsonData = mJson.getJSONArray("data");
							areas = new ArrayList<AreaEntity>();
							for (int i = 0; i < jsonData.length(); i++) {
								if (i == 0) {
									AreaEntity ar = new AreaEntity();
									ar.setRegion_name("全部区域");
									ar.setRegion_id("0");
									areas.add(ar);
								}
								AreaEntity area = gson.fromJson(
										jsonData.get(i).toString(),
										AreaEntity.class);
								areas.add(area);
							}
							// pop is built only here and in the cached branch. A failed request
							// leaves it null, so the filter buttons stay inert.
							initPopuWindow();
							// The raw server array is cached without the synthetic entry, so the
							// cached branch adds it exactly once.
							SaveUtils.save(getApplicationContext(), "areas",
									jsonData.toString());
						} else if (mJson.getString("status").equals("0")) {
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						WhirlDialog.closeDialog();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("debug", "msg:" + msg);
					Toast.makeText(getApplicationContext(), "网络无响应",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			try {
				JSONArray jsonData = new JSONArray(json);
				areas = new ArrayList<AreaEntity>();
				for (int i = 0; i < jsonData.length(); i++) {
					if (i == 0) {
						AreaEntity ar = new AreaEntity();
						ar.setRegion_name("全部区域");
						ar.setRegion_id("0");
						areas.add(ar);
					}
					AreaEntity area = gson.fromJson(jsonData.get(i).toString(),
							AreaEntity.class);
					areas.add(area);
				}
				initPopuWindow();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The pop-up is one third of the screen width and as tall as its content. The background
	 * drawable together with outside-touchable lets a touch outside dismiss it.
	 */
	private void initPopuWindow() {
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow1,
				null);
		pop = new PopupWindow(view, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pList = (ListView) view.findViewById(R.id.lv_list);
		pList.setDivider(getResources().getDrawable(R.color.text_gray1));
		pList.setDividerHeight(1);
	}

	/**
	 * ptype:1:区域 2.年龄 3.位置
	 */
	private void openPopuWindow(int ptype) {
		// Each type binds a different adapter and click handler to the shared pList. The clicked
		// row index becomes the filter value, and the request is resent from page 0.
		switch (ptype) {
		case 1:
			AreaListAdapter a1 = new AreaListAdapter(this, areas);
			pList.setAdapter(a1);
			pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					pop.dismiss();
					// region_id is parsed as an int, so a non-numeric id from the server throws
					// here.
					area = Integer.valueOf(areas.get(arg2).getRegion_id());
					// Setting now_page to 0 makes the success handler replace players and the
					// adapter rather than append.
					now_page = 0;
					tv_match_text1.setText(areas.get(arg2).getRegion_name());
					getNearbyPlayer();
				}
			});
			break;
		case 2:
			MatchTypeAdapter a2 = new MatchTypeAdapter(getApplicationContext(),
					StringUtils.age_data);
			pList.setAdapter(a2);
			pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					pop.dismiss();
					tv_match_text2.setText(StringUtils.age_data[arg2]);
					// The age row index is sent as is, so row 0 sends age_bracket=0, which differs
					// from the -1 "no filter" default.
					age_bracket = arg2;
					now_page = 0;
					getNearbyPlayer();
				}
			});
			break;
		case 3:
			MatchTypeAdapter a3 = new MatchTypeAdapter(getApplicationContext(),
					UrlUtils.locations1);
			pList.setAdapter(a3);
			pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					pop.dismiss();
					tv_match_text3.setText(UrlUtils.locations1[arg2]);
					// Row 0 sets position to 0, which getNearbyPlayer omits, so the first location
					// row acts as no filter.
					position = arg2;
					now_page = 0;
					getNearbyPlayer();
				}
			});
			break;
		}
	}

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("debug", "SpeechRecognizer init() code = " + code);
			// A non-zero init code is shown as a tip; the recognizer objects are still used
			// afterwards.
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 识别监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d("debug", results.getResultString());
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}
	};

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 听写结果回调接口
	 */
	private void printResult(RecognizerResult results) {
		// The text is parsed by JsonParser and keyed by sn from the raw result. If that JSON fails
		// to parse, sn stays null and the segment is stored under a null key, which LinkedHashMap
		// accepts. Example: sn 1 giving "nearby" followed by sn 2 giving "players" yields
		// "nearbyplayers".
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		// Replacing the box text fires the text watcher, which switches the button to its search
		// icon, so the next tap searches.
		et_nearby_seek.setText(resultBuffer.toString());// 听写结果显示在输入框中
		et_nearby_seek.setSelection(et_nearby_seek.length());// 将光标移至文本框末尾
	}

	/**
	 * Return code of the last startListening call; 0 means it started.
	 */
	int ret = 0;// 函数调用返回值

	/**
	 * 参数设置
	 */
	@SuppressLint("SdCardPath")
	private void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// "en_us" selects English with no accent. Any other stored value selects zh_cn and is
		// passed on as the accent, with "mandarin" as the default.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "0"));
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
		mIat.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
	}

	/**
	 * 获取球队
	 */
	private void getTeam() {
		// addTeam is created only when status is "1". A failure or another status leaves it null
		// or unchanged, and zmDialog treats null or empty as having no team.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://server.example/api/team/myTeamIndex?uid=" + LoginUtils.getUserId(this);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("debug", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						addTeam = new ArrayList<TeamEntity>();
						JSONObject jsonObj = mJson.getJSONObject("data");
						// When "add" is 0, addTeam stays an empty list and alist is not read.
						int add = jsonObj.getInt("add");
						if (add > 0) {
							JSONArray alist = jsonObj.getJSONArray("alist");
							for (int i = 0; i < alist.length(); i++) {
								TeamEntity te = gson.fromJson(alist.get(i)
										.toString(), TeamEntity.class);
								// Every fetched team gets rank "2" before it is handed to the
								// dialog adapter.
								te.setRank("2");
								addTeam.add(te);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("debug", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Messages come from NearbyPlayerListAdapter with msg.obj holding an Integer row index into
	 * players, used without the header offset. Codes 1 and 3 open the player's profile, and code 2
	 * starts recruiting.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pos = (Integer) msg.obj;
				intent = new Intent(NearbyPlayerActivity.this,
						PersonageInfoFragmentActivity.class);
				intent.putExtra("id", players.get(pos).getId());
				startActivity(intent);
				break;
			case 2:
				pos = (Integer) msg.obj;
				zmDialog();
				break;
			case 3:
				pos = (Integer) msg.obj;
				Intent intent = new Intent(NearbyPlayerActivity.this,
						PersonageInfoFragmentActivity.class);
				intent.putExtra("id", players.get(pos).getId());
				startActivity(intent);
				break;
			}
		};
	};

	/**
	 * 招球员选择球队
	 */
	private void zmDialog() {
		// With no teams a toast is shown, with one team recruitment goes straight to zm, and with
		// several a bottom list lets the user pick one.
		if (addTeam != null && addTeam.size() > 0) {
			if (addTeam.size() != 1) {
				dlg = new AlertDialog.Builder(this).create();
				// The dialog is shown before its window content is replaced, so the custom list
				// layout supplants the default AlertDialog layout.
				dlg.show();

				Window window = dlg.getWindow();
				window.setContentView(R.layout.list);
				ListView list = (ListView) window.findViewById(R.id.list);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						dlg.dismiss();
						zm(addTeam.get(arg2).getId());
					}
				});

				TeamListDialogAdapter dadapter = new TeamListDialogAdapter(
						this, addTeam);
				list.setAdapter(dadapter);

				window.setGravity(Gravity.BOTTOM);
			} else {
				zm(addTeam.get(0).getId());
			}
		} else {
			Toast.makeText(this, "您还未创建过球队！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 招募
	 */
	private void zm(String tid) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// The player id comes from pos as set by the handler. The server's msg is toasted whatever
		// status it returns.
		String url = "http://server.example/api/team/RecruitUser?uid=" + LoginUtils.getUserId(this) + "&tid="
				+ tid + "&add_uid=" + players.get(pos).getId();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("debug", "result" + result);
					JSONObject mJson = new JSONObject(result);
					Toast.makeText(getApplicationContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("debug", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recognizer is cancelled before being destroyed, so no listening session outlives the
		// activity.
		mIat.cancel();
		mIat.destroy();
	}
}

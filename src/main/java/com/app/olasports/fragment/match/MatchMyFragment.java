/*
 * Shows the signed-in user's games in a list, first from locally cached JSON and then from a fresh
 * server fetch, and drives the per-game action dialogs. Each parse fills six parallel lists
 * indexed by game. The adapter receives `handler`, and every later action indexes those lists with
 * the shared `position` field that the handler messages set. The action dialog a game gets depends
 * on its gtype, the rank and tid stored in the "tabrank" preferences, and whether the game's end
 * time has passed; `onClick` re-derives the clicked action from the same state. Actions post to
 * the server and usually refetch the list, while sharing builds text from the selected game and
 * hands it to the WeChat, QQ or Weibo SDK.
 */
package com.app.olasports.fragment.match;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.match.MatchStaticticsActivity;
import com.app.olasports.activity.team.TeamInfoActivity;
import com.app.olasports.adapter.MatchMyListAdapter;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.adapter.YzDialogListAdapter;
import com.app.olasports.adapter.YzTeamNumDialogListAdapter;
import com.app.olasports.entity.MatchBmEntity;
import com.app.olasports.entity.MatchGoalEntity;
import com.app.olasports.entity.MatchMvpEntity;
import com.app.olasports.entity.MatchTeamEntity;
import com.app.olasports.entity.MatchUserEntity;
import com.app.olasports.entity.ScoreEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.DepthPageTransformer;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for many dialog views at once, so `onClick` can only tell them
 * apart by view id; several layouts reuse the same ids.
 */
public class MatchMyFragment extends Fragment implements View.OnClickListener {

	private View appointView;
	private ListView lv_list;

	/**
	 * `dlg` holds the action or result dialog currently open and `mDlg` holds the vote, message or
	 * team-pick dialog; `onClick` dismisses them by these fields, so each must be assigned before
	 * its views can be clicked.
	 */
	private AlertDialog dlg;
	private AlertDialog mDlg;

	private MatchMyListAdapter adapter;

	private Intent intent;
	/**
	 * Index of the game last acted on, shared by every list below; set from handler messages and
	 * also used to restore the list scroll after a reload.
	 */
	private int position;
	/**
	 * Filled from preferences each time the action dialog opens; 1 and 2 pick their own branches
	 * and any other value, including the default 4, gets the share-or-cancel dialog.
	 */
	private int rank;
	/**
	 * Refreshed only when rank is 1 or 2, so for other ranks it keeps its last value, starting at
	 * 0.
	 */
	private int tid;

	/**
	 * Set only when the action dialog opens for a game whose gtype is not "1"; the gtype "2"
	 * branches of `onClick` read it.
	 */
	private String status;
	private SiteInfoPagerAdapter dialogAdapter;

	/**
	 * Skips the refetch on the first `onResume`, because `onCreateView` has already started one.
	 */
	private boolean isOne = true;
	private Gson gson = new Gson();
	/**
	 * Game list; index i here matches index i in `mUsers`, `yzs`, `score`, `mvps` and `goals`.
	 */
	private List<MatchTeamEntity> matchTeam;
	private List<TeamEntity> joinTeam;
	private List<TeamEntity> addTeam;
	/**
	 * One list per game, filled only for gtype "2" games and empty for all others.
	 */
	private List<List<YzTeamEntity>> yzs;
	private List<ScoreEntity> score;

	private List<MatchMvpEntity> mvps;
	private List<List<MatchGoalEntity>> goals;

	/**
	 * One list per game, filled from "bm" only for gtype "1" games and empty for all others.
	 */
	private List<List<MatchUserEntity>> mUsers;

	// 应战队伍ID
	private int zyId;
	/**
	 * Time check taken when the action dialog opened; `onClick` tests this snapshot and, in most
	 * branches, calls `getTimeType` again at click time.
	 */
	private int timeType;

	/**
	 * `title`, `des`, `img` and `mUrl` are filled by `share` and read later by the three SDK share
	 * methods, so `share` must run first.
	 */
	private String title;
	private String des;
	private String img;
	private String mUrl;

	/**
	 * Candidates for the MVP vote, one pager page each; filled by `getBm` before `bmDialog` reads
	 * it.
	 */
	private List<MatchBmEntity> bms;

	/**
	 * Message codes from the adapter: 1 opens the action dialog, 2 opens the game's team page, 3
	 * opens the page of the first entry in the game's yz list. `msg.obj` must hold an Integer list
	 * index.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				position = (Integer) msg.obj;
				shareDialog();
				break;
			case 2:
				position = (Integer) msg.obj;
				intent = new Intent(appointView.getContext(),TeamInfoActivity.class);
				intent.putExtra("id", matchTeam.get(position).getTid());
				// Passes type 2 when the game's uid differs from the current user's id and 0 when
				// they match.
				if (!matchTeam
						.get(position)
						.getUid()
						.equals(LoginUtils.getUserId(appointView.getContext()))) {
					intent.putExtra("type", 2);
				}else{
					intent.putExtra("type", 0);
				}
				startActivity(intent);
				break;
			case 3:
				position = (Integer) msg.obj;
				intent = new Intent(appointView.getContext(),TeamInfoActivity.class);
				// Reads element 0, so the yz list at this index must hold at least one entry; it
				// is only filled for gtype "2" games.
				intent.putExtra("id", yzs.get(position).get(0).getId());
				Log.d("jack", yzs.toString());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	private int addjoin = 0;
	/**
	 * Team id sent by `yzs`; set by `yz` before each send.
	 */
	private String totid = "";
	/**
	 * Page of the vote pager now on screen, and so the candidate `voteMvp` sends.
	 */
	private int currentIndex = 0;
	private Tencent mTencent;
	private IWXAPI api;
	private IWeiboShareAPI sinaApi;
	private View[] views;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Cached data and the team fetch are used only when the user is logged in, but the game
		// fetch always starts.
		appointView = inflater.inflate(R.layout.match_my_fragment, container,false);
		lv_list = (ListView) appointView.findViewById(R.id.lv_list);
		if (LoginUtils.getLoginType(appointView.getContext())) {
			cache();
			getTeam();
		}
		matchAppoint();
		return appointView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isOne) {
			isOne = false;
		} else {
			matchAppoint();
		}
		MobclickAgent.onPageStart("matchmy"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("matchmy");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Parses two cached JSON strings, team lists then game list, each in its own try so a failure
	 * in the first still lets the second load. An empty or malformed cache throws JSONException,
	 * is logged, and leaves the matching fields as they were.
	 */
	private void cache() {
		String json = SaveUtils.getData(appointView.getContext(), "Match_getteam",LoginUtils.getUserId(appointView.getContext()));
		try {
			JSONObject jsonObj = new JSONObject(json);
			int join = jsonObj.getInt("join");
			int add = jsonObj.getInt("add");
			// `joinTeam` is replaced only after both counts parse; if "join" or "add" is missing,
			// both team lists keep their previous values.
			joinTeam = new ArrayList<TeamEntity>();
			// "jlist" is read only when its count is positive, so a zero count needs no array in
			// the JSON.
			if (join > 0) {
				JSONArray jlist = jsonObj.getJSONArray("jlist");
				for (int i = 0; i < jlist.length(); i++) {
					TeamEntity te = gson.fromJson(jlist.get(i).toString(),TeamEntity.class);
					joinTeam.add(te);
				}
			}
			addTeam = new ArrayList<TeamEntity>();
			if (add > 0) {
				JSONArray alist = jsonObj.getJSONArray("alist");
				for (int i = 0; i < alist.length(); i++) {
					TeamEntity te = gson.fromJson(alist.get(i).toString(),TeamEntity.class);
					addTeam.add(te);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String json1 = SaveUtils.getData(appointView.getContext(), "MatchMy");
		try {
			JSONArray jsonArr = new JSONArray(json1);
			matchTeam = new ArrayList<MatchTeamEntity>();
			mUsers = new ArrayList<List<MatchUserEntity>>();
			yzs = new ArrayList<List<YzTeamEntity>>();
			score = new ArrayList<ScoreEntity>();
			mvps = new ArrayList<MatchMvpEntity>();
			goals = new ArrayList<List<MatchGoalEntity>>();

			// "score", "mvp" and "tj" are required on every game; if one is missing, the exception
			// stops the loop, the lists stay partly filled, and the adapter is not replaced.
			for (int i = 0; i < jsonArr.length(); i++) {
				MatchTeamEntity mte = gson.fromJson(jsonArr.get(i).toString(),MatchTeamEntity.class);
				matchTeam.add(mte);
				List<YzTeamEntity> yz = new ArrayList<YzTeamEntity>();
				// "yz" is read only for gtype "2", and "bm" further down only for gtype "1", so
				// other games get an empty list at that index and the six lists keep equal length.
				if (matchTeam.get(i).getGtype().equals("2")) {
					JSONArray jsonYz = jsonArr.getJSONObject(i).getJSONArray("yz");
					for (int j = 0; j < jsonYz.length(); j++) {
						YzTeamEntity yte = gson.fromJson(jsonYz.get(j).toString(),YzTeamEntity.class);
						yz.add(yte);
					}
				}
				yzs.add(yz);
				ScoreEntity sc = new ScoreEntity();
				JSONObject scoreObj = jsonArr.getJSONObject(i).getJSONObject("score");
				sc = gson.fromJson(scoreObj.toString(), ScoreEntity.class);
				score.add(sc);
				MatchMvpEntity mvp = new MatchMvpEntity();
				JSONObject mvpObj = jsonArr.getJSONObject(i).getJSONObject("mvp");
				mvp = gson.fromJson(mvpObj.toString(), MatchMvpEntity.class);
				mvps.add(mvp);
				List<MatchGoalEntity> goal = new ArrayList<MatchGoalEntity>();
				JSONArray tjArr = jsonArr.getJSONObject(i).getJSONArray("tj");
				for (int j = 0; j < tjArr.length(); j++) {
					MatchGoalEntity go = gson.fromJson(tjArr.getJSONObject(j).toString(),MatchGoalEntity.class);
					goal.add(go);
				}
				goals.add(goal);
				
				List<MatchUserEntity> mUser = new ArrayList<MatchUserEntity>();
				if (matchTeam.get(i).getGtype().equals("1")) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					JSONArray bm = jsonObj.getJSONArray("bm");
					for (int j = 0; j < bm.length(); j++) {
						MatchUserEntity mu = gson.fromJson(bm.get(j).toString(),MatchUserEntity.class);
						mUser.add(mu);
					}
				}
				
				mUsers.add(mUser);
			}

			// A new adapter wraps the new lists, because the old adapter still points at the lists
			// that were just replaced; `setSelection(position)` keeps the last used game in view.
			adapter = new MatchMyListAdapter(appointView.getContext(),matchTeam, mUsers, yzs, score, mvps, goals, handler);
			lv_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv_list.setSelection(position);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the current user's games and rebuilds all six lists the same way `cache` does. Only
	 * status "1" replaces the data, so any other status or a failure leaves the shown list as it
	 * is.
	 */
	private void matchAppoint() {
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 makes each call go to the server instead of reusing a stored GET response
		// for the same URL.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,"http://appserver.example/api/game/getmylist?uid="+ LoginUtils.getUserId(appointView.getContext()),new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Every response body in this class goes through `StringUtils.resultAes` before
				// JSON parsing.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {	
						JSONArray jsonArr = mJson.getJSONArray("data");
						matchTeam = new ArrayList<MatchTeamEntity>();
						mUsers = new ArrayList<List<MatchUserEntity>>();
						yzs = new ArrayList<List<YzTeamEntity>>();
						score = new ArrayList<ScoreEntity>();
						mvps = new ArrayList<MatchMvpEntity>();
						goals = new ArrayList<List<MatchGoalEntity>>();

						for (int i = 0; i < jsonArr.length(); i++) {
							MatchTeamEntity mte = gson.fromJson(jsonArr.get(i).toString(),MatchTeamEntity.class);
							matchTeam.add(mte);
							List<YzTeamEntity> yz = new ArrayList<YzTeamEntity>();
							if (matchTeam.get(i).getGtype().equals("2")) {
								JSONArray jsonYz = jsonArr.getJSONObject(i).getJSONArray("yz");
								for (int j = 0; j < jsonYz.length(); j++) {
									YzTeamEntity yte = gson.fromJson(jsonYz.get(j).toString(),YzTeamEntity.class);
									yz.add(yte);
								}
							}
							yzs.add(yz);
							ScoreEntity sc = new ScoreEntity();
							JSONObject scoreObj = jsonArr.getJSONObject(i).getJSONObject("score");
							sc = gson.fromJson(scoreObj.toString(), ScoreEntity.class);
							score.add(sc);
							MatchMvpEntity mvp = new MatchMvpEntity();
							JSONObject mvpObj = jsonArr.getJSONObject(i).getJSONObject("mvp");
							mvp = gson.fromJson(mvpObj.toString(), MatchMvpEntity.class);
							mvps.add(mvp);
							List<MatchGoalEntity> goal = new ArrayList<MatchGoalEntity>();
							JSONArray tjArr = jsonArr.getJSONObject(i).getJSONArray("tj");
							for (int j = 0; j < tjArr.length(); j++) {
								MatchGoalEntity go = gson.fromJson(tjArr.getJSONObject(j).toString(),MatchGoalEntity.class);
								goal.add(go);
							}
							goals.add(goal);
							List<MatchUserEntity> mUser = new ArrayList<MatchUserEntity>();
							if (matchTeam.get(i).getGtype().equals("1")) {
								JSONObject jsonObj = jsonArr.getJSONObject(i);
								JSONArray bm = jsonObj.getJSONArray("bm");
								for (int j = 0; j < bm.length(); j++) {
									MatchUserEntity mu = gson.fromJson(bm.get(j).toString(),MatchUserEntity.class);
									mUser.add(mu);
								}
							}
							mUsers.add(mUser);
						}

						adapter = new MatchMyListAdapter(appointView.getContext(),matchTeam, mUsers, yzs, score, mvps, goals, handler);
						lv_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						lv_list.setSelection(position);
						
						// The raw data array is saved so the next `cache` call can show it before
						// the network answers.
						SaveUtils.save(appointView.getContext(), "MatchMy", LoginUtils.getUserId(appointView.getContext()), jsonArr.toString());

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Fetches the MVP candidates for the stored tid and the selected game, then opens the vote
	 * pager. The status field is not checked; a missing "data" array throws, which is logged, and
	 * no dialog opens.
	 */
	private void getBm() {
		HttpUtils http = new HttpUtils();
		String url = "http://appserver.example/api/game/getbm?tid=" + tid
				+ "&gid=" + matchTeam.get(position).getId();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							JSONArray jsonArr = mJson.getJSONArray("data");
							bms = new ArrayList<MatchBmEntity>();
							for (int i = 0; i < jsonArr.length(); i++) {
								MatchBmEntity mte = gson.fromJson(
										jsonArr.get(i).toString(),MatchBmEntity.class);
								bms.add(mte);
							}
							bmDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						Toast.makeText(appointView.getContext(), "网络无响应",Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Builds one pager page per candidate in `bms` and wires the close and select buttons to
	 * `onClick`.
	 */
	private void bmDialog() {
		mDlg = new AlertDialog.Builder(appointView.getContext()).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.match_vote_dialog);
		ViewPager vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		ImageView iv_vote_no = (ImageView) window.findViewById(R.id.iv_vote_no);
		Button btn_select = (Button) window.findViewById(R.id.btn_select);
		iv_vote_no.setOnClickListener(this);
		btn_select.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(appointView.getContext());
		// Reset because `onPageSelected` does not fire for the first page, so the first candidate
		// would otherwise inherit the index from an earlier dialog.
		currentIndex = 0;
		views = new View[bms.size()];
		for (int i = 0; i < bms.size(); i++) {
			View view = inflater.inflate(R.layout.tactics_dialog_pager, null);
			ImageView iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
			ImageView iv_no = (ImageView) view.findViewById(R.id.iv_no);
			TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
			TextView tv_text2 = (TextView) view.findViewById(R.id.tv_text2);
			TextView tv_text3 = (TextView) view.findViewById(R.id.tv_text3);
			TextView tv_text4 = (TextView) view.findViewById(R.id.tv_text4);
			Button btn_button1 = (Button) view.findViewById(R.id.btn_button1);
			Button btn_button2 = (Button) view.findViewById(R.id.btn_button2);
			Button button = (Button) view.findViewById(R.id.btn_button3);

			// Avatar URL is the server base, the candidate's avatar path, then "big.png".
			String url = "http://appserver.example/"
					+ bms.get(i).getAvatar() + "big.png";
			ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_img1,
					url);
			iv_no.setVisibility(View.GONE);
			tv_text1.setText(bms.get(i).getName());
			String tv2;
			// Candidate position is 1-based. Example: "3" gives index 2; "0" or "7" fall outside 0
			// to 3 and use index 0. A non-numeric value throws NumberFormatException.
			int pos = Integer.valueOf(bms.get(i).getPosition()) - 1;
			if (pos > -1 && pos < 4) {
				tv2 = UrlUtils.locations[pos];
			} else {
				tv2 = UrlUtils.locations[0];
			}
			tv_text2.setText(tv2);
			tv_text3.setText(bms.get(i).getCc());
			tv_text4.setText(bms.get(i).getNums());
			btn_button1.setText(bms.get(i).getHeight() + "cm");
			btn_button2.setText(bms.get(i).getWeight() + "kg");

			views[i] = view;

		}
		// 使用翻页动画切换图片
		vp_pager.setPageTransformer(true, new DepthPageTransformer());
		dialogAdapter = new SiteInfoPagerAdapter(views);
		vp_pager.setAdapter(dialogAdapter);
		vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Votes for the candidate on the visible page. Returns early with no candidates, so
	 * `currentIndex` 0 is never read from an empty list. On success it refetches the list and
	 * shows the server message whatever the status.
	 */
	private void voteMvp() {
		if (bms.isEmpty()) {
			return;
		}
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tuid", bms.get(currentIndex).getUid());
		params.addBodyParameter("tid", matchTeam.get(position).getTid());
		params.addBodyParameter("gid", matchTeam.get(position).getId());

		http.send(HttpRequest.HttpMethod.POST,
				"http://appserver.example/api/game/addMvp", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils
						.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					matchAppoint();
					Toast.makeText(appointView.getContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reads the stored rank, defaulting to 4 when none is stored; 4 matches neither rank branch
	 * below.
	 */
	private int getRank() {
		SharedPreferences sp = appointView.getContext().getSharedPreferences(
				"tabrank", Context.MODE_PRIVATE);
		int rank = sp.getInt("rank", 4);
		return rank;
	}

	/**
	 * Reads the stored team id, defaulting to 0.
	 */
	private int getTid() {
		SharedPreferences sp = appointView.getContext().getSharedPreferences(
				"tabrank", Context.MODE_PRIVATE);
		int mtid = sp.getInt("tid", 0);
		return mtid;
	}

	// 比较比赛结束时间与当前时间
	private int getTimeType() {
		// Game date and end time arrive in seconds; appending "000" turns them into milliseconds.
		// The date part of one and the time part of the other form "yyyy-MM-dd HH:mm" for
		// `DateUtils.compareDate`. Callers allow statistics and voting only when it returns 1.
		String time = DateUtils.getDateToString("yyyy-MM-dd", Long
				.valueOf(matchTeam.get(position).getGdate() + "000"))
				+ " "
				+ DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam
						.get(position).getGtime_end() + "000"));
		return DateUtils.compareDate(time);
	}

	/**
	 * Opens the bottom action dialog for the game at `position`. The layout and labels depend on
	 * gtype, rank, timeType and, for non-"1" games, status. Share entries get their own listener;
	 * every other entry goes to `onClick`, which must follow this same mapping because the tv_text
	 * ids mean different actions per case.
	 */
	private void shareDialog() {
		// 分享
		rank = getRank();
		if (rank == 1 || rank == 2) {
			tid = getTid();
		}
		Log.e("jack", "tid:" + tid);
		// Captured here so `onClick` sees the same time state that chose the labels.
		timeType = getTimeType();
		if (matchTeam.get(position).getGtype().equals("1")) {
			dlg = new AlertDialog.Builder(appointView.getContext()).create();
			dlg.show();
			Window window = dlg.getWindow();
			if (rank == 1) { // 队管理
				if (timeType == 1) { // 评选最佳、分享、取消
					window.setContentView(R.layout.share_dialog2);
					TextView tv_text1 = (TextView) window
							.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window
							.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window
							.findViewById(R.id.tv_text3);
					tv_text1.setText("评选本场最佳");
					tv_text2.setText("分享");
					tv_text3.setText("取消");
					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							share();
						}
					});
					tv_text3.setOnClickListener(this);
				} else { // 我要报名、给队长留言、分享
					// share_dialog1 has four text views; tv_text4 has no label set here and only
					// dismisses via `onClick`.
					window.setContentView(R.layout.share_dialog1);
					TextView tv_text1 = (TextView) window
							.findViewById(R.id.tv_text1);
					tv_text1.setText("我要报名");
					TextView tv_text2 = (TextView) window
							.findViewById(R.id.tv_text2);
					tv_text2.setText("给队长留言");
					TextView tv_text3 = (TextView) window
							.findViewById(R.id.tv_text3);
					tv_text3.setText("分享");
					TextView tv_text4 = (TextView) window
							.findViewById(R.id.tv_text4);
					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(this);
					tv_text3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							share();
						}
					});
					tv_text4.setOnClickListener(this);
				}
			} else if (rank == 2) { // 队成员
				if (timeType == 1) { // 统计、评选最佳、分享
					window.setContentView(R.layout.share_dialog1);
					TextView tv_text1 = (TextView) window
							.findViewById(R.id.tv_text1);
					tv_text1.setText("统计");
					TextView tv_text2 = (TextView) window
							.findViewById(R.id.tv_text2);
					tv_text2.setText("评选本场最佳");
					TextView tv_text3 = (TextView) window
							.findViewById(R.id.tv_text3);
					tv_text3.setText("分享");
					TextView tv_text4 = (TextView) window
							.findViewById(R.id.tv_text4);
					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(this);
					tv_text3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							share();
						}
					});
					tv_text4.setOnClickListener(this);
				} else { // 给队员留言、分享、取消
					window.setContentView(R.layout.share_dialog2);
					TextView tv_text1 = (TextView) window
							.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window
							.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window
							.findViewById(R.id.tv_text3);
					tv_text1.setText("给队员留言");
					tv_text2.setText("分享");
					tv_text3.setText("取消");
					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							share();
						}
					});
					tv_text3.setOnClickListener(this);
				}
			} else { // 这个比赛跟自己无关
				// 分享和取消
				window.setContentView(R.layout.share_dialog4);
				TextView tv_text1 = (TextView) window
						.findViewById(R.id.tv_text1);
				TextView tv_text2 = (TextView) window
						.findViewById(R.id.tv_text2);
				tv_text1.setText("分享");
				tv_text2.setText("取消");
				tv_text1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						share();

					}
				});
				tv_text2.setOnClickListener(this);
			}
			window.setGravity(Gravity.BOTTOM);
		} else { // 约战状态 挑战队伍
			dlg = new AlertDialog.Builder(appointView.getContext()).create();
			dlg.show();
			Window window = dlg.getWindow();
			// For non-"1" games, ranks 1 and 2 set content only when status is "2".
			status = matchTeam.get(position).getStatus();
			if (rank == 1) {
				if (status.equals("2")) {
					window.setContentView(R.layout.share_dialog5);
					// 我要报名，评选本场最佳，给队长留言，分享，取消
					TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
					TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
					TextView tv_text5 = (TextView) window.findViewById(R.id.tv_text5);
					tv_text1.setText("我要报名");
					tv_text2.setText("评选本场最佳");
					tv_text3.setText("给队长留言");
					tv_text4.setText("分享");
					tv_text5.setText("取消");
					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(this);
					tv_text3.setOnClickListener(this);
					tv_text4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							share();
						}
					});
					tv_text5.setOnClickListener(this);
				}
			} else if (rank == 2) {
				if (status.equals("2")) {
					window.setContentView(R.layout.share_dialog5);
					// 统计，评选本场最佳，给对方队长留言，分享，取消
					TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
					TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
					TextView tv_text5 = (TextView) window.findViewById(R.id.tv_text5);
					tv_text1.setText("统计");
					tv_text2.setText("评选本场最佳");
					tv_text3.setText("给对方队长留言");
					tv_text4.setText("分享");
					tv_text5.setText("取消");
					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(this);
					tv_text3.setOnClickListener(this);
					tv_text4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							share();
						}
					});
					tv_text5.setOnClickListener(this);
				}
			} else { // 这个比赛跟自己无关
				// 分享和取消
				window.setContentView(R.layout.share_dialog4);
				TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
				TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
				tv_text1.setText("分享");
				tv_text2.setText("取消");
				tv_text1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						share();
					}
				});
				tv_text2.setOnClickListener(this);
			}
			window.setGravity(Gravity.BOTTOM);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_vote_no:
			mDlg.dismiss();
			break;
		// Sends the vote for the visible candidate, closes the pager and starts a refetch;
		// `voteMvp` starts another refetch when its request succeeds.
		case R.id.btn_select:
			voteMvp();
			mDlg.dismiss();
			matchAppoint();
			break;
		case R.id.tv_text1:
			// For gtype "2", tv_text1 is sign-up for rank 1 and statistics for rank 2, and only
			// when status is "2".
			if (matchTeam.get(position).getGtype().equals("2")) {
				if (rank == 1) {
					if (status.equals("2")) {
						dlg.dismiss();
						// 发送报名消息
						baoMing();
					}
				} else if (rank == 2) {
					if (status.equals("2")) {
						dlg.dismiss();
						// Checks the end time again at click time rather than trusting the
						// snapshot, so a dialog left open until after the end still opens
						// statistics.
						if (getTimeType() == 1) {
							// 统计
							Intent intent = new Intent(
									appointView.getContext(),
									MatchStaticticsActivity.class);
							// Here the team id comes from preferences; "goalsNum" is always sent,
							// and the goals list is attached only when it has entries.
							intent.putExtra("tid", tid + "");
							intent.putExtra("gid", matchTeam.get(position)
									.getId());
							intent.putExtra("score", score.get(position));
							intent.putExtra("goalsNum", goals.get(position).size());
							if (goals.get(position).size() > 0) {
								intent.putExtra("goals", (Serializable) goals.get(position));
							}
							startActivity(intent);
						} else {
							Toast.makeText(appointView.getContext(),
									"未过比赛时间无法统计！", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			} else {
				// For other gtypes, rank 1 acts only if the game's team is in `joinTeam`: before
				// the end it signs up, after the end it loads MVP candidates. Rank 2 acts only
				// when the game's uid is the current user.
				if (rank == 1) {
					if (joinTeamType()) {
						if (timeType != 1) {
							// 发送报名消息
							baoMing();
						} else {
							dlg.dismiss();
							if (getTimeType() == 1) {
								// 评选最佳球队
								getBm();
							} else {
								Toast.makeText(appointView.getContext(),
										"未过比赛时间无法评选最佳球队！",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				} else if (rank == 2) {
					if (matchTeam
							.get(position)
							.getUid()
							.equals(LoginUtils.getUserId(appointView
									.getContext()))) {
						if (timeType == 1) {
							dlg.dismiss();
							if (getTimeType() == 1) {
								// 统计
								Intent intent = new Intent(
										appointView.getContext(),
										MatchStaticticsActivity.class);
								// In this branch the team id comes from the game itself, not from
								// preferences.
								intent.putExtra("tid", matchTeam.get(position)
										.getTid());
								intent.putExtra("gid", matchTeam.get(position)
										.getId());
								intent.putExtra("score", score.get(position));
								intent.putExtra("goalsNum", goals.get(position).size());
								if (goals.get(position).size() > 0) {
									intent.putExtra("goals", (Serializable) goals.get(position));
								}
								startActivity(intent);
							} else {
								Toast.makeText(appointView.getContext(),
										"未过比赛时间无法统计！", Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				}
				// Closes the dialog on every path for non-"2" games, including paths that did
				// nothing.
				dlg.dismiss();
			}
			break;
		case R.id.tv_text2:
			// Dismissed first, so the later dismiss calls in this case only repeat it.
			dlg.dismiss();
			Log.d("jack", "------------");
			// For gtype "2", tv_text2 is the MVP vote for rank 2 when status is "2"; for other
			// gtypes, rank 1 opens the message dialog before the end, and both ranks vote after
			// the end.
			if (matchTeam.get(position).getGtype().equals("2")) {
				if (rank == 2) {
					if (status.equals("2")) {
						dlg.dismiss();
						if (getTimeType() == 1) {
							// 评选最佳球队
							getBm();
						} else {
							Toast.makeText(appointView.getContext(),
									"未过比赛时间无法评选最佳球队！", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			} else {
				if (rank == 1) {
					if (timeType != 1) {
						// 给队长留言
						postMsgDialog();
					}
					if (joinTeamType()) {
						if (timeType == 1) {
							dlg.dismiss();
							if (getTimeType() == 1) {
								// 评选最佳球队
								getBm();
							} else {
								Toast.makeText(appointView.getContext(),
										"未过比赛时间无法评选最佳球队！", Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				} else if (rank == 2) {
					if (timeType == 1) {
						dlg.dismiss();
						if (getTimeType() == 1) {
							// 评选最佳球队
							getBm();
						} else {
							Toast.makeText(appointView.getContext(),
									"未过比赛时间无法评选最佳球队！", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			}
			break;
		case R.id.tv_text3:
			dlg.dismiss();
			Log.e("jack", "rank:---------" + rank);
			// For non-"2" games tv_text3 is cancel here, since their share entries have their own
			// listeners; for gtype "2" ranks 1 and 2 it opens the message dialog.
			if (!matchTeam.get(position).getGtype().equals("2")) {
				// 取消
			} else if (rank == 1) {
				postMsgDialog();
				Log.d("jack", "");
			} else if (rank == 2) {
				postMsgDialog();
			}
			break;
		case R.id.tv_text4:
			// tv_text4 and tv_text5 are cancel or unlabeled entries and only close the dialog.
			dlg.dismiss();
			break;
		case R.id.tv_text5:
			dlg.dismiss();
			break;
		// `ll_lin1` and `ll_lin2` exist only in the result dialog from `msgDialog`: the first
		// closes it, the second opens the share sheet.
		case R.id.ll_lin1:
			dlg.dismiss();
			break;
		case R.id.ll_lin2:
			dlg.dismiss();
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a text dialog and hands non-blank input to `postMsg`; blank input only shows a toast
	 * and leaves the dialog open.
	 */
	private void postMsgDialog() {
		mDlg = new AlertDialog.Builder(appointView.getContext()).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.match_postmsg_dialog);
		// 清除不可聚焦标志，使输入框能弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Shows the soft keyboard as soon as the dialog opens, instead of waiting for the field to
		// be tapped.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText et_text = (EditText) window.findViewById(R.id.et_text);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = et_text.getText().toString();
				if (StringUtils.isNull(str)) {
					Toast.makeText(appointView.getContext(), "内空不能为空！",
							Toast.LENGTH_LONG).show();
				} else {
					mDlg.dismiss();
					postMsg(str);
				}
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
		});
	}

	/**
	 * Posts a message from the current user. The receiver is the game's uid in two cases only:
	 * rank 1 when the game's team equals the stored tid, or rank 2 when it differs. Example: tid
	 * 12, game tid "12": rank 1 sends to the game's uid, rank 2 sends an empty receiver. A
	 * non-numeric game tid throws.
	 */
	private void postMsg(String content) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(appointView.getContext()));
		String receiver_uid = "";
		if (rank == 1) {
			if (Integer.valueOf(matchTeam.get(position).getTid()) == tid) {
				receiver_uid = matchTeam.get(position).getUid();
				Log.e("jack", "receiver_uid:" + receiver_uid);
			}
		} else if (rank == 2 && Integer.valueOf(matchTeam.get(position).getTid()) != tid) { // 回复对手队伍
			receiver_uid = matchTeam.get(position).getUid();
		}
		Log.e("jack", "receiver_uid:" + receiver_uid);
		params.addBodyParameter("receiver_uid", receiver_uid);
		params.addBodyParameter("content", content);

		http.send(HttpRequest.HttpMethod.POST,
				"http://appserver.example/api/msg/postMsg", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils
						.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					mJson.getString("status").equals("1");
					// The server's msg text is shown whatever the status.
					Toast.makeText(appointView.getContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Lists the selected game's yz entries; row 0 only closes the dialog, and any other row sends
	 * that entry's id through `yesYz`.
	 */
	private void yzDialog() {
		mDlg = new AlertDialog.Builder(appointView.getContext()).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.area_dialog);
		ListView lv_list = (ListView) window.findViewById(R.id.lv_list);
		YzDialogListAdapter ala = new YzDialogListAdapter(
				appointView.getContext(), yzs.get(position));
		lv_list.setAdapter(ala);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					mDlg.dismiss();
				} else {
					zyId = Integer.valueOf(yzs.get(position).get(arg2).getId());
					Log.d("jack", "zyId:" + zyId);
					yesYz();
					mDlg.dismiss();
				}
			}
		});

		window.setGravity(Gravity.BOTTOM);
	}

	// 确认应战
	private void yesYz() {
		// Posts the game id, the game's team id and the chosen `zyId`; status "1" shows result
		// dialog "3", and the list is refetched either way.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("gid", matchTeam.get(position).getId());
		params.addBodyParameter("ftid", matchTeam.get(position).getTid());
		params.addBodyParameter("totid", zyId + "");
		http.send(HttpRequest.HttpMethod.POST,
				"http://appserver.example/api/game/confirmyz", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils
						.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						msgDialog("3");
					}
					matchAppoint();
					Toast.makeText(appointView.getContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 比赛报名
	private void baoMing() {
		// Signs the current user up for the selected game under the tid from preferences.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("gid", matchTeam.get(position).getId());
		params.addBodyParameter("tid", tid + "");
		http.send(HttpRequest.HttpMethod.POST,
				"http://appserver.example/api/game/baoming", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils
						.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// `matchAppoint` only starts a request, so `matchTeam` read just below is
					// still the list the user clicked in.
					matchAppoint();
					if (mJson.getString("status").equals("1")) {
						if (matchTeam.get(position).getGtype().equals("2")) {
							msgDialog("1");
						} else {
							msgDialog("4");
						}
					}
					Toast.makeText(appointView.getContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 1为约战报名成功，2为应战已发送，3为约战成功，4为队内赛报名成功
	private void msgDialog(String str) {
		// Replaces `dlg`, so the `ll_lin` clicks handled in `onClick` close this dialog. Only code
		// "2" fills the fourth text view; an unknown code leaves the layout's own texts.
		dlg = new AlertDialog.Builder(appointView.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_dialog);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		if (str.equals("1")) {
			tv_text1.setText("约战报名成功！");
			tv_text2.setText("您已成功报名本次约战比赛！");
			tv_text3.setText("赶快分享给您的小伙伴吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img5);
		} else if (str.equals("2")) {
			TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
			tv_text1.setText("应战已发送！");
			tv_text2.setText("赶快分享应战消息给您的小伙伴，");
			tv_text3.setText("一起期待下一场比赛！");
			tv_text4.setText("请耐心等待对手回应哦~");
			iv_img1.setImageResource(R.drawable.ic_match_img4);
		} else if (str.equals("3")) {
			tv_text1.setText("约战成功！");
			tv_text2.setText("赶快分享比赛消息给您的小伙伴，");
			tv_text3.setText("让他们来报名参加吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img4);
		} else if (str.equals("4")) {
			tv_text1.setText("队内赛报名成功！");
			tv_text2.setText("您已成功报名本次队内赛比赛！");
			tv_text3.setText("赶快分享给您的小伙伴吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img5);
		}
		LinearLayout ll_lin1 = (LinearLayout) window.findViewById(R.id.ll_lin1);
		LinearLayout ll_lin2 = (LinearLayout) window.findViewById(R.id.ll_lin2);
		ll_lin1.setOnClickListener(this);
		ll_lin2.setOnClickListener(this);
	}

	// 应约战
	private void yz() {
		// With exactly one team in `addTeam` the send goes out at once; any other count shows a
		// picker over `addTeam`, where the tapped row sets `totid`.
		if (addTeam.size() == 1) { // 只有一支队伍时直接应战
			totid = addTeam.get(0).getId();
			yzs();
		} else {
			mDlg = new AlertDialog.Builder(appointView.getContext()).create();
			mDlg.show();
			Window window = mDlg.getWindow();
			window.setContentView(R.layout.area_dialog);
			ListView lv_list = (ListView) window.findViewById(R.id.lv_list);
			YzTeamNumDialogListAdapter ala = new YzTeamNumDialogListAdapter(
					appointView.getContext(), addTeam);
			lv_list.setAdapter(ala);
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					totid = addTeam.get(arg2).getId();
					yzs();
					mDlg.dismiss();
				}
			});

			window.setGravity(Gravity.BOTTOM);
		}
	}

	// 发送应战
	private void yzs() {
		// Posts `totid` with the game id and the game's team id; status "1" shows result dialog
		// "2", and the list is refetched either way.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("totid", totid);
		params.addBodyParameter("gid", matchTeam.get(position).getId());
		params.addBodyParameter("tid", matchTeam.get(position).getTid());
		Log.e("jack", "totid:" + totid + "   gid:"
				+ matchTeam.get(position).getId() + "    tid:"
				+ matchTeam.get(position).getTid());
		http.send(HttpRequest.HttpMethod.POST,
				"http://appserver.example/api/game/yz", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils
						.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						msgDialog("2");
					}
					matchAppoint();
					Toast.makeText(appointView.getContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Refreshes `joinTeam` and `addTeam` and saves the data object for `cache`. Only status "1"
	 * changes anything, and the two lists feed `joinTeamType` and `yz`.
	 */
	private void getTeam() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://appserver.example/api/team/myTeamIndex?uid="
				+ LoginUtils.getUserId(appointView.getContext()),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								JSONObject jsonObj = mJson.getJSONObject("data");
								int join = jsonObj.getInt("join");
								int add = jsonObj.getInt("add");
								joinTeam = new ArrayList<TeamEntity>();
								// As in `cache`, each array is read only when its count is
								// positive, so a zero count leaves an empty list.
								if (join > 0) {
									JSONArray jlist = jsonObj.getJSONArray("jlist");
									for (int i = 0; i < jlist.length(); i++) {
										TeamEntity te = gson.fromJson(jlist.get(i).toString(),TeamEntity.class);
										joinTeam.add(te);
									}
								}
								addTeam = new ArrayList<TeamEntity>();
								if (add > 0) {
									JSONArray alist = jsonObj.getJSONArray("alist");
									for (int i = 0; i < alist.length(); i++) {
										TeamEntity te = gson.fromJson(alist.get(i).toString(),TeamEntity.class);
										addTeam.add(te);
									}
								}
								SaveUtils.save(appointView.getContext(),"Match_getteam", jsonObj.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						Toast.makeText(appointView.getContext(), "网络无响应",Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Scans `joinTeam` for an id equal to the selected game's team id, comparing strings, and
	 * stops at the first match. `joinTeam` must already be set by `cache` or `getTeam`.
	 */
	private boolean joinTeamType() {// 比赛所属队伍是否在已加入的队伍中
		boolean z = false;
		for (int i = 0; i < joinTeam.size(); i++) {
			if (joinTeam.get(i).getId()
					.equals(matchTeam.get(position).getTid())) {
				z = true;
				break;
			}
		}
		return z;
	}

	// 分享到微信
	// flag ==0 分享到微信好友
	// flag ==1 分享到微信朋友圈
	private void wxShare(final int flag) {
		// `flag` goes straight into `req.scene`, so 0 and 1 select the two targets named in the
		// comment above.
		api = WXAPIFactory.createWXAPI(appointView.getContext(),
				"YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		// 初始化一个WXWebpageObject
		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		// The thumbnail is loaded into a throwaway ImageView only to obtain the Bitmap; the
		// request is sent inside the callback, so a failed load sends nothing.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2,
					BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				// The copy is what gets recycled after conversion, which leaves the bitmap
				// returned by BitmapUtils untouched.
				Bitmap bm = arg2.copy(Bitmap.Config.ARGB_8888, false);
				msg.thumbData = Util.bmpToByteArray(bm, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {

			}
		});

	}

	/**
	 * Makes a transaction tag from the type followed by the current milliseconds, or the
	 * milliseconds alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 分享到qq
	private void qqShare() {
		// Uses the fields filled by `share`; the listener passed to `shareToQQ` is null, so no
		// share result comes back here.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()
				.getApplicationContext());
		Bundle bun = new Bundle();
		bun.putInt("req_type", 1);
		bun.putString("title", title);// 标题
		bun.putString("summary", des);// 摘要
		bun.putString("imageUrl", img);// 图片地址
		bun.putString("targetUrl", mUrl);
		bun.putString("appName", "OLA喝彩");// 应用名称
		Log.e("jack", img);
		mTencent.shareToQQ(getActivity(), bun, null);

	}

	// 分享到新浪微博
	private void sinaShare() {
		sinaApi = WeiboShareSDK.createWeiboAPI(appointView.getContext(),
				"YOUR_SINA_APP_KEY");
		// As with WeChat, the image is fetched first and the request is built and sent only in the
		// success callback.
		sinaApi.registerApp();
		final ImageObject imageobj = new ImageObject();

		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2,
					BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				imageobj.setImageObject(arg2);
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				// Text is title, description and link on separate lines; a description of 100 or
				// more characters is cut to its first 100 plus "...". Example: 150 characters
				// become 100 plus "..."; 99 are kept whole.
				if (des.length() < 100) {
					textObject.text = title + "\n" + des + "\n" + mUrl;
				} else {
					textObject.text = title + "\n" + des.subSequence(0, 100)
							+ "..." + "\n" + mUrl;
				}

				textObject.actionUrl = mUrl;
				textObject.description = mUrl;
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobj;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System
						.currentTimeMillis());
				request.multiMessage = weiboMessage;
				sinaApi.sendRequest(getActivity(), request);
			}

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {

			}
		});
	}

	private void share() {

		// Fills the fields the sharers read: a fixed image, title and link, and a description from
		// the selected game.
		img = "http://appserver.example/static/images/ic_launcher.png";
		// The description joins the team name, the first yz entry's name when that list has one,
		// the game date and start time (seconds plus "000" for milliseconds), and the place.
		des = matchTeam.get(position).getTeamname()
				+ (yzs.get(position).isEmpty() ? "" : "和"
				+ yzs.get(position).get(0).getName())
				+ "将于"
				+ DateUtils.getDateToString("yyyy年MM月dd日 ",
						Long.valueOf(matchTeam.get(position).getGdate()
								+ "000"))
				+ DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam
						.get(position).getGtime_start() + "000")) + "在"
				+ matchTeam.get(position).getPlace()
				+ "举行足球比赛，更多足球消息请进入：www.footballsite.example";

		title = "我将举行约战足球比赛,赶快来观战吧！";
		mUrl = "http://www.footballsite.example";
		// A local dialog that shadows the `dlg` field, so `onClick` never closes this sheet; each
		// icon dismisses it itself.
		final AlertDialog dlg = new AlertDialog.Builder(appointView.getContext())
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog);
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Height is 30% of the screen and width is the full screen. Example: a 1920-pixel-high
		// screen gives a 576-pixel sheet.
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = d.getWidth(); // 宽度设置为屏幕宽度

		window.setAttributes(p);

		ImageView wxbyq = (ImageView) window.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				wxShare(1);
			}
		});
		ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
		wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				wxShare(0);
			}
		});

		ImageView qq = (ImageView) window.findViewById(R.id.btn_share_qq);
		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				qqShare();
			}
		});

		ImageView sina = (ImageView) window.findViewById(R.id.btn_share_sina);
		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				sinaShare();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

}

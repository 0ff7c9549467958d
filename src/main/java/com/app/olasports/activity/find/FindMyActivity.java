/*
 * Lists the signed-in user's matches and runs each match's actions (sign-up, MVP vote, statistics,
 * messages, sharing) from bottom dialogs. matchAppoint downloads the match list, keeps only
 * entries whose uid equals the current user, and builds six parallel lists that share one index
 * per match; these and the handler go to MatchMyListAdapter. Rows post messages to the handler
 * carrying their index, which is stored in position; shareDialog then reads rank, tid, timeType
 * and status and picks a dialog layout. Taps on that layout reach onClick, which checks the same
 * state again to decide which request to send. Most successful requests call matchAppoint again to
 * refresh the list.
 */
package com.app.olasports.activity.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的赛事Activity
 */
public class FindMyActivity extends Activity implements OnClickListener {
	private ImageView iv_return;
	private ListView lv_findmy_list;
	private MatchMyListAdapter adapter;
	/**
	 * Parallel lists rebuilt by matchAppoint: index i in each one describes the same match as
	 * matchTeam.get(i), so entries must be added or skipped together.
	 */
	private List<MatchTeamEntity> matchTeam;
	private List<List<MatchUserEntity>> mUsers;
	private List<List<YzTeamEntity>> yzs;
	private List<ScoreEntity> score;
	private List<MatchMvpEntity> mvps;
	private List<List<MatchGoalEntity>> goals;
	private Intent intent;
	/**
	 * True until the first onResume. That call follows onCreate, which already loaded the list
	 * through init, so the reload is skipped only once.
	 */
	private boolean isOne = true;
	/**
	 * Index of the row last acted on. The handler sets it, every dialog and request reads it, and
	 * matchAppoint scrolls back to it after a reload.
	 */
	private int position;
	private Gson gson = new Gson();
	/** 对话框 */
	private AlertDialog dlg,mDlg;
	/**
	 * Filled by getTeam and null until that request succeeds, which only happens for a logged-in
	 * user.
	 */
	private List<TeamEntity> joinTeam,addTeam;
	/**
	 * Both are set by shareDialog for the chosen match and read later by onClick, baoMing, getBm
	 * and postMsg.
	 */
	private int timeType, tid;
	/**
	 * Assigned only when shareDialog handles a match whose gtype is not "1"; onClick reads it only
	 * on gtype "2" paths.
	 */
	private String status;
	private int rank;
	private int addjoin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_my_activity);
		// getTeam is asynchronous, so joinTeam and addTeam may still be null when the match list
		// from init arrives.
		if (LoginUtils.getLoginType(this))
			getTeam();
		init();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, for example after coming back from TeamInfoActivity or the statistics
		// screen, reload the list so that changes made there appear.
		if (isOne) {
			isOne = false;
		} else {
			matchAppoint();
		}
		// Paired with onPageEnd in onPause, so the analytics page time covers only the time the
		// screen is in the foreground.
		MobclickAgent.onPageStart("matchmy");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("matchmy");
	}

	/**
	 * 初始化UI
	 */
	private void init() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		lv_findmy_list = (ListView) findViewById(R.id.lv_findmy_list);
		// 获取我的赛事
		matchAppoint();
	}

	/**
	 * Receives row events from MatchMyListAdapter. msg.obj is always the Integer row index, and it
	 * becomes the shared position before any action runs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://分享
				position = (Integer) msg.obj;
				shareDialog();
				break;
			case 2://该主场队伍
				position = (Integer) msg.obj;
				intent = new Intent(FindMyActivity.this, TeamInfoActivity.class);
				intent.putExtra("id", matchTeam.get(position).getTid());
				// The team screen gets type 0 when the match's uid is the current user and type 2
				// otherwise.
				if (!matchTeam.get(position).getUid().equals(LoginUtils.getUserId(FindMyActivity.this))) {
					intent.putExtra("type", 2);
				}else{
					intent.putExtra("type", 0);
				}
				startActivity(intent);
				break;
			case 3://该原主队伍
				position = (Integer) msg.obj;
				intent = new Intent(FindMyActivity.this, TeamInfoActivity.class);
				// Opens the first opposing team in the match's yz list. That list is filled only
				// for gtype "2" matches and must not be empty here.
				intent.putExtra("id", yzs.get(position).get(0).getId());
				Log.d("devlog", yzs.toString());
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * 获取约赛信息
	 */
	private void matchAppoint() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes every reload reach the server instead of returning a cached
		// copy of this GET.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.example/api/game/getmylist?uid=" + LoginUtils.getUserId(this);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response body is passed through StringUtils.resultAes before JSON parsing,
				// and every other request here does the same.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" rebuilds the lists and adapter. For any other status the
					// list on screen stays as it was.
					if (mJson.getString("status").equals("1")) {
						JSONArray jsonArr = mJson.getJSONArray("data");
						// Fresh lists are built on each reload and handed to a new adapter, so the
						// old adapter keeps its own references until it is replaced.
						matchTeam = new ArrayList<>();
						mUsers = new ArrayList<>();
						yzs = new ArrayList<>();
						score = new ArrayList<>();
						mvps = new ArrayList<>();
						goals = new ArrayList<>();
						for (int i = 0; i < jsonArr.length(); i++) {
							MatchTeamEntity mte = gson.fromJson(jsonArr.get(i).toString(),
									MatchTeamEntity.class);
							// Entries from another uid are skipped before anything is added, so
							// all six lists stay the same length and aligned.
							if(mte.getUid().equals(LoginUtils.getUserId(getApplicationContext()))){
							matchTeam.add(mte);
							// 原主队伍
							List<YzTeamEntity> yz = new ArrayList<>();
							// Opponent teams are parsed only for gtype "2". Other matches add an
							// empty list so that the index stays aligned.
							if (mte.getGtype().equals("2")) {
								JSONArray jsonYz = jsonArr.getJSONObject(i).getJSONArray("yz");
								for (int j = 0; j < jsonYz.length(); j++) {
									YzTeamEntity yte = gson.fromJson(jsonYz.get(j).toString(),
											YzTeamEntity.class);
									yz.add(yte);
								}
							}
							yzs.add(yz);
							// 比分对象
							ScoreEntity sc = new ScoreEntity();
							// score, mvp and tj are read from every kept entry. If any is missing,
							// getJSONException is thrown and the catch below skips the adapter
							// update for the whole response.
							JSONObject scoreObj = jsonArr.getJSONObject(i).getJSONObject("score");
							sc = gson.fromJson(scoreObj.toString(), ScoreEntity.class);
							score.add(sc);
							// MVP对象
							MatchMvpEntity mvp = new MatchMvpEntity();
							JSONObject mvpObj = jsonArr.getJSONObject(i).getJSONObject("mvp");
							mvp = gson.fromJson(mvpObj.toString(), MatchMvpEntity.class);
							mvps.add(mvp);
							// 进球时间
							List<MatchGoalEntity> goal = new ArrayList<>();
							JSONArray tjArr = jsonArr.getJSONObject(i).getJSONArray("tj");
							for (int j = 0; j < tjArr.length(); j++) {
								MatchGoalEntity go = gson.fromJson(tjArr.getJSONObject(j).toString(),
										MatchGoalEntity.class);
								goal.add(go);
							}
							goals.add(goal);
							// 用户报名表个数
							List<MatchUserEntity> mUser = new ArrayList<>();
							// The bm sign-up list is parsed only for gtype "1". Other matches get
							// an empty list in its slot.
							if (mte.getGtype().equals("1")) {
								JSONObject jsonObj = jsonArr.getJSONObject(i);
								JSONArray bm = jsonObj.getJSONArray("bm");

								for (int j = 0; j < bm.length(); j++) {
									MatchUserEntity mu = gson.fromJson(bm.get(j).toString(),
											MatchUserEntity.class);
									mUser.add(mu);
								}
							}
							mUsers.add(mUser);
							}
						}
						adapter = new MatchMyListAdapter(FindMyActivity.this, matchTeam, mUsers, yzs, score,
								mvps, goals,handler);
						lv_findmy_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Restores the scroll position to the row last acted on, so the list does
						// not jump to the top after an action triggers a reload.
						lv_findmy_list.setSelection(position);
						// Stores the full server array, including entries filtered out above,
						// under "MatchMy" together with the user id.
						SaveUtils.save(FindMyActivity.this, "MatchMy", LoginUtils.getUserId(FindMyActivity.this), jsonArr.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("devlog", "msg:" + msg);
				Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	// 获取队员
		private void getBm() {
			HttpUtils http = new HttpUtils();
			// Uses the tid set by shareDialog and the selected match's id to fetch that team's
			// sign-ups. The result then feeds the MVP vote pager.
			String url = "http://api.example/api/game/getbm?tid=" + tid
					+ "&gid=" + matchTeam.get(position).getId();
			http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result.toString());
					try {
						Log.d("devlog", "result" + result);
						JSONObject jsonObj = new JSONObject(result);
						JSONArray jsonArr = jsonObj.getJSONArray("data");
						// Replaces the previous sign-up list before the pager is built, so voteMvp
						// indexes into this response.
						bms = new ArrayList<>();
						for (int i = 0; i < jsonArr.length(); i++) {
							MatchBmEntity mte = gson.fromJson(jsonArr.get(i).toString(),
									MatchBmEntity.class);
							bms.add(mte);
						}
						bmDialog();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("devlog", "msg:" + msg);
					Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
				}
			});
		}

		private List<MatchBmEntity> bms;
		private View[] views;
		private SiteInfoPagerAdapter dialogAdapter;
		private void bmDialog() {
			// Resets the selection so that a vote without swiping targets the first page.
			currentIndex = 0;
			mDlg = new AlertDialog.Builder(FindMyActivity.this).create();
			mDlg.show();
			Window window = mDlg.getWindow();
			window.setContentView(R.layout.match_vote_dialog);
			ViewPager vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
			ImageView iv_vote_no = (ImageView) window.findViewById(R.id.iv_vote_no);
			Button btn_select = (Button) window.findViewById(R.id.btn_select);
			// Both buttons are handled in the activity's onClick under iv_vote_no and btn_select.
			// The second `this` also refers to the activity, because this code is not inside an
			// inner class.
			iv_vote_no.setOnClickListener(FindMyActivity.this);
			btn_select.setOnClickListener(this);

			LayoutInflater inflater = LayoutInflater.from(FindMyActivity.this);
			// One pager page per sign-up entry, so views[i] shows bms.get(i) and currentIndex maps
			// a page straight back to a player.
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
				Button btn_button3 = (Button) view.findViewById(R.id.btn_button3);

				String url = new StringBuilder("http://api.example/").append(bms.get(i).getAvatar()).append("big.png").toString();
				ImageUtils.setRadiusImageViewbg(this, iv_img1, url);
				iv_no.setVisibility(View.GONE);
				tv_text1.setText(bms.get(i).getName());
				// The position string is 1-based and is turned into a 0-based index into
				// UrlUtils.locations. For example, "3" gives 2 and locations[2]. Values outside 1
				// to 4, such as "0" giving -1, fall back to locations[0]. A non-numeric value
				// throws NumberFormatException.
				int pos = Integer.valueOf(bms.get(i).getPosition())-1;
				String tv2 ;
				
				if(pos >-1 && pos<4){
					tv2=UrlUtils.locations[pos];
				}else{
					tv2=UrlUtils.locations[0];
				}
				tv_text2.setText(tv2);
				tv_text3.setText(bms.get(i).getCc());
				tv_text4.setText(bms.get(i).getNums());
				btn_button1.setText(new StringBuilder().append(bms.get(i).getHeight()).append("cm").toString());
				btn_button2.setText(new StringBuilder().append(bms.get(i).getWeight()).append("kg").toString());

				views[i] = view;
			}
			vp_pager.setPageTransformer(true, new DepthPageTransformer());
			dialogAdapter = new SiteInfoPagerAdapter(views);
			vp_pager.setAdapter(dialogAdapter);
			// Only onPageSelected matters here: it keeps currentIndex equal to the page on screen.
			vp_pager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int pageIndex) {
					currentIndex = pageIndex;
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
		 * 比赛评选最佳球员
		 */
		private void voteMvp() {
			// With no sign-ups there is nobody to vote for, so no request is sent.
			if (bms.isEmpty()) {
				return;
			}
			RequestParams params = new RequestParams();
			HttpUtils http = new HttpUtils();
			params.addBodyParameter("uid", LoginUtils.getUserId(this));// 用户id
			// The voted-for user is the player on the page shown when the select button was
			// pressed.
			params.addBodyParameter("tuid", bms.get(currentIndex).getUid());// 被评选的用户id
			params.addBodyParameter("tid", matchTeam.get(position).getTid());// 队伍id
			params.addBodyParameter("gid", matchTeam.get(position).getId());// 比赛id
			http.send(HttpMethod.POST, "http://api.example/api/game/addMvp", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result.toString());
					try {
						Log.d("devlog", "result" + result);
						JSONObject mJson = new JSONObject(result);
						// The list reloads whatever the server status was, and the toast shows the
						// server's own msg text.
						matchAppoint();
						Toast.makeText(FindMyActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("devlog", "msg:" + msg);
					Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
				}
			});
		}

		private int currentIndex = 0;
	/**
	 * Reads the role stored under "rank" in the "tabrank" preferences. If it is absent the default
	 * is 4, which matches neither 1 nor 2, so shareDialog shows only share and cancel.
	 */
	private int getRank() {
		SharedPreferences sp = getSharedPreferences("tabrank", Context.MODE_PRIVATE);
		int rank = sp.getInt("rank", 4);
		return rank;
	}

	/**
	 * Reads the "tid" stored in the same "tabrank" preferences, with 0 when absent.
	 */
	private int getTid() {
		SharedPreferences sp = getSharedPreferences("tabrank", Context.MODE_PRIVATE);
		int mtid = sp.getInt("tid", 0);
		return mtid;
	}

	/**
	 * 获取比赛状态
	 * 
	 * @return
	 */
	private int getTimeType() {
		// gdate and gtime_end are strings in seconds. Appending "000" multiplies them by 1000 to
		// get the milliseconds that DateUtils.getDateToString expects.
		Long time = Long.valueOf(matchTeam.get(position).getGdate() + "000");
		String date = DateUtils.getDateToString("yyyy-MM-dd", time);
		time = Long.valueOf(matchTeam.get(position).getGtime_end() + "000");
		// Builds "yyyy-MM-dd HH:mm" from the match day and its end time. Callers, judging by their
		// toasts, treat a compareDate result of 1 as the match time having passed.
		date = date + " " + DateUtils.getDateToString("HH:mm", time);
		int flag = DateUtils.compareDate(date);
		return flag;
	}

	/**
	 * 分享对话框
	 */
	private void shareDialog() {
		// Snapshots rank, tid and timeType for the selected match. onClick relies on these values,
		// so this method must run before any of its buttons can be tapped.
		rank = getRank();
		tid = Integer.valueOf(matchTeam.get(position).getTid());
		Log.e("devlog","tid:"+tid);
		timeType = getTimeType();
		// gtype "1" takes this branch and every other gtype takes the else branch. The same
		// tv_text ids carry different labels in each layout, which is why onClick checks gtype,
		// rank and timeType again.
		if (matchTeam.get(position).getGtype().equals("1")) {// 队内赛
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// For rank 1, before the end time the layout shows sign-up, message the captain, share
			// and tv_text4. After the end it shows vote MVP, share and cancel.
			if (rank == 1) {
				if (timeType != 1) {
					window.setContentView(R.layout.share_dialog1);
					TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
					tv_text1.setText("我要报名");
					TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
					tv_text2.setText("给队长留言");
					TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
					tv_text3.setText("分享");
					TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);

					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(this);
					tv_text3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
							share();
						}
					});
					tv_text4.setOnClickListener(this);
				} else {
					window.setContentView(R.layout.share_dialog2);
					TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);

					tv_text1.setText("评选本场最佳");
					tv_text2.setText("分享");
					tv_text3.setText("取消");

					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
							share();
						}
					});
					tv_text3.setOnClickListener(this);
				}

			} else if (rank == 2) {
				// For rank 2 the order is reversed compared with rank 1: before the end it offers
				// messaging, and after the end it offers statistics and the MVP vote.
				if (timeType != 1) {
					window.setContentView(R.layout.share_dialog2);
					TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);

					tv_text1.setText("给队员留言");
					tv_text2.setText("分享");
					tv_text3.setText("取消");

					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
							share();
						}
					});
					tv_text3.setOnClickListener(this);
				} else {
					window.setContentView(R.layout.share_dialog1);
					TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
					tv_text1.setText("统计");
					TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
					tv_text2.setText("评选本场最佳");
					TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
					tv_text3.setText("分享");
					TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(this);
					tv_text3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
							share();
						}
					});
					tv_text4.setOnClickListener(this);
				}

			}else {
				// Any rank other than 1 or 2, including the default 4, gets only share and cancel.
				window.setContentView(R.layout.share_dialog4);
		        TextView tv_text1= (TextView) window.findViewById(R.id.tv_text1); 
		        TextView tv_text2= (TextView) window.findViewById(R.id.tv_text2); 
		        
		        tv_text1.setText("分享");
		        tv_text2.setText("取消");
		        
		        tv_text1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						share();
					}
				});
		        tv_text2.setOnClickListener(this);
			}
			// Places the dialog at the bottom of the screen, like an action sheet. The same is
			// done in the else branch below.
			window.setGravity(Gravity.BOTTOM);
		} else {// 约战
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();

			// status is read only for these matches, and only status "2" unlocks the five-button
			// layouts below.
			status = matchTeam.get(position).getStatus();
			if (rank == 1 && status.equals("2")) {
				if (status.equals("2")) {
					window.setContentView(R.layout.share_dialog5);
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
					tv_text4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
							share();
						}
					});
					tv_text5.setOnClickListener(this);
				}
			} else if (rank == 2 && status.equals("2")) {
				if (status.equals("2")) {
					window.setContentView(R.layout.share_dialog5);
					TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
					TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
					TextView tv_text5 = (TextView) window.findViewById(R.id.tv_text5);
					tv_text1.setText("统计");
					tv_text2.setText("评选本场最佳");
					// Unlike rank 1, the rank 2 layout puts statistics first and labels tv_text3
					// as a message to the opposing captain. postMsg chooses the receiver to match
					// this.
					tv_text3.setText("给对方队长留言");
					tv_text4.setText("分享");
					tv_text5.setText("取消");

					tv_text1.setOnClickListener(this);
					tv_text2.setOnClickListener(this);
					tv_text3.setOnClickListener(this);
					tv_text4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
							share();
						}
					});
					tv_text5.setOnClickListener(this);
				}
			} 
			else {
				// Roles other than 1 or 2, or any status other than "2", fall back to share and
				// cancel.
				window.setContentView(R.layout.share_dialog4);
		        TextView tv_text1= (TextView) window.findViewById(R.id.tv_text1); 
		        TextView tv_text2= (TextView) window.findViewById(R.id.tv_text2); 
		        
		        tv_text1.setText("分享");
		        tv_text2.setText("取消");
		        
		        tv_text1.setOnClickListener(new OnClickListener() {
					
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

	/**
	 * 进行分享
	 */
	private void share() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		// Builds the text from the team name, then "和" plus the first opposing team's name if
		// there is one, then the match date and start time converted from seconds, then the place
		// and a fixed closing line.
		String text = new StringBuilder().append(matchTeam.get(position).getTeamname()).append(yzs.get(position).isEmpty() ? "" : "和" + yzs.get(position).get(0).getName()).append("将于")
				.append(DateUtils.getDateToString("yyyy年MM月dd日 ",Long.valueOf(matchTeam.get(position).getGdate() + "000")))
				.append(DateUtils.getDateToString("HH:mm",Long.valueOf(matchTeam.get(position).getGtime_start() + "000")))
				.append("在").append(matchTeam.get(position).getPlace()).append("举行足球比赛，更多足球消息请进入：www.matchday.example").toString();
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser lets the user pick the app that receives the plain-text share.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "OLA喝彩"));
	}

	@Override
	public void onClick(View v) {
		// Several layouts reuse tv_text1 to tv_text5. Each case works out which label was tapped
		// by rechecking gtype, rank, status and timeType. For example, gtype "1", rank 1 and
		// timeType 1 means tv_text1 reads as the MVP vote, which leads to getBm.
		switch (v.getId()) {
		case R.id.tv_text1:
			if (matchTeam.get(position).getGtype().equals("2")) {
				if (rank == 1) {
					// In the gtype "2" layouts tv_text1 is sign-up for rank 1 and statistics for
					// rank 2, and both exist only when status is "2".
					if (status.equals("2")) {
						dlg.dismiss();
						baoMing();
					}
				} else if (rank == 2) {
					if (status.equals("2")) {
						dlg.dismiss();
						// Recomputes the time flag at tap time instead of using the timeType
						// captured when the dialog opened.
						if (getTimeType() == 1) {
							Intent intent = new Intent(FindMyActivity.this, MatchStaticticsActivity.class);
							// Here tid is converted to a String, while the gtype "1" branch below
							// passes the match's tid string directly.
							intent.putExtra("tid", tid+"");// 队伍Id
							intent.putExtra("gid", matchTeam.get(position).getId());// 比赛Id
							intent.putExtra("score", score.get(position));// 比分对象
							intent.putExtra("goalsNum", goals.get(position).size());// 进球数
							// goalsNum is always sent, but the goal list is attached only when it
							// has entries.
							if (goals.get(position).size() > 0)
								intent.putExtra("goals", (Serializable) goals.get(position));// 进球时间
							startActivity(intent);
						} else {
							Toast.makeText(this, "未过比赛时间无法统计！", Toast.LENGTH_LONG).show();
						}
					}
				}
				// Leaves the switch here, so the dismiss at the end of this case runs only for the
				// gtype "1" branch.
				break;

			} else {
				if (rank == 1) {
					// Acts only if the selected match's team is in joinTeam, which needs getTeam
					// to have finished.
					if (joinTeamType()) {
						// Before the end time tv_text1 is labelled sign-up, and after it the label
						// is the MVP vote, so the same tap leads to different requests.
						if (timeType != 1) {
							baoMing();
						} else {
							dlg.dismiss();
							if (getTimeType() == 1) {
								getBm();
							} else {
								Toast.makeText(this, "未过比赛时间无法评选最佳球队！", Toast.LENGTH_LONG).show();
							}
						}
					}
				} else if (rank == 2) {
					// For rank 2 in gtype "1", tv_text1 is statistics only after the end time.
					// Before that it is the messaging label, so this check fails and the tap only
					// dismisses the dialog.
					if (matchTeam.get(position).getUid().equals(LoginUtils.getUserId(this)) && timeType == 1) {
						dlg.dismiss();
						if (getTimeType() == 1) {
							Intent intent = new Intent(FindMyActivity.this, MatchStaticticsActivity.class);
							intent.putExtra("tid", matchTeam.get(position).getTid());// 队伍Id
							intent.putExtra("gid", matchTeam.get(position).getId());// 比赛Id
							intent.putExtra("score", score.get(position));// 比分对象
							intent.putExtra("goalsNum", goals.get(position).size());// 进球数
							if (goals.get(position).size() > 0)
								intent.putExtra("goals", (Serializable) goals.get(position));// 进球时间
							startActivity(intent);
						} else {
							Toast.makeText(this, "未过比赛时间无法统计！", Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			dlg.dismiss();
			break;
		// ll_lin1 belongs to the result dialog built by msgDialog, which is also stored in dlg.
		case R.id.ll_lin1:
			dlg.dismiss();
			break;
		// tv_text2 leads to the MVP vote through getBm in the cases below. In layouts where it is
		// share, it has its own listener and never reaches this code.
		case R.id.tv_text2:
			dlg.dismiss();
			Log.d("devlog","------------");
			if (matchTeam.get(position).getGtype().equals("2")) {
				if (rank == 2) {
					if (status.equals("2")) {
						dlg.dismiss();
						if (getTimeType() == 1) {
							getBm();
						} else {
							Toast.makeText(this, "未过比赛时间无法评选最佳球队！", Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				if (rank == 1) {
					// For rank 1 in gtype "1", the vote label appears only after the end time and
					// only for a member of the match's team.
					if (joinTeamType() && timeType == 1) {
						dlg.dismiss();
						if (getTimeType() == 1) {
							getBm();
						} else {
							Toast.makeText(this, "未过比赛时间无法评选最佳球队！", Toast.LENGTH_LONG).show();
						}
					}
				} else if (rank == 2) {
					if (timeType == 1) {
						dlg.dismiss();
						if (getTimeType() == 1) {
							getBm();
						} else {
							Toast.makeText(this, "未过比赛时间无法评选最佳球队！", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			break;
		case R.id.tv_text3:
			dlg.dismiss();
			Log.e("devlog","rank:---------"+rank);
			// tv_text3 means messaging for rank 1 in every layout that routes it here. For rank 2
			// it means messaging only in gtype "2"; otherwise it is cancel.
			if (rank == 1) {
				postMsgDialog();
				Log.d("devlog","");
			} else if (rank == 2 && matchTeam.get(position).getGtype().equals("2")) {
				postMsgDialog();
			}

			break;
		// tv_text4 and tv_text5 act as close or cancel buttons wherever this listener is attached.
		case R.id.tv_text4:
			dlg.dismiss();
			break;
		case R.id.tv_text5:
			dlg.dismiss();
			break;
		case R.id.iv_vote_no:
			mDlg.dismiss();
			break;
		// voteMvp sends the vote asynchronously. The reload here runs right away, and voteMvp's
		// success handler reloads the list again.
		case R.id.btn_select:
			voteMvp();
			mDlg.dismiss();
			matchAppoint();
			break;
		}
	}

	/**
	 * 给队长留言对话框
	 */
	private void postMsgDialog() {
		mDlg = new AlertDialog.Builder(this).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.match_postmsg_dialog);
		// An AlertDialog given its content through setContentView can keep the focus and IME
		// flags. Clearing them lets the EditText take focus, and the next line brings up the
		// keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText et_text = (EditText) window.findViewById(R.id.et_text);

		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_text.getText().toString();
				// Empty input shows a toast and leaves the dialog open so the user can keep
				// typing.
				if (StringUtils.isNull(content)) {
					Toast.makeText(FindMyActivity.this, "内空不能为空！", Toast.LENGTH_LONG).show();
				} else {
					mDlg.dismiss();
					postMsg(content);
				}
			}
		});
		btn_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
		});
	}

	/**
	 * 给队长留言
	 * 
	 * @param content
	 *            留言内容
	 */
	private void postMsg(String content) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));// 用户Id
		// Stays empty if neither role branch finds a receiver, and is then sent as an empty
		// parameter.
		String receiver_uid="";
		if(rank==1){
			// For rank 1 the receiver is the match owner. The check compares against the tid that
			// shareDialog took from this same match.
			if(Integer.valueOf(matchTeam.get(position).getTid())==tid) {
				receiver_uid = matchTeam.get(position).getUid();// 接收者
				Log.e("devlog", "receiver_uid:"+receiver_uid);
			}
		}else if(rank==2){
			// For rank 2 the receiver is the owner (tuid) of the last opposing team in the list
			// whose id differs from the match's own team.
			for (YzTeamEntity y : yzs.get(position))
				if (!y.getId().equals(matchTeam.get(position).getTid()))
					receiver_uid = y.getTuid();// 接收者
		}
		Log.e("devlog", "receiver_uid:"+receiver_uid);
		params.addBodyParameter("receiver_uid",receiver_uid);// 接收者
		params.addBodyParameter("content", content);// 内容
		http.send(HttpMethod.POST, "http://api.example/api/msg/postMsg", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// The toast shows the server's msg text whatever the status value is.
					mJson.getString("status").equals("1");
					Toast.makeText(FindMyActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("devlog", "msg:" + msg);
				Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Lists the match's opposing teams. Row 0 only closes the dialog. Any other row stores that
	 * team's id in zyId and confirms it through yesYz.
	 */
	private void yzDialog() {
		mDlg = new AlertDialog.Builder(this).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.area_dialog);
		ListView lv_list = (ListView) window.findViewById(R.id.lv_list);
		YzDialogListAdapter ala = new YzDialogListAdapter(this, yzs.get(position));
		lv_list.setAdapter(ala);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				if(index==0){
					mDlg.dismiss();
				}else{
					zyId = Integer.valueOf(yzs.get(position).get(index).getId());
					Log.d("devlog", "zyId:" + zyId);
					yesYz();
					mDlg.dismiss();
				}
				
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 接受约战
	 */
	private void yesYz() {
		// Confirms the match between the match's own team (ftid) and the chosen team zyId. On
		// status "1" it shows result dialog type "3".
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("gid", matchTeam.get(position).getId());
		params.addBodyParameter("ftid", matchTeam.get(position).getTid());
		params.addBodyParameter("totid", zyId + "");
		http.send(HttpMethod.POST, "http://api.example/api/game/confirmyz", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						msgDialog("3");
					}
					// Reloads whether or not the confirmation succeeded.
					matchAppoint();
					Toast.makeText(FindMyActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("devlog", "msg:" + msg);
				Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 报名
	 */
	private void baoMing() {
		// Signs the current user up with the tid captured by shareDialog. Success shows result
		// type "1" for gtype "2" matches and type "4" otherwise.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));// 用户Id
		params.addBodyParameter("gid", matchTeam.get(position).getId());// 比赛Id
		params.addBodyParameter("tid", tid + "");// 队伍Id
		http.send(HttpMethod.POST, "http://api.example/api/game/baoming", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// The reload starts before the result dialog opens. The dialog uses position,
					// which the reload does not change.
					matchAppoint();
					if (mJson.getString("status").equals("1")) {
						if (matchTeam.get(position).getGtype().equals("2")) {// 约战
							msgDialog("1");
						} else {// 队内赛
							msgDialog("4");
						}
					}
					Toast.makeText(FindMyActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("devlog", "msg:" + msg);
				Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 显示操作结果对话框
	 */
	private void msgDialog(String type) {
		// Replaces dlg with a result dialog. type "1" to "4" chooses the texts and image, and any
		// other value keeps the layout's own defaults. Only type "2" fills tv_text4.
		dlg = new AlertDialog.Builder(FindMyActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_dialog);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		if (type.equals("1")) {// 约战报名成功！
			tv_text1.setText("约战报名成功！");
			tv_text2.setText("您已成功报名本次约战比赛！");
			tv_text3.setText("赶快分享给您的小伙伴吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img5);
		} else if (type.equals("2")) {// 应战已发送！
			TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
			tv_text1.setText("应战已发送！");
			tv_text2.setText("赶快分享应战消息给您的小伙伴，");
			tv_text3.setText("一起期待下一场比赛！");
			tv_text4.setText("请耐心等待对手回应哦~");
			iv_img1.setImageResource(R.drawable.ic_match_img4);
		} else if (type.equals("3")) {// 约战成功！
			tv_text1.setText("约战成功！");
			tv_text2.setText("赶快分享比赛消息给您的小伙伴，");
			tv_text3.setText("让他们来报名参加吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img4);
		} else if (type.equals("4")) {// 队内赛报名成功！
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

	/**
	 * The opponent team id chosen in yz and sent by yzs.
	 */
	private String totid = "";

	/**
	 * 发出约战信息
	 */
	private void yz() {
		// If the user manages exactly one team, it becomes the sender without a picker. Otherwise
		// a picker lists addTeam and the tapped row's id is used.
		if (addTeam.size() == 1) {
			totid = addTeam.get(0).getId();
			yzs();
		} else {
			mDlg = new AlertDialog.Builder(this).create();
			mDlg.show();
			Window window = mDlg.getWindow();
			window.setContentView(R.layout.area_dialog);
			ListView lv_list = (ListView) window.findViewById(R.id.lv_list);
			YzTeamNumDialogListAdapter ala = new YzTeamNumDialogListAdapter(this,addTeam);
			lv_list.setAdapter(ala);
			lv_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					totid = addTeam.get(index).getId();
					yzs();
					mDlg.dismiss();
				}
			});
			window.setGravity(Gravity.BOTTOM);
		}
	}

	/**
	 * Sends a challenge from the match's team to totid. On status "1" it shows result type "2",
	 * and it reloads either way.
	 */
	private void yzs() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("totid", totid);// 接收者球队Id
		params.addBodyParameter("gid", matchTeam.get(position).getId());// 比赛Id
		params.addBodyParameter("tid", matchTeam.get(position).getTid());// 发起者球队Id
		Log.e("devlog", "totid:" + totid+"   gid:"+matchTeam.get(position).getId()+ "    tid:"+matchTeam.get(position).getTid());
		http.send(HttpMethod.POST, "http://api.example/api/game/yz", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						msgDialog("2");
					}
					matchAppoint();
					Toast.makeText(FindMyActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("devlog", "msg:" + msg);
				Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Set by the yzDialog picker and sent by yesYz as totid.
	 */
	private int zyId;// 应战队伍Id

	/**
	 * 获取队伍
	 */
	private void getTeam() {
		// The join and add counts decide whether jlist and alist are parsed. Both lists are
		// created even when a count is zero, so after success they are empty rather than null.
		HttpUtils http = new HttpUtils();
		String url = "http://api.example/api/team/myTeamIndex?uid=" + LoginUtils.getUserId(FindMyActivity.this);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						int join = jsonObj.getInt("join");
						int add = jsonObj.getInt("add");
						joinTeam = new ArrayList<>();
						if (join > 0) {
							JSONArray jlist = jsonObj.getJSONArray("jlist");
							for (int i = 0; i < jlist.length(); i++) {
								TeamEntity te = gson.fromJson(jlist.get(i).toString(), TeamEntity.class);
								joinTeam.add(te);
							}
						}

						addTeam = new ArrayList<>();
						if (add > 0) {
							JSONArray alist = jsonObj.getJSONArray("alist");
							for (int i = 0; i < alist.length(); i++) {
								TeamEntity te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
								addTeam.add(te);
							}
						}
						// Caches the whole data object under the "Match_getteam" key.
						SaveUtils.save(FindMyActivity.this, "Match_getteam", jsonObj.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("devlog", "msg:" + msg);
				Toast.makeText(FindMyActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Scans joinTeam for a team whose id equals the selected match's tid and stops at the first
	 * hit. It returns false when none matches and needs joinTeam to be loaded first.
	 */
	private boolean joinTeamType() {
		boolean flag = false;
		for (int i = 0; i < joinTeam.size(); i++) {
			if (joinTeam.get(i).getId().equals(matchTeam.get(position).getTid())) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}

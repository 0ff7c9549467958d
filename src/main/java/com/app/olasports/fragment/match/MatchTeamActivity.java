/*
 * Shows the signed-in user's intra-team matches in a list and runs the per-match actions: signing
 * up, leaving messages, match statistics, voting for the best player, and sharing to WeChat, QQ or
 * Weibo. The list comes from a GET request whose decoded JSON is split into five index-aligned
 * lists and stored through SaveUtils per user; on the next start, signed-in users see that saved
 * copy before the network answers. The list adapter reports taps through the Handler, which sets
 * position, the row index that every later action reads. shareDialog reads rank and timeType, then
 * picks a bottom menu; onClick depends on those values and on the dlg/mDlg fields. share() fills
 * title, des, img and mUrl, which the platform share methods read later.
 */
package com.app.olasports.fragment.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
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
import com.app.olasports.adapter.MatchTeamListAdapter;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.entity.MatchBmEntity;
import com.app.olasports.entity.MatchGoalEntity;
import com.app.olasports.entity.MatchMvpEntity;
import com.app.olasports.entity.MatchTeamEntity;
import com.app.olasports.entity.MatchUserEntity;
import com.app.olasports.entity.ScoreEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.FixedSpeedScroller;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTeamActivity extends Activity implements OnClickListener {
	/**
	 * matchTeam, mUsers, score, mvps and goals are parallel lists: index i in each comes from the
	 * i-th element of the same data array, so a row index can be used with any of them.
	 */
	private List<MatchTeamEntity> matchTeam;
	private List<List<MatchUserEntity>> mUsers;
	private List<ScoreEntity> score;
	private List<MatchMvpEntity> mvps;
	private List<List<MatchGoalEntity>> goals;
	/**
	 * Index of the row last tapped in the list. The Handler sets it, and sign-up, messages,
	 * statistics, voting and share all read it. setSelection also uses it to restore the scroll
	 * position after a reload.
	 */
	private int position;
	/**
	 * Holds the most recently shown menu or sign-up dialog, which onClick dismisses. share() uses
	 * a local dialog of the same name, so this field keeps pointing at the earlier dialog.
	 */
	private AlertDialog dlg;
	/**
	 * Holds the message-entry dialog or the vote dialog. iv_vote_no and btn_select in onClick
	 * dismiss it.
	 */
	private AlertDialog mDlg;
	private ListView lv_list;
	private MatchTeamListAdapter adapter;
	/**
	 * Makes the first onResume skip the request, because onCreate has just made it; every later
	 * resume reloads the list.
	 */
	private boolean isOne = true;
	private List<MatchBmEntity> bms;
	/**
	 * rank and timeType are computed in shareDialog and read again in onClick, so the menu
	 * handlers follow the values from the last time the menu opened.
	 */
	private int rank;
	private int timeType;
	private Tencent mTencent;
	private IWeiboShareAPI sinaApi;
	private IWXAPI api;
	/**
	 * mUrl, title, img and des are set in share() (and title and des are overwritten for the
	 * sign-up share). They are read only when a platform button is tapped.
	 */
	private String mUrl;
	private String title;
	private String img;
	private String des;
	/**
	 * Team id read from the "tabrank" preferences in shareDialog (only for rank 1 or 2) and sent
	 * by captainPostMsg.
	 */
	private int tid;
	private String ntid;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.match_appoint_fragment);

		lv_list = (ListView) findViewById(R.id.lv_list);
		findViewById(R.id.ll_match_info).setVisibility(View.GONE);// 比赛详情部分列表不用
		if (LoginUtils.getLoginType(getApplicationContext())) {
			cache();
		}
		matchTeam();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (isOne) {
			isOne = false;
		} else {
			matchTeam();
		}

		// Page-tracking start, paired with onPageEnd in onPause under the same "matchteam" name.
		MobclickAgent.onPageStart("matchteam");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("matchteam");
	}

	private void getMatchInfo() {

	}

	/**
	 * The default is 4 when nothing is stored. Any value other than 1 or 2 gives the share-only
	 * menu in shareDialog.
	 */
	private int getRank() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"tabrank", Context.MODE_PRIVATE);
		int mrank = sp.getInt("rank", 4);
		return mrank;
	}

	/**
	 * The default is 0 when no team id is stored.
	 */
	private int getTid() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"tabrank", Context.MODE_PRIVATE);
		int mtid = sp.getInt("tid", 0);
		return mtid;
	}

	/**
	 * Turns the row's gdate and gtime_start from seconds into milliseconds by appending "000". For
	 * example, "1400000000" becomes 1400000000000L. It then builds a "yyyy-MM-dd HH:mm" string and
	 * hands it to DateUtils.compareDate. A non-numeric value makes Long.valueOf throw.
	 */
	private int getTimeType() {
		String time = DateUtils.getDateToString(
				"yyyy-MM-dd",
				Long.valueOf(matchTeam.get(position).getGdate() + "000"))
				+ " "
				+ DateUtils.getDateToString("HH:mm",
						Long.valueOf(matchTeam.get(position).getGtime_start()
								+ "000"));
		Log.e("devlog", "getTimeType:" + time);
		return DateUtils.compareDate(time);
	}

	/**
	 * The adapter receives this Handler. msg.obj must be an Integer row index. what == 1 opens the
	 * action menu for that row, and what == 2 opens the team's info page.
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
				ntid = matchTeam.get(position).getTid();
				Intent intent = new Intent(getApplicationContext(),
						TeamInfoActivity.class);

				intent.putExtra("id", matchTeam.get(position).getTid());
				// Passes type 2 when the row was created by another user and 0 when the current
				// user owns it.
				if(!matchTeam.get(position).getUid().equals(LoginUtils.getUserId(getApplicationContext()))){
					intent.putExtra("type", 2);
				}else{
					intent.putExtra("type", 0);
				}
				
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reloads rank (and tid for ranks 1 and 2) and timeType every time, then builds one of three
	 * layouts. The "share" entries get their own listeners that close the menu and call share();
	 * every other entry goes to onClick and is told apart by view id plus rank and timeType.
	 */
	private void shareDialog() {
		rank = getRank();
		if (rank == 1 || rank == 2) {
			tid = getTid();
		}
		timeType = getTimeType();
		Log.e("devlog", "timeType:" + timeType);
		dlg = new AlertDialog.Builder(MatchTeamActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// Rank 1 gets sign-up, message the match owner, share and close when timeType != 1;
		// otherwise it gets vote, share and cancel. Rank 2 gets message members, share and cancel
		// when timeType != 1; otherwise it gets statistics, vote, share and close. Any other rank
		// gets share and cancel.
		if (rank == 1) {
			if (timeType != 1) {// 报名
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
					public void onClick(View v) {
						dlg.dismiss();
						share();
					}
				});
				// tv_text4 is left with its layout text and only dismisses the menu in onClick.
				tv_text4.setOnClickListener(this);

			} else {// 评最佳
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
					public void onClick(View v) {
						dlg.dismiss();
						share();
					}
				});
				tv_text3.setOnClickListener(this);

			}
		} else if (rank == 2) {
			if (timeType != 1) {// 给队员留言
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
					public void onClick(View v) {
						dlg.dismiss();
						share();
					}
				});
				tv_text3.setOnClickListener(this);

			} else {// 统计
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
					public void onClick(View v) {
						dlg.dismiss();
						share();
					}
				});
				tv_text4.setOnClickListener(this);

			}

		} else {
			window.setContentView(R.layout.share_dialog4);
			TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
			TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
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
		// Anchors the menu to the bottom of the screen after the content view is set.
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Rebuilds the list from the JSON array that matchTeam() saved under "MatchTeam" for this user
	 * id. The parsing is identical to the network path, so both must change together. A string
	 * that is not a valid array, or an element missing "bm", "score", "mvp" or "tj", throws
	 * JSONException. The adapter is then not created and the list stays empty until the request
	 * succeeds.
	 */
	private void cache() {
		String json = SaveUtils.getData(getApplicationContext(), "MatchTeam",
				LoginUtils.getUserId(getApplicationContext()));
		try {
			JSONArray jsonArr = new JSONArray(json);
			matchTeam = new ArrayList<MatchTeamEntity>();
			mUsers = new ArrayList<List<MatchUserEntity>>();
			score = new ArrayList<ScoreEntity>();
			mvps = new ArrayList<MatchMvpEntity>();
			goals = new ArrayList<List<MatchGoalEntity>>();
			// Each element feeds all five lists: the whole object becomes the match entity, "bm"
			// the user list, "score" and "mvp" single objects, and "tj" the goal list.
			for (int i = 0; i < jsonArr.length(); i++) {
				MatchTeamEntity mte = gson.fromJson(jsonArr.get(i).toString(),
						MatchTeamEntity.class);
				matchTeam.add(mte);
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				JSONArray bm = jsonObj.getJSONArray("bm");
				List<MatchUserEntity> mUser = new ArrayList<MatchUserEntity>();
				for (int j = 0; j < bm.length(); j++) {
					MatchUserEntity mu = gson.fromJson(bm.get(j).toString(),
							MatchUserEntity.class);
					mUser.add(mu);
				}
				mUsers.add(mUser);

				ScoreEntity sc = new ScoreEntity();
				JSONObject scoreObj = jsonArr.getJSONObject(i)
						.getJSONObject("score");
				sc = gson.fromJson(scoreObj.toString(), ScoreEntity.class);
				score.add(sc);
				Log.e("devlog", "score:" + score.toString());

				MatchMvpEntity mvp = new MatchMvpEntity();
				JSONObject mvpObj = jsonArr.getJSONObject(i).getJSONObject(
						"mvp");
				mvp = gson.fromJson(mvpObj.toString(), MatchMvpEntity.class);
				mvps.add(mvp);

				MatchGoalEntity go;
				List<MatchGoalEntity> goal = new ArrayList<MatchGoalEntity>();
				JSONArray tjArr = jsonArr.getJSONObject(i).getJSONArray("tj");
				for (int j = 0; j < tjArr.length(); j++) {
					go = gson.fromJson(tjArr.getJSONObject(j).toString(),
							MatchGoalEntity.class);
					goal.add(go);
				}
				goals.add(goal);
			}
			adapter = new MatchTeamListAdapter(getApplicationContext(),
					matchTeam, mUsers, score, mvps, goals, handler);
			lv_list.setAdapter(adapter);
			// Scrolls to the last tapped row. On the first load position is still 0.
			lv_list.setSelection(position);
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the match list for the current user id. Only a response with status "1" replaces the
	 * five lists and the adapter, so any other status leaves the displayed data untouched. The raw
	 * data array is saved afterwards for cache().
	 */
	private void matchTeam() {
		HttpUtils http = new HttpUtils();
		// An expiry of 0 keeps HttpUtils from answering repeated GETs to the same URL out of its
		// cache, so each reload reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, "http://api.matchday.example/api/"
				+ "game/getdnzlist?uid="
				+ LoginUtils.getUserId(getApplicationContext()),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body passes through StringUtils.resultAes before JSON parsing; every
						// request in this class handles responses the same way.
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("devlog", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonArr = mJson.getJSONArray("data");
								matchTeam = new ArrayList<MatchTeamEntity>();
								mUsers = new ArrayList<List<MatchUserEntity>>();
								score = new ArrayList<ScoreEntity>();
								mvps = new ArrayList<MatchMvpEntity>();
								goals = new ArrayList<List<MatchGoalEntity>>();
								for (int i = 0; i < jsonArr.length(); i++) {
									MatchTeamEntity mte = gson.fromJson(jsonArr
											.get(i).toString(),
											MatchTeamEntity.class);
									matchTeam.add(mte);

									JSONObject jsonObj = jsonArr
											.getJSONObject(i);
									JSONArray bm = jsonObj.getJSONArray("bm");
									List<MatchUserEntity> mUser = new ArrayList<MatchUserEntity>();
									for (int j = 0; j < bm.length(); j++) {
										MatchUserEntity mu = gson.fromJson(bm
												.get(j).toString(),
												MatchUserEntity.class);
										mUser.add(mu);
									}
									mUsers.add(mUser);

									ScoreEntity sc = new ScoreEntity();
									JSONObject scoreObj = jsonArr
											.getJSONObject(i).getJSONObject(
													"score");
									sc = gson.fromJson(scoreObj.toString(),
											ScoreEntity.class);
									score.add(sc);
									Log.e("devlog",
											"score:" + score.toString());

									MatchMvpEntity mvp = new MatchMvpEntity();
									JSONObject mvpObj = jsonArr
											.getJSONObject(i).getJSONObject(
													"mvp");
									mvp = gson.fromJson(mvpObj.toString(),
											MatchMvpEntity.class);
									mvps.add(mvp);

									MatchGoalEntity go;
									List<MatchGoalEntity> goal = new ArrayList<MatchGoalEntity>();
									JSONArray tjArr = jsonArr.getJSONObject(i)
											.getJSONArray("tj");
									for (int j = 0; j < tjArr.length(); j++) {
										go = gson.fromJson(tjArr
												.getJSONObject(j).toString(),
												MatchGoalEntity.class);
										goal.add(go);
									}
									goals.add(goal);

								}
								adapter = new MatchTeamListAdapter(
										getApplicationContext(), matchTeam,
										mUsers, score, mvps, goals, handler);
								lv_list.setAdapter(adapter);
								lv_list.setSelection(position);
								adapter.notifyDataSetChanged();

								// Saves only after the UI is updated, so a response that fails to
								// parse part-way is never cached.
								SaveUtils
										.save(getApplicationContext(),
												"MatchTeam",
												LoginUtils
														.getUserId(getApplicationContext()),
												jsonArr.toString());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("devlog", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	/**
	 * Signs the current user up for the selected match with uid, the match id (gid) and the team
	 * id (tid).
	 */
	private void baoMing() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid", matchTeam.get(position).getId());
		params.addBodyParameter("tid", matchTeam.get(position).getTid());

		http.send(HttpMethod.POST, "http://api.matchday.example/api/" + "game/baoming", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("devlog", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// On status "1" the success dialog opens and the list reloads; the
							// server's msg is shown as a toast whatever the status.
							if (mJson.getString("status").equals("1")) {
								msgDialog();
								matchTeam();
							}
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("devlog", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	/**
	 * Replaces dlg with the sign-up success dialog. ll_lin1 just closes it, while ll_lin2 closes
	 * it and opens the share sheet with sign-up wording (see onClick).
	 */
	private void msgDialog() {
		dlg = new AlertDialog.Builder(MatchTeamActivity.this).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_dialog);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		tv_text1.setText("队内寒报名成功！");
		tv_text2.setText("您已成功报名本次队内比赛！");
		tv_text3.setText("赶快分享给您的小伙伴吧！");
		iv_img1.setImageResource(R.drawable.ic_match_img5);
		LinearLayout ll_lin1 = (LinearLayout) window
				.findViewById(R.id.ll_lin1);
		LinearLayout ll_lin2 = (LinearLayout) window
				.findViewById(R.id.ll_lin2);
		ll_lin1.setOnClickListener(this);
		ll_lin2.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For rank 1 the first entry is sign-up or vote. For rank 2 it is statistics or message
		// members, but only when the row's uid equals the current user id; otherwise the menu just
		// closes. Other ranks never reach here from shareDialog, because their first entry has its
		// own share listener.
		case R.id.tv_text1:
			dlg.dismiss();
			if (rank == 1) {
				if (timeType != 1) {// 报名
					baoMing();
				} else {// 评最佳
					dlg.dismiss();
					getBm();
				}
			} else if (rank == 2) {
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(getApplicationContext()))) {
					if (timeType == 1) {// 统计
						dlg.dismiss();
						Intent intent = new Intent(getApplicationContext(),
								MatchStaticticsActivity.class);
						intent.putExtra("tid", matchTeam.get(position)
								.getTid());
						intent.putExtra("gid", matchTeam.get(position)
								.getId());
						// ScoreEntity goes into the Intent as an extra. The goal list is attached
						// only when non-empty, so the receiver should check goalsNum before
						// reading "goals".
						intent.putExtra("score", score.get(position));
						intent.putExtra("goalsNum", goals.get(position).size());
						if (goals.get(position).size() > 0) {
							intent.putExtra("goals",
									(Serializable) goals.get(position));
						} 
						startActivity(intent);

					} else {// 给队员留言
						dlg.dismiss();
						postMsgDialog();

					}

				}

			} else {
				share();
			}
			break;
		case R.id.ll_lin1:
			dlg.dismiss();
			break;
		// For rank 1 with timeType != 1 this is the message-owner entry. For rank 2 with timeType
		// == 1 it is vote, again only for the row's owner. In the remaining layouts tv_text2 is
		// cancel and only dismisses.
		case R.id.tv_text2:

			if (rank == 1) {
				if (timeType != 1) {// 留言
					dlg.dismiss();
					postMsgDialog();

				} else {// 分享
					dlg.dismiss();
					share();

				}
			} else if (rank == 2) {
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(getApplicationContext()))) {
					if (timeType == 1) {// 评最佳
						dlg.dismiss();
						getBm();

					} else {
						dlg.dismiss();
					}

				}

			} else {
				dlg.dismiss();
			}
			break;
		// In share_dialog2 this id is the cancel entry. The conditions below are false for both
		// layouts that use it, so it only dismisses.
		case R.id.tv_text3:
			dlg.dismiss();
			if (rank == 1) {
				if (timeType != 1) {// 分享
					share();
				}

			} else if (rank == 2) {
				if (timeType == 1) {// 分享
					share();
				}
			}
			break;
		// Close entry of share_dialog1; only dismisses the menu.
		case R.id.tv_text4:
			dlg.dismiss();
			break;
		// Close icon of the vote dialog.
		case R.id.iv_vote_no:
			mDlg.dismiss();
			break;
		// share() runs first and sets des and title, then both are overwritten here with sign-up
		// wording. The share sheet is already open, and platform buttons read the fields only when
		// tapped, so the sign-up text is what gets shared.
		case R.id.ll_lin2:
			dlg.dismiss();
			share();
			des = matchTeam.get(position).getTeamname()
					+ "将于"
					+ DateUtils.getDateToString(
							"yyyy年MM月dd日 ",
							Long.valueOf(matchTeam.get(position).getGdate()
									+ "000"))
					+ DateUtils.getDateToString("HH:mm", Long
							.valueOf(matchTeam.get(position).getGtime_start()
									+ "000")) + "在"
					+ matchTeam.get(position).getPlace()
					+ "举行队内足球比赛，更多足球消息请进入：www.matchday.example";
			title = "我报名了队内赛,赶快来报名吧！";
			break;
		// voteMvp sends the vote for the visible page and reloads on success. The extra
		// matchTeam() here reloads right away as well, before the vote request completes.
		case R.id.btn_select:
			voteMvp();
			mDlg.dismiss();
			matchTeam();
			break;
		default:
			break;
		}
	}

	/**
	 * Text-entry dialog whose send button routes the text by rank: rank 2 to captainPostMsg, rank
	 * 1 to postMsg, and any other rank sends nothing.
	 */
	private void postMsgDialog() {
		mDlg = new AlertDialog.Builder(MatchTeamActivity.this).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.match_postmsg_dialog);
		// An AlertDialog created without a view keeps these flags, which block the keyboard for
		// the EditText. Clearing them and asking for SOFT_INPUT_STATE_VISIBLE lets input show.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText et_text = (EditText) window.findViewById(R.id.et_text);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = et_text.getText().toString();
				// Empty input shows a toast and leaves the dialog open so the user can keep
				// typing.
				if (StringUtils.isNull(str)) {
					Toast.makeText(getApplicationContext(), "内空不能为空！", Toast.LENGTH_LONG)
							.show();
				} else {
					mDlg.dismiss();
					if (rank == 2) {
						captainPostMsg(str);
					} else if (rank == 1) {
						postMsg(str);
					}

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
	 * Sends content from the current user to the uid stored on the selected match row.
	 */
	private void postMsg(String content) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(getApplicationContext()));
		String receiver_uid = matchTeam.get(position).getUid();
		params.addBodyParameter("receiver_uid", receiver_uid);
		params.addBodyParameter("content", content);

		http.send(HttpMethod.POST, "http://api.matchday.example/api/" + "msg/postMsg", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("devlog", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// The status is not used; the server's msg is always shown as a toast.
							if (mJson.getString("status").equals("1")) {
							}
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("devlog", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	/**
	 * Posts content together with the preference-backed tid field rather than the row's tid. It
	 * relies on shareDialog having read tid for rank 2 before this runs.
	 */
	private void captainPostMsg(String content) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(getApplicationContext()));
		Log.e("devlog", "----------tid:" + tid);
		// The int is concatenated with "" to make the string body parameter, so the default 0 is
		// sent as "0".
		params.addBodyParameter("tid", tid + "");
		params.addBodyParameter("content", content);

		http.send(HttpMethod.POST, "http://api.matchday.example/api/" + "msg/captainPostMsg", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("devlog", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
							}
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("devlog", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	/**
	 * Loads the candidates for the selected match by tid and gid, then opens the vote dialog. The
	 * status field is not checked; a response without a "data" array throws JSONException and no
	 * dialog appears.
	 */
	private void getBm() {
		String tid = matchTeam.get(position).getTid();
		HttpUtils http = new HttpUtils();
		String url = "http://api.matchday.example/api/" + "game/getbm?tid=" + tid + "&gid="
				+ matchTeam.get(position).getId();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					JSONArray jsonArr = mJson.getJSONArray("data");
					bms = new ArrayList<MatchBmEntity>();
					for (int i = 0; i < jsonArr.length(); i++) {
						MatchBmEntity mte = gson.fromJson(jsonArr.get(i)
								.toString(), MatchBmEntity.class);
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
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Builds one pager page per entry in bms, in list order, so page index i maps to bms.get(i).
	 * An empty list gives a pager with no pages.
	 */
	private void bmDialog() {
		mDlg = new AlertDialog.Builder(MatchTeamActivity.this).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.match_vote_dialog);
		ViewPager vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		ImageView iv_vote_no = (ImageView) window.findViewById(R.id.iv_vote_no);
		Button btn_select = (Button) window.findViewById(R.id.btn_select);
		iv_vote_no.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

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

			// The avatar URL is a fixed server prefix, plus the entity's avatar path, plus
			// "big.png".
			String url = "http://api.matchday.example/" + bms.get(i).getAvatar()
					+ "big.png";
			ImageUtils.setRadiusImageViewbg(getApplicationContext(), iv_img1,
					url);
			iv_no.setVisibility(View.GONE);
			tv_text1.setText(bms.get(i).getName());
			// The position label is fixed for every candidate. Only the foot varies: habitual_foot
			// "1" gives the left-foot label and any other value the right-foot one.
			String tv2 = "前锋，";
			if (bms.get(i).getHabitual_foot().equals("1")) {
				tv2 = tv2 + "左脚";
			} else {
				tv2 = tv2 + "右脚";
			}
			tv_text2.setText(tv2);
			tv_text3.setText(bms.get(i).getCc());
			tv_text4.setText(bms.get(i).getNums());
			btn_button1.setText(bms.get(i).getHeight() + "cm");
			btn_button2.setText(bms.get(i).getWeight() + "kg");

			views[i] = view;
		}

		// Replace the pager's scroller to get a fixed page-switch duration
		try {
			// The reflective lookup of mScroller ties this code to ViewPager's private field name.
			// If the field is missing, the exception is only logged and the pager keeps its
			// default scrolling.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					vp_pager.getContext(), new AccelerateInterpolator());
			field.set(vp_pager, scroller);
			// Sets every page change to take 500 ms, using the accelerate interpolator given to
			// the scroller.
			scroller.setmDuration(500);
		} catch (Exception e1) {

			e1.printStackTrace();
		}
		// Resets the vote target to the first page. ViewPager does not call onPageSelected for the
		// initial page, so without this the index from an earlier dialog would remain.
		currentIndex = 0;
		dialogAdapter = new SiteInfoPagerAdapter(views);
		vp_pager.setAdapter(dialogAdapter);
		vp_pager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				// Tracks the page in view; voteMvp reads it to pick the candidate.
				currentIndex = arg0;
			}
		});

	}

	/**
	 * Shared between bmDialog, which fills them, and voteMvp, which reads currentIndex to choose
	 * from bms.
	 */
	private SiteInfoPagerAdapter dialogAdapter;
	private View[] views;
	private int currentIndex = 0;

	/**
	 * Votes for the candidate on the visible page. It sends the voter's uid, the candidate's uid
	 * as tuid, and the selected match's tid and gid.
	 */
	private void voteMvp() {

		// With no candidates there is no page to read from, so nothing is sent.
		if (bms.isEmpty()) {
			return;
		}
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(getApplicationContext()));
		String receiver_uid = bms.get(currentIndex).getUid();
		params.addBodyParameter("tuid", receiver_uid);
		params.addBodyParameter("tid", matchTeam.get(position).getTid());
		params.addBodyParameter("gid", matchTeam.get(position).getId());

		http.send(HttpMethod.POST, "http://api.matchday.example/api/" + "game/addMvp", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("devlog", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Reloads the list whatever the status, then shows the server's msg.
							matchTeam();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("devlog", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});

	}


	/**
	 * flag is the WeChat scene, chosen in share(): timeline for the moments button and session for
	 * the chat button. The request is sent only after the thumbnail at img has loaded. title, des
	 * and mUrl are read when this runs.
	 */
	private void wxShare(final int flag) {
		api = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;

		BitmapUtils bit = new BitmapUtils(getApplicationContext());
		ImageView iv = new ImageView(getApplicationContext());
		// BitmapUtils is used only as a loader here; the throwaway ImageView is never added to a
		// layout, and the bitmap arrives in the callback.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2,
					BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				// Makes an immutable ARGB_8888 copy, so the loader's bitmap is not passed to the
				// byte conversion.
				Bitmap bm = arg2.copy(Config.ARGB_8888, false);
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
	 * Builds a unique transaction tag by appending the current time in milliseconds. For example,
	 * "webpage" at 1700000000000 gives "webpage1700000000000". A null type gives just the
	 * millisecond string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Sends title, summary (des), image URL and target URL to QQ. Unlike WeChat and Weibo, the
	 * image is passed as a URL and not loaded first.
	 */
	private void qqShare() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		Bundle bun = new Bundle();
		// default image-and-text share type
		bun.putInt("req_type", 1);
		bun.putString("title", title);
		bun.putString("summary", des);
		bun.putString("imageUrl", img);
		bun.putString("targetUrl", mUrl);
		bun.putString("appName", "OLA喝彩");
		Log.e("devlog", img);
		// The listener is null, so this activity gets no callback on QQ share success, failure or
		// cancel.
		mTencent.shareToQQ(this, bun, null);
	}

	/**
	 * Like wxShare, it waits for img to load and posts nothing if loading fails. The bitmap goes
	 * in as the image object, and the text combines title, a capped description and mUrl.
	 */
	private void sinaShare() {
		sinaApi = WeiboShareSDK.createWeiboAPI(getApplicationContext(),
				"YOUR_WEIBO_APP_KEY"); 
		sinaApi.registerApp(); 

		final ImageObject imageobj = new ImageObject();

		BitmapUtils bit = new BitmapUtils(getApplicationContext());
		ImageView iv = new ImageView(getApplicationContext());
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2,
					BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				imageobj.setImageObject(arg2);

				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				// Keeps the first 100 characters of des when it is 100 or longer. A 150-character
				// des becomes 100 characters plus "...". A des of exactly 100 characters also
				// takes this branch and gets the ellipsis.
				if(des.length()<100){
					textObject.text = title + "\n" + des + "\n" + mUrl;
				}else{
					textObject.text = title + "\n" + des.subSequence(0, 100) +"..."+"\n" + mUrl;
				}
				textObject.actionUrl = "http://www.matchday.example";
				textObject.description = "http://www.matchday.example";

				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobj;

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System
						.currentTimeMillis());
				request.multiMessage = weiboMessage;
				sinaApi.sendRequest(MatchTeamActivity.this, request);
			}

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {

			}
		});

	}

	/**
	 * Fills the shared text and image fields from the selected row, then opens the platform sheet.
	 * The date uses the same seconds-to-milliseconds "000" suffix as getTimeType, and the start
	 * time is formatted as HH:mm.
	 */
	private void share() {

		img = "http://api.matchday.example/static/images/ic_launcher.png";
		des = matchTeam.get(position).getTeamname()
				+ "将于"
				+ DateUtils.getDateToString(
						"yyyy年MM月dd日 ",
						Long.valueOf(matchTeam.get(position).getGdate() + "000"))
				+ DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam
						.get(position).getGtime_start() + "000"))
				+ "在"
				+ matchTeam.get(position).getPlace()
				+ "举行队内足球比赛，更多足球消息请进入：www.matchday.example";
		title = "我发布了队内赛,赶快来报名吧！";
		mUrl = "http://www.matchday.example";
		// A local dialog shadows the dlg field, so onClick's dlg.dismiss() calls still target the
		// menu or sign-up dialog and not this sheet.
		final AlertDialog dlg = new AlertDialog.Builder(MatchTeamActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		// The sheet is 30 percent of the display height and the full width. On a 1920-pixel-tall
		// display, for example, that is 576 pixels.
		p.height = (int) (d.getHeight() * 0.3);
		p.width = d.getWidth();
		window.setAttributes(p);
		ImageView wxbyq = (ImageView) window
				.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Each platform button closes the sheet before the share starts; the two WeChat
				// buttons differ only in the scene constant.
				wxShare(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
		wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				wxShare(SendMessageToWX.Req.WXSceneSession);
			}
		});

		ImageView qq = (ImageView) window.findViewById(R.id.btn_share_qq);
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				qqShare();
			}
		});
		ImageView sina = (ImageView) window.findViewById(R.id.btn_share_sina);
		sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				sinaShare();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

}

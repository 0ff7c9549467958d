/*
 * Loads one game record by the gid intent extra, works out the logged-in user's rank against it,
 * and drives a three-tab screen whose fragment and action buttons depend on that rank and the
 * game's status. The flow starts in onCreate: matchAppoint fetches the record, then starts getBm,
 * getTeam and, once the game is over and a yzTeam exists, getTactics and getScore. getTeam's
 * response runs getRank, which calls setInfo to fill the header, set up the buttons and swap in
 * the fragment for the current tab. Each action request (sign-up, cancel, respond, MVP, delete)
 * calls matchAppoint again on success, so the whole chain reruns. The rank, TYPE, list and dialog
 * fields are shared by these callbacks, all of which run on the UI thread.
 */
package com.app.olasports.fragment.match;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.match.MatchSetActivity;
import com.app.olasports.activity.match.MatchStaticticsActivity;
import com.app.olasports.activity.news.NewsMsgChatActivity;
import com.app.olasports.adapter.TacticsDialogPagerAdapter;
import com.app.olasports.adapter.TeamListDialogAdapter;
import com.app.olasports.entity.BmEntity;
import com.app.olasports.entity.BoardsEntity;
import com.app.olasports.entity.MatchGetBmEntity;
import com.app.olasports.entity.MatchInfoEntity;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.entity.TeamUserEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the MVP dialog's own controls, which playerDialog registers
 * with this; the tabs and the two action buttons use their own anonymous listeners.
 */
public class MatchAppointActivity extends FragmentActivity implements
		OnClickListener {
	private Gson gson = new Gson();
	private FragmentManager fm;
	private Fragment matchInfoFragment, matchStatisiticsFragment,
			matchTacticalFragment;
	/**
	 * Game id read from the launching intent; it goes into every request URL or body and into each
	 * fragment's arguments.
	 */
	private String gid;
	private ImageView iv_match_share, iv_match_fimg, iv_match_yimg;
	private Button btn_match_button1, btn_match_button2;
	private TextView tv_match_gdate, tv_match_fname, tv_match_timestart,
			tv_match_timeend, tv_match_yname, tv_match_pname, tv_match_money,
			tv_match_gptype;
	private LinearLayout ll_match_lin1, ll_match_lin2, ll_match_lin3, ll_show;
	private Intent intent;
	/**
	 * Stays null until the first getgame response is parsed, so setInfo returns early before then.
	 */
	private MatchInfoEntity mInfo;
	/**
	 * Filled only when the game status is not "0"; most code that reads element 0 runs only in
	 * status 2 or after a size check.
	 */
	private List<YzTeamEntity> yzTeam;
	/**
	 * Both stay null until getTeam gets a response with status "1"; joinTeam entries are tagged
	 * rank "1" and addTeam entries rank "2".
	 */
	private List<TeamEntity> addTeam, joinTeam;
	private List<BmEntity> bms;
	/**
	 * fbms and ybms are the lists returned by getBm, filled later when their responses arrive;
	 * mvpBms is whichever list the MVP dialog was last opened with.
	 */
	private List<MatchGetBmEntity> fbms, ybms, mvpBms;
	/**
	 * Current tab tag, one of "info", "statistics" or "tactical"; setInfo uses it to pick buttons
	 * and showFragments uses it to pick the fragment.
	 */
	private String TYPE = "info";
	/**
	 * User's role in this game as computed by getRank: 1 when the user's id matches the game's
	 * uid, otherwise 0, 2, 3, 4 or 5 from team membership; 0 until getRank first runs.
	 */
	private int rank = 0;
	/**
	 * True until getRank has run once; after that, getRank notifies the handler on each rerun and
	 * onResume reloads the game.
	 */
	private boolean isOne = true;
	/**
	 * One page view per candidate in the MVP dialog; a null slot means that player's data request
	 * has not finished yet.
	 */
	private View[] dialogPlayer;
	private AlertDialog dlg;
	private ViewPager vvp_pager;
	private TacticsDialogPagerAdapter dialogAdapter;
	private PersonageEntity personage;
	private List<TeamUserEntity> tusers;
	private List<BoardsEntity> fboards, yboards;
	/**
	 * Index of the selected MVP dialog page, used to pick the player in setMvp.
	 */
	private int vvp_pageI;
	private Button btn_select;
	private LinearLayout ll_bg_gone;
	private TextView tv_match_text1, tv_match_text2, tv_match_text3;
	private View wire1, wire2, wire3;
	private RelativeLayout rl_addition;
    /**
     * Last score strings from getScore, shown as "fscore : tscore".
     */
    private String fscore,tscore;
	/**
	 * Supplied from outside through setHandler and sent a what=2 message when getRank reruns on
	 * the info tab.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.match_appoint_activity);
		// init must run before matchAppoint, because the response path ends in setInfo, which
		// writes to the views found in init.
		init();
		matchAppoint();
	}

	// 初始化
	private void init() {
		fm = getSupportFragmentManager();
		gid = getIntent().getStringExtra("gid");
		Log.d("jack", "gid:" + gid);
		ll_show = (LinearLayout) this.findViewById(R.id.ll_show);
		iv_match_share = (ImageView) this.findViewById(R.id.iv_match_share);
		tv_match_gdate = (TextView) this.findViewById(R.id.tv_match_gdate);
		iv_match_fimg = (ImageView) this.findViewById(R.id.iv_match_fimg);
		tv_match_fname = (TextView) this.findViewById(R.id.tv_match_fname);
		tv_match_timestart = (TextView) this
				.findViewById(R.id.tv_match_timestart);
		tv_match_timeend = (TextView) this.findViewById(R.id.tv_match_timeend);
		iv_match_yimg = (ImageView) this.findViewById(R.id.iv_match_yimg);
		tv_match_yname = (TextView) this.findViewById(R.id.tv_match_yname);
		tv_match_pname = (TextView) this.findViewById(R.id.tv_match_pname);
		tv_match_money = (TextView) this.findViewById(R.id.tv_match_money);
		tv_match_gptype = (TextView) this.findViewById(R.id.tv_match_gptype);
		ll_match_lin1 = (LinearLayout) this.findViewById(R.id.ll_match_lin1);
		ll_match_lin2 = (LinearLayout) this.findViewById(R.id.ll_match_lin2);
		ll_match_lin3 = (LinearLayout) this.findViewById(R.id.ll_match_lin3);
		tv_match_text1 = (TextView) this.findViewById(R.id.tv_match_text1);
		tv_match_text2 = (TextView) this.findViewById(R.id.tv_match_text2);
		tv_match_text3 = (TextView) this.findViewById(R.id.tv_match_text3);
		wire1 = this.findViewById(R.id.wire1);
		wire2 = this.findViewById(R.id.wire2);
		wire3 = this.findViewById(R.id.wire3);
		rl_addition = (RelativeLayout) this.findViewById(R.id.rl_addition);

		// Each fragment is created once and reused across tab switches, so showFragments sets its
		// arguments only while it is not added.
		matchInfoFragment = new MatchInfoFragment();
		matchStatisiticsFragment = new MatchStatisticsFragment();
		matchTacticalFragment = new MatchTacticalFragment();
		btn_match_button1 = (Button) this.findViewById(R.id.btn_match_button1);
		btn_match_button2 = (Button) this.findViewById(R.id.btn_match_button2);

		// Each tab sets TYPE and calls setInfo, which rebuilds the buttons for that tab and then
		// swaps in the fragment; before the first response arrives, setInfo returns at once and
		// only the visibility changes take effect.
		ll_match_lin1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_show.setVisibility(View.VISIBLE);
				rl_addition.setVisibility(View.VISIBLE);
				TYPE = "info";
				setInfo();
			}
		});
		ll_match_lin2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_show.setVisibility(View.VISIBLE);
				rl_addition.setVisibility(View.VISIBLE);
				TYPE = "statistics";
				setInfo();
			}
		});
		ll_match_lin3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tactical tab hides ll_show and rl_addition; the other two tabs make them
				// visible again.
				ll_show.setVisibility(View.GONE);
				rl_addition.setVisibility(View.GONE);
				TYPE = "tactical";
				setInfo();
			}
		});
	}

	// 显示对应fragment
	private void showFragments(String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		// The bundle copies the rank at this moment, so a fragment first added before getRank has
		// run receives rank 0.
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		bundle.putInt("rank", rank);
		// Arguments can only be set on a fragment that is not yet active, so they are attached
		// only while the fragment is not in the manager; a fragment that is already added keeps
		// the bundle from its first add.
		if (tag.equals("info") && !matchInfoFragment.isAdded()) {
			matchInfoFragment.setArguments(bundle);
		}
		if (tag.equals("statistics") && !matchStatisiticsFragment.isAdded()) {
			matchStatisiticsFragment.setArguments(bundle);
		}
		if (tag.equals("tactical") && !matchTacticalFragment.isAdded()) {
			matchTacticalFragment.setArguments(bundle);
		}
		// replace removes whichever tab fragment is shown in the container and adds the chosen one
		// under its tag.
		trans.replace(R.id.fl_match_layout, getFragmentByTag(tag), tag);
		trans.commit();
		// Exactly one tab label turns blue with a blue underline; the other two labels turn gray
		// and their underlines use the lucency color.
		if (tag.equals("info")) {
			tv_match_text1.setTextColor(getResources().getColor(
					R.color.text_blue));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_match_text2.setTextColor(getResources().getColor(
					R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_match_text3.setTextColor(getResources().getColor(
					R.color.text_gray1));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if (tag.equals("statistics")) {
			tv_match_text1.setTextColor(getResources().getColor(
					R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_match_text2.setTextColor(getResources().getColor(
					R.color.text_blue));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_match_text3.setTextColor(getResources().getColor(
					R.color.text_gray1));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if (tag.equals("tactical")) {
			tv_match_text1.setTextColor(getResources().getColor(
					R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_match_text2.setTextColor(getResources().getColor(
					R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_match_text3.setTextColor(getResources().getColor(
					R.color.text_blue));
			wire3.setBackgroundColor(getResources().getColor(R.color.text_blue));
		}
	}

	private Fragment getFragmentByTag(String tag) {
		// Maps the three tab tags to their fragment instances and returns null for any other tag.
		return "info".equals(tag) ? matchInfoFragment
				: "statistics".equals(tag) ? matchStatisiticsFragment
						: "tactical".equals(tag) ? matchTacticalFragment : null;
	}

	// 获取数据
	private void matchAppoint() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 means each reload after an action fetches the record again instead
		// of reusing an earlier GET response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://match.example/api/game/getgame?gid=" + gid;
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw body goes through StringUtils.resultAes before it is parsed as JSON; all
				// other requests in this class do the same.
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject jsonObj = new JSONObject(result)
							.getJSONObject("data");
					// bms and yzTeam are replaced with new lists on each reload, so list rules in
					// setInfo and getRank always work on the latest response.
					bms = new ArrayList<BmEntity>();
					yzTeam = new ArrayList<YzTeamEntity>();
					mInfo = gson.fromJson(jsonObj.toString(),
							MatchInfoEntity.class);
					// When status is "0", yznum and yzteam are not read and yzTeam stays empty.
					if (!mInfo.getStatus().equals("0")) {
						int yznum = jsonObj.getInt("yznum");
						if (yznum > 0) {
							JSONArray yzJson = jsonObj.getJSONArray("yzteam");
							for (int i = 0; i < yzJson.length(); i++) {
								YzTeamEntity yzt = gson.fromJson(yzJson.get(i)
										.toString(), YzTeamEntity.class);
								yzTeam.add(yzt);
							}
						}
					}
					// The bmusers array is read in every status; if the key is missing, the
					// JSONException stops parsing here, before getTeam runs.
					JSONArray bmJson = jsonObj.getJSONArray("bmusers");
					for (int i = 0; i < bmJson.length(); i++) {
						BmEntity bm = gson.fromJson(bmJson.get(i).toString(),
								BmEntity.class);
						bms.add(bm);
					}
					// getBm returns an empty list at once and fills it later, so fbms and ybms may
					// still be empty when the buttons are set up.
					fbms = getBm(getApplicationContext(), gid, mInfo.getTid());
					if (yzTeam.size() > 0) {
						ybms = getBm(getApplicationContext(), gid, yzTeam
								.get(0).getId());
					}
					// getTeam's response triggers getRank and then setInfo, which is how the
					// screen first gets drawn.
					getTeam();
					// getTactics reads yzTeam.get(0), so both calls need a yzTeam entry as well as
					// a finished game (is_end not "0").
					if (!mInfo.getIs_end().equals("0") && yzTeam.size() > 0) {
						getTactics();
						getScore(getApplicationContext(), gid, mInfo.getTid());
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

	// 通过数据设置界面
	private void setInfo() {
		// Tab taps and tactics responses can arrive before the game record, and nothing can be
		// drawn without it.
		if (mInfo == null) {
			return;
		}
		// Server times are in seconds and gain "000" to become milliseconds; for example gdate
		// "1500000000" becomes 1500000000000L, which is formatted as month and day and then passed
		// through getWeek for the weekday.
		tv_match_gdate.setText(DateUtils.getDateToString("MM月dd日",Long.valueOf(mInfo.getGdate()+"000")) + "星期"
				+ DateUtils.getWeek(DateUtils.getDateToString("yyyy-MM-dd",Long.valueOf(mInfo.getGdate()+"000"))));
		String url = "http://match.example/uploads/images/team/avatar/original" + mInfo.getAvatar();
		ImageUtils.setRadiusImageViewbg(this, iv_match_fimg, url);
		tv_match_fname.setText(mInfo.getTeamname());
		tv_match_pname.setText(mInfo.getPid());
		tv_match_money.setText("￥" + mInfo.getGp_price() + "/小时");
		// gp_type is used directly as an array index, e.g. "2" selects UrlUtils.gp_type1[2].
		tv_match_gptype.setText(UrlUtils.gp_type1[Integer.valueOf(mInfo
				.getGp_type())]);
		int status = Integer.valueOf(mInfo.getStatus());
		// Start and end times are written for status 0 or 1, and for status 2 only while is_end is
		// "0"; a finished status-2 game keeps the score text that getScore puts in
		// tv_match_timestart.
		if (status == 0 || status == 1) {
			tv_match_timestart
					.setText(DateUtils.dateToStr("HH:mm", new Date(Long.valueOf(mInfo
							.getGtime_start()+"000"))));
			tv_match_timeend
					.setText(DateUtils.dateToStr("HH:mm", new Date(Long.valueOf(mInfo
							.getGtime_end()+"000"))));
		} else {
			if (status == 2 && mInfo.getIs_end().equals("0")) {
				tv_match_timestart.setText(DateUtils.dateToStr("HH:mm", new Date(Long.valueOf(mInfo
						.getGtime_start()+"000"))));
				tv_match_timeend.setText(DateUtils.dateToStr("HH:mm", new Date(Long.valueOf(mInfo
						.getGtime_end()+"000"))));
			}
		}
		// Status 2 reads yzTeam.get(0) for the opponent name and avatar; statuses 0 and 1 show
		// text instead, with status 1 giving the number of yzTeam entries.
		switch (status) {
		case 0:
			tv_match_yname.setText("等待中...");
			break;
		case 1:
			tv_match_yname.setText(yzTeam.size() + "支球队应战");
			break;
		case 2:
			tv_match_yname.setText(yzTeam.get(0).getName());
			url = "http://match.example/uploads/images/team/avatar/original" + yzTeam.get(0).getAvatar();
			ImageUtils.setRadiusImageViewbg(this, iv_match_yimg, url);
			break;
		}
		Log.d("jack", "rank:" + rank + "        status:" + status + "        uid:"
				+ LoginUtils.getUserId(this));
		// Button setup depends on status first and rank second; for status 2 it also depends on
		// the tab and on whether is_end is "0".
		switch (status) {
		case 0:
			// For status 0 the owner can edit the game in MatchSetActivity or delete it with
			// delMatch.
			if (rank == 1) {
				btn_match_button1.setVisibility(View.VISIBLE);
				btn_match_button2.setVisibility(View.VISIBLE);
				btn_match_button1.setText("编辑比赛");
				btn_match_button2.setText("取消发布");
				btn_match_button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						intent = new Intent(getApplicationContext(),
								MatchSetActivity.class);
						intent.putExtra("gid", gid);
						startActivity(intent);
					}
				});
				btn_match_button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						delMatch();
					}
				});
			} else {
				// In status 0 every non-owner rank gets one button that opens yzDialog.
				btn_match_button1.setVisibility(View.VISIBLE);
				btn_match_button2.setVisibility(View.GONE);
				btn_match_button1.setText("应战");
				Log.d("jack", "aaaa");
				btn_match_button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						yzDialog();
					}
				});
			}
			break;
		case 1:
			if (rank == 1) {
				btn_match_button1.setVisibility(View.GONE);
				btn_match_button2.setVisibility(View.GONE);
				btn_match_button1.setText("确认应战");
				btn_match_button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				});
			} else if (rank == 3) {
				// Rank 3 can withdraw through quiteYz or open a chat with the game's uid.
				btn_match_button1.setVisibility(View.VISIBLE);
				btn_match_button2.setVisibility(View.VISIBLE);
				btn_match_button1.setText("取消应战");
				btn_match_button2.setText("留言");
				btn_match_button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						quiteYz();
					}
				});
				btn_match_button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						intent = new Intent(getApplicationContext(),
								NewsMsgChatActivity.class);
						intent.putExtra("send_uid", mInfo.getUid());
						startActivity(intent);
					}
				});
			} else {
				// In status 1, ranks 2, 4 and 5 fall through here and leave the buttons as they
				// were.
				if (rank == 0) {
					btn_match_button1.setVisibility(View.VISIBLE);
					btn_match_button2.setVisibility(View.GONE);
					btn_match_button1.setText("应战");
					btn_match_button1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							yzDialog();
						}
					});
				}
			}
			break;
		case 2:
			// In status 2 a user with no role sees no action buttons.
			if (rank == 0) {
				btn_match_button1.setVisibility(View.GONE);
				btn_match_button2.setVisibility(View.GONE);
			} else if (rank == 1) {
				// Rank 1 gets a message button on the info tab while the game is running, and goal
				// and MVP buttons on the statistics tab after it ends; every other combination
				// hides both buttons.
				if (TYPE.equals("info")) {
					if (mInfo.getIs_end().equals("0")) {
						btn_match_button1.setVisibility(View.GONE);
						btn_match_button2.setVisibility(View.VISIBLE);
						btn_match_button2.setText("留言");
						btn_match_button2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								intent = new Intent(getApplicationContext(),
										NewsMsgChatActivity.class);
								intent.putExtra("send_uid", mInfo.getUid());
								startActivity(intent);
							}
						});
					} else {
						btn_match_button1.setVisibility(View.GONE);
						btn_match_button2.setVisibility(View.GONE);
					}
				} else if (TYPE.equals("statistics")) {
					if (!mInfo.getIs_end().equals("0")) {
						btn_match_button1.setVisibility(View.VISIBLE);
						btn_match_button2.setVisibility(View.VISIBLE);
						btn_match_button1.setText("统计进球");
						btn_match_button2.setText("评选最佳");
						btn_match_button1
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												getApplicationContext(),
												MatchStaticticsActivity.class);
										// The statistics screen receives this game's gid, type "1"
										// and the game's own tid.
										intent.putExtra("gid", gid);
										String tid = mInfo.getTid();
										intent.putExtra("type", "1");
										intent.putExtra("tid", tid);
										startActivity(intent);
									}
								});
						btn_match_button2
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Opens the MVP dialog with fbms, the list fetched for the
										// game's tid.
										playerDialog(fbms);
									}
								});
					} else {
						btn_match_button1.setVisibility(View.GONE);
						btn_match_button2.setVisibility(View.GONE);
					}
				} else {
					btn_match_button1.setVisibility(View.GONE);
					btn_match_button2.setVisibility(View.GONE);
				}
			} else if (rank == 3) {
				// Rank 3 mirrors rank 1 but acts for the first yzTeam entry: that team's id goes
				// to the statistics screen and ybms to the MVP dialog.
				if (TYPE.equals("info")) {
					if (mInfo.getIs_end().equals("0")) {
						btn_match_button1.setVisibility(View.GONE);
						btn_match_button2.setVisibility(View.VISIBLE);
						btn_match_button2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								intent = new Intent(getApplicationContext(),
										NewsMsgChatActivity.class);
								intent.putExtra("send_uid", mInfo.getUid());
								startActivity(intent);
							}
						});
					} else {
						btn_match_button1.setVisibility(View.GONE);
						btn_match_button2.setVisibility(View.GONE);
					}
				} else if (TYPE.equals("statistics")) {
					if (!mInfo.getIs_end().equals("0")) {
						btn_match_button1.setVisibility(View.VISIBLE);
						btn_match_button2.setVisibility(View.VISIBLE);
						btn_match_button1.setText("统计进球");
						btn_match_button2.setText("评选最佳");
						btn_match_button1
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												getApplicationContext(),
												MatchStaticticsActivity.class);
										intent.putExtra("gid", gid);
										String tid = yzTeam.get(0).getId();
										intent.putExtra("type", "1");
										intent.putExtra("tid", tid);
										startActivity(intent);
									}
								});
						btn_match_button2
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										playerDialog(ybms);
									}
								});
					} else {
						btn_match_button1.setVisibility(View.GONE);
						btn_match_button2.setVisibility(View.GONE);
					}
				} else {
					btn_match_button1.setVisibility(View.GONE);
					btn_match_button2.setVisibility(View.GONE);
				}
			} else if (rank == 2 || rank == 4) {
				// Ranks 2 and 4 can sign up or cancel while the game is running; the label comes
				// from getBmType.
				if (mInfo.getIs_end().equals("0")) {
					btn_match_button1.setVisibility(View.VISIBLE);
					btn_match_button2.setVisibility(View.VISIBLE);
					for (int i = 0; i < bms.size(); i++) {
						if (LoginUtils.getUserId(getApplicationContext())
								.equals(bms.get(i).getId())) {
						}
					}
					if (!getBmType()) {
						btn_match_button1.setText("报名");
					} else {
						btn_match_button1.setText("取消报名");
					}
					btn_match_button2.setText("留言");
					btn_match_button1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// getBmType and getBmTeamType are checked again at click time, and the
							// request uses the game's tid when the user is in that team, otherwise
							// the first yzTeam id.
							if (!getBmType()) {
								if (getBmTeamType()) {
									baoMing(mInfo.getTid());
								} else {
									baoMing(yzTeam.get(0).getId());
								}
							} else {
								if (getBmTeamType()) {
									qxbaoming(mInfo.getTid());
								} else {
									qxbaoming(yzTeam.get(0).getId());
								}
							}
						}
					});
					btn_match_button2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							intent = new Intent(getApplicationContext(),
									NewsMsgChatActivity.class);
							intent.putExtra("send_uid", mInfo.getUid());
							startActivity(intent);
						}
					});
				} else {
					btn_match_button1.setVisibility(View.GONE);
					btn_match_button2.setVisibility(View.GONE);
				}
			} else if (rank == 5) {
				// Rank 5 means the user's joined teams include both sides.
				if (mInfo.getIs_end().equals("0")) {
					btn_match_button1.setVisibility(View.VISIBLE);
					btn_match_button2.setVisibility(View.VISIBLE);
					if (!getBmType()) {
						btn_match_button1.setText("报名");
					} else {
						btn_match_button1.setText("取消报名");
					}
					btn_match_button2.setText("留言");
					btn_match_button1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!getBmType()) {
								// For rank 5, sign-up sends an empty tid, while cancel still picks
								// a side through getBmTeamType.
								baoMing("");
							} else {
								if (getBmTeamType()) {
									qxbaoming(mInfo.getTid());
								} else {
									qxbaoming(yzTeam.get(0).getId());
								}
							}
						}
					});
					btn_match_button2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							intent = new Intent(getApplicationContext(),
									NewsMsgChatActivity.class);
							intent.putExtra("send_uid", mInfo.getUid());
							startActivity(intent);
						}
					});
				} else {
					btn_match_button1.setVisibility(View.GONE);
					btn_match_button2.setVisibility(View.GONE);
				}
			}
			break;
		}
		// The fragment is swapped last, after rank and TYPE are final for this pass, so its bundle
		// carries the current rank when it is first added.
		showFragments(TYPE);
	}

	// BY UID查询自己的球队
	private void getTeam() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// Lists the teams of the logged-in user; getRank needs them to place the user in status-2
		// games.
		String url = "http://match.example/api/team/myTeamIndex?uid="
				+ LoginUtils.getUserId(this);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					String status = mJson.getString("status");
					// With any status other than "1", addTeam and joinTeam keep their old values
					// and getRank is not called, so the screen is not redrawn from this response.
					if (status.equals("1")) {
						addTeam = new ArrayList<>();
						joinTeam = new ArrayList<>();
						JSONObject jsonObj = mJson.getJSONObject("data");
						int join = jsonObj.getInt("join");
						int add = jsonObj.getInt("add");
						if (join > 0) {
							JSONArray jlist = jsonObj.getJSONArray("jlist");
							for (int i = 0; i < jlist.length(); i++) {
								TeamEntity te = gson.fromJson(jlist.get(i)
										.toString(), TeamEntity.class);
								// The tags separate the two lists: "1" for jlist entries
								// (joinTeam) and "2" for alist entries (addTeam).
								te.setRank("1");
								joinTeam.add(te);
							}
						}
						if (add > 0) {
							JSONArray alist = jsonObj.getJSONArray("alist");
							for (int i = 0; i < alist.length(); i++) {
								TeamEntity te = gson.fromJson(alist.get(i)
										.toString(), TeamEntity.class);
								te.setRank("2");
								addTeam.add(te);
							}
						}
						// Called only after both lists are built, because getRank reads them.
						getRank();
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

	// 计算当前用户在此比赛中的身份
	private void getRank() {
		// The uid check comes first, so the game's own uid is rank 1 in any status.
		if (mInfo.getUid().equals(LoginUtils.getUserId(this))) {
			rank = 1;
		} else {
			rank = 0;
			int gtype = Integer.valueOf(mInfo.getStatus());
			switch (gtype) {
			case 0:
				rank = 0;
				break;
			case 1:
				// In status 1 the user is rank 3 when their id equals the tuid of any yzTeam
				// entry.
				for (int j = 0; j < yzTeam.size(); j++) {
					if (LoginUtils.getUserId(this).equals(yzTeam.get(j).getTuid())) {
						rank = 3;
					}
				}
				break;
			case 2:
				// Status 2 rules apply only when the user is in at least one team; otherwise rank
				// stays 0.
				if (addTeam.size() > 0 || joinTeam.size() > 0) {
					// Rank 3 is set when addTeam has at least one entry and the user's id equals
					// the tuid of the first yzTeam entry.
					for (int i = 0; i < addTeam.size(); i++) {
						if (LoginUtils.getUserId(this)
								.equals(yzTeam.get(0).getTuid())) {
							rank = 3;
						}
					}
					if (rank != 3) {
						// Rank 2 means one of the user's joined teams has the game's tid.
						for (int i = 0; i < joinTeam.size(); i++) {
							if (joinTeam.get(i).getId().equals(mInfo.getTid())) {
								rank = 2;
							}
						}
					}
					if (rank != 3) {
						// A joined team that matches the first yzTeam id gives rank 4, or rank 5
						// when rank 2 was already set; for example, joined teams holding both ids
						// give 2 and then 5.
						for (int i = 0; i < joinTeam.size(); i++) {
							if (joinTeam.get(i).getId()
									.equals(yzTeam.get(0).getId())) {
								if (rank != 2) {
									rank = 4;
								} else {
									rank = 5;
								}
							}
						}
					}
				} else {
					rank = 0;
				}
				break;
			}
		}
		// setInfo runs on every rank update, so the buttons and the fragment arguments follow the
		// new rank.
		setInfo();
		// The first pass only clears isOne; later passes on the info tab send message what=2 to
		// the handler.
		if (isOne) {
			isOne = false;
		} else {
			if (TYPE.equals("info")) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}

	// 删除比赛
	private void delMatch() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(getApplicationContext()));
		// The body sends the id field of the game record as gid and the user id as uid.
		params.addBodyParameter("gid", mInfo.getId());
		http.send(HttpMethod.POST, "http://match.example/api/game/delgame", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// The activity closes only when status is "1", but the server message
							// is shown in every case.
							if (mJson.getString("status").equals("1")) {
								finish();
							}
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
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

	// 应战比赛对话框
	private void yzDialog() {
		// addTeam holds the user's teams tagged "2"; with none a toast is shown, with one the
		// request goes out directly, and with more a list dialog opens.
		if (addTeam.size() > 0) {
			if (addTeam.size() != 1) {
				dlg = new AlertDialog.Builder(this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.list);
				ListView list = (ListView) window.findViewById(R.id.list);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						dlg.dismiss();
						// The tapped row position indexes addTeam, the same list the adapter is
						// built from.
						yzs(addTeam.get(arg2).getId());
					}
				});
				TeamListDialogAdapter dadapter = new TeamListDialogAdapter(
						this, addTeam);
				list.setAdapter(dadapter);
				// The dialog is pinned to the bottom of the screen after its content is set.
				dlg.getWindow().setGravity(Gravity.BOTTOM);
			} else {
				yzs(addTeam.get(0).getId());
			}
		} else {
			Toast.makeText(this, "您还未创建过球队！", Toast.LENGTH_LONG).show();
		}
	}

	// 应战
	private void yzs(String totid) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// totid is the user's chosen team and ftid is the game's own team.
		params.addBodyParameter("totid", totid);
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("ftid", mInfo.getTid());
		http.send(HttpMethod.POST, "http://match.example/api/game/yz", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							mJson.getString("status");
							// The status value is read but not checked; the game reloads and the
							// server message is shown either way.
							matchAppoint();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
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

	// 取消应战
	private void quiteYz() {
		// tid stays "0" when no yzTeam entry has the user as tuid; with several matches the last
		// one wins.
		String tid = "0";
		for (int i = 0; i < yzTeam.size(); i++) {
			if (yzTeam.get(i).getTuid().equals(LoginUtils.getUserId(this))) {
				tid = yzTeam.get(i).getId();
			}
		}
		Log.d("jack", " ---------------------------------------- tid:" + tid);
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("tid", tid);
		http.send(HttpMethod.POST, "http://match.example/api/game/quiteyz", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							mJson.getString("status");
							matchAppoint();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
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

	// 取消报名
	private void qxbaoming(String tid) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		// Like baoMing, this sends the game record's id as gid together with the user id and the
		// chosen tid.
		params.addBodyParameter("gid", mInfo.getId());
		params.addBodyParameter("tid", tid);
		http.send(HttpMethod.POST, "http://match.example/api/game/qxbaoming", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// The reload runs before the status is checked, so the button labels
							// refresh from the server's sign-up list.
							matchAppoint();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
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

	// 报名
	private void baoMing(String tid) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid", mInfo.getId());
		params.addBodyParameter("tid", tid);
		http.send(HttpMethod.POST, "http://match.example/api/game/baoming", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							matchAppoint();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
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

	// 判断当前用户是否在报名名单中
	private boolean getBmType() {
		// True when the user's id appears in bms, the bmusers list from the last game response.
		for (int i = 0; i < bms.size(); i++) {
			if (bms.get(i).getId().equals(LoginUtils.getUserId(this))) {
				return true;
			}
		}
		return false;
	}

	// 判断此帐号是否是此比赛发起球队的成员
	private boolean getBmTeamType() {
		// True when one of the user's joined teams has the game's tid; getRank must have run first
		// so that joinTeam is not null.
		for (int i = 0; i < joinTeam.size(); i++) {
			if (mInfo.getTid().equals(joinTeam.get(i).getId())) {
				return true;
			}
		}
		return false;
	}

	// 获取阵容
	private void getTactics() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// Two boards are fetched, one for the game's tid and one for the first yzTeam id, on the
		// same HttpUtils instance.
		String url = "http://match.example/api/gameBoard/tacticalBoard?tid="
				+ mInfo.getTid() + "&gid=" + gid;
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						tusers = new ArrayList<>();
						fboards = new ArrayList<>();
						JSONObject jsonData = mJson.getJSONObject("data");
						JSONArray jsonUser = jsonData.getJSONArray("users");
						for (int i = 0; i < jsonUser.length(); i++) {
							TeamUserEntity tuser = gson.fromJson(jsonUser.get(i)
									.toString(), TeamUserEntity.class);
							tusers.add(tuser);
						}
						JSONArray jsonBoards = jsonData.getJSONArray("boards");
						for (int i = 0; i < jsonBoards.length(); i++) {
							BoardsEntity be = gson.fromJson(jsonBoards.get(i)
									.toString(), BoardsEntity.class);
							fboards.add(be);
						}
						// Only the first team's response redraws through setInfo; the second only
						// stores yboards.
						setInfo();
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
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
		// Both responses assign tusers, so it holds the users from whichever response arrives
		// last.
		http.configCurrentHttpCacheExpiry(0);
		url = "http://match.example/api/gameBoard/tacticalBoard?tid="
				+ yzTeam.get(0).getId() + "&gid=" + gid;
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						tusers = new ArrayList<>();
						yboards = new ArrayList<>();
						JSONObject jsonData = mJson.getJSONObject("data");
						JSONArray jsonUser = jsonData.getJSONArray("users");
						for (int i = 0; i < jsonUser.length(); i++) {
							TeamUserEntity tuser = gson.fromJson(jsonUser.get(i)
									.toString(), TeamUserEntity.class);
							tusers.add(tuser);
						}
						JSONArray jsonBoards = jsonData.getJSONArray("boards");
						for (int i = 0; i < jsonBoards.length(); i++) {
							BoardsEntity be = gson.fromJson(jsonBoards.get(i)
									.toString(), BoardsEntity.class);
							yboards.add(be);
						}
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
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 设置MVP
	private void setMvp(String tid) {
		// An empty candidate list means no dialog pages exist, so nothing is sent.
		if (mvpBms.isEmpty()) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("uid",
				LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid", mInfo.getId());
		// The chosen player is the candidate at the selected dialog page; vvp_pageI starts at 0
		// because onPageSelected does not fire for the first page.
		params.addBodyParameter("tuid", mvpBms.get(vvp_pageI).getId());
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://match.example/api/game/addMvp", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							matchAppoint();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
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

	// 选择MVP
	private void playerDialog(List<MatchGetBmEntity> dataBm) {
		// Resetting the index and the candidate list keeps a reopened dialog from using the
		// previous dialog's selection.
		vvp_pageI = 0;
		mvpBms = dataBm;
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.tactics_dialog);
		vvp_pager = (ViewPager) window.findViewById(R.id.vvp_pager);
		btn_select = (Button) window.findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);
		ll_bg_gone = (LinearLayout) window.findViewById(R.id.ll_bg_gone);
		ll_bg_gone.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		// All slots start null and the pager is filled only after every slot has a view; with 0
		// candidates no requests are made and the pager stays empty.
		dialogPlayer = new View[dataBm.size()];
		for (int i = 0; i < dialogPlayer.length; i++) {
			setViewData(dataBm.get(i).getId(), inflater, i);
		}
	}

	// 填充ViewPager里的值
	private void setViewData(String uid, LayoutInflater inflater, final int i) {
		// Each page is inflated right away but stored in dialogPlayer only once its player data
		// request finishes, successfully or not.
		View view = inflater.inflate(R.layout.tactics_dialog_pager, null);
		ImageView iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
		ImageView iv_no = (ImageView) view.findViewById(R.id.iv_no);
		TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) view.findViewById(R.id.tv_text2);
		Button btn_button1 = (Button) view.findViewById(R.id.btn_button1);
		Button btn_button2 = (Button) view.findViewById(R.id.btn_button2);
		Button btn_button3 = (Button) view.findViewById(R.id.btn_button3);
		TextView tv_text3 = (TextView) view.findViewById(R.id.tv_text3);
		TextView tv_text4 = (TextView) view.findViewById(R.id.tv_text4);
		TextView tv_text5 = (TextView) view.findViewById(R.id.tv_text5);
		Button btn_button4 = (Button) view.findViewById(R.id.btn_button4);
		Button btn_button5 = (Button) view.findViewById(R.id.btn_button5);
		// The close icon on any page dismisses the whole dialog.
		iv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, "http://match.example/api/user/data/" + uid,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								personage = gson.fromJson(mJson.getString("data"),
										PersonageEntity.class);
								// The avatar path from the response is combined with the host and
								// "big.png".
								String url = "http://match.example/"
										+ personage.getAvatar() + "big.png";
								ImageUtils.setRadiusImageViewbg(
										getApplicationContext(), iv_img1, url);
								btn_button1.setText(personage.getHeight() + "cm");
								btn_button2.setText(personage.getWeight() + "kg");
								btn_button3.setText(personage.getAge() + "Age");
								tv_text1.setText(personage.getName());
								// position starts at 1, so "1" selects locations[0].
								tv_text2.setText(UrlUtils.locations[Integer
										.valueOf(personage.getPosition()) - 1]
										+ "，" + personage.getArea_name());
								tv_text3.setText(personage.getAppearance());
								tv_text4.setText(personage.getGoal());
								tv_text5.setText(personage.getBest());
								// Storing the slot before the null check lets the last response to
								// arrive trigger addView; for example, with 3 players answering in
								// order 2, 0, 1, addView runs on the third.
								dialogPlayer[i] = view;
								if (!Arrays.asList(dialogPlayer).contains(null)) {
									addView();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// After a success the slot is already filled, so fillPlayer does nothing;
						// after a JSON error or a non-"1" status it stores the unfilled view so
						// the pager can still be built.
						fillPlayer(i, view);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
						fillPlayer(i, view);
					}
				});
	}

	private void fillPlayer(int i, View view) {
		// Fills a slot only if it is still empty, so addView cannot run twice for the same slot.
		if (dialogPlayer[i] == null) {
			dialogPlayer[i] = view;
			if (!Arrays.asList(dialogPlayer).contains(null)) {
				addView();
			}
		}
	}

	// 填充ViewPage
	private void addView() {
		vvp_pager.setPageTransformer(true, new DepthPageTransformer());
		// The adapter gets the whole view array, one page per candidate in the order of the list.
		dialogAdapter = new TacticsDialogPagerAdapter(dialogPlayer);
		vvp_pager.setAdapter(dialogAdapter);
		vvp_pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Records the page the user has swiped to; setMvp reads it.
				vvp_pageI = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 获取报名
	public List<MatchGetBmEntity> getBm(final Context context, String gid,
			String tid) {
		// The list is returned before the request completes and is filled in place when the
		// response arrives, so callers see it fill in later.
		final List<MatchGetBmEntity> bms = new ArrayList<MatchGetBmEntity>();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://match.example/api/game/getbaoming?tid=" + tid
				+ "&gid=" + gid;
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					String status = mJson.getString("status");
					// Status "0" shows the server message and leaves the list empty.
					if (status.equals("1")) {
						Log.d("jack", mJson.getString("msg"));
						JSONObject data = mJson.getJSONObject("data");
						JSONArray jsonArray = data.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							MatchGetBmEntity bm = gson.fromJson(jsonArray.get(
									i).toString(), MatchGetBmEntity.class);
							bms.add(bm);
						}
					} else if (status.equals("0")) {
						Toast.makeText(context, mJson.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(context, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
		return bms;
	}

	// 获取比分
	public void getScore(final Context context, String gid, String tid) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// Fetches the score for this gid and tid; matchAppoint calls it with the game's own tid.
		String url = "http://match.example/api/game/getScore?tid=" + tid
				+ "&gid=" + gid;
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					JSONObject mJson = new JSONObject(result);
					String status = mJson.getString("status");
					if (status.equals("1")) {
						JSONObject data = mJson.getJSONObject("data");
						JSONObject jsonNum = data.getJSONObject("score");
						fscore = jsonNum.getString("fscore");
						tscore = jsonNum.getString("tscore");
						// The start-time view shows the score, e.g. fscore "2" and tscore "1" give
						// "2 : 1", and the end-time view is hidden.
						tv_match_timestart.setText(fscore+" : "+tscore);
						tv_match_timeend.setVisibility(View.GONE);
					} else if (status.equals("0")) {
						Toast.makeText(context, mJson.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(context, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only btn_select does anything here; clicks on ll_bg_gone reach the default branch.
		switch (v.getId()) {
		case R.id.btn_select:
			// Selection waits until every dialog page is built; an empty array has no null, so it
			// goes on to setMvp, which returns at once.
			if (Arrays.asList(dialogPlayer).contains(null)) {
				break;
			}
			String tid = "0";
			// Ranks 1 and 2 vote for the game's team, ranks 3 and 4 for the first yzTeam entry,
			// and any other rank sends tid "0".
			if (rank == 1 || rank == 2) {
				tid = mInfo.getTid();
			} else {
				if (rank == 3 || rank == 4) {
					tid = yzTeam.get(0).getId();
				}
			}
			dlg.dismiss();
			setMvp(tid);
			break;
		default:
			break;
		}
	}

	/**
	 * Supplies the handler that getRank messages when it reruns on the info tab.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload waits until getRank has run once, so the load started in onCreate is not
		// repeated; later resumes refetch everything.
		if(!isOne){
			matchAppoint();
		}
	}
}

/*
 * Shows the list of open match challenges and lets the user share, accept or answer one from a
 * per-row menu. matchAppoint fetches the list over HTTP and saves the raw data array per user id.
 * On a later creation while logged in, cache() refills the list from that saved copy first. The
 * two lists matchTeam and yzs are built in step, and both feed MatchAppointListAdapter. Rows post
 * Handler messages carrying their index. Each menu reads shared state (position, rank, tid, status
 * and the current dlg) set by the handler and shareDialog. share() must run before wxShare,
 * qqShare or sinaShare, because it fills the title, des, img and mUrl they send.
 */
package com.app.olasports.fragment.match;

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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.app.olasports.activity.match.MatchSetActivity;
import com.app.olasports.activity.match.MatchYzActivity;
import com.app.olasports.activity.team.TeamInfoActivity;
import com.app.olasports.adapter.MatchAppointListAdapter;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.adapter.YzDialogListAdapter;
import com.app.olasports.entity.MatchTeamEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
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
 * 约战进程界面
 * 
 */
public class MatchAppointFragment extends Fragment implements
		OnClickListener {

	private View appointView;
	private ListView lv_list;
	private LinearLayout ll_matchteam_show;
	/**
	 * Stays true only until the first onResume, so the resume that follows onCreateView does not
	 * request the list a second time.
	 */
	private boolean isOne = true;

	private Gson gson = new Gson();

	private List<MatchTeamEntity> matchTeam; // 比赛队伍信息
	/**
	 * Parallel to matchTeam: entry i holds the parsed "yz" array of data element i, so both lists
	 * always have the same size and share the same row index.
	 */
	private List<List<YzTeamEntity>> yzs; // 约战信息
	private MatchAppointListAdapter adapter;
	private String mUrl;
	private String img;
	private String des;
	private String title;
	private IWXAPI api;
	/**
	 * dlg holds the open action menu or result dialog, whose views route clicks to onClick. mDlg
	 * holds the message editor or challenger picker, so closing one does not close the other.
	 */
	private AlertDialog dlg, mDlg;
	private Tencent mTencent;
	private IWeiboShareAPI sinaApi;
	/**
	 * Status of the selected match, copied in shareDialog and read later by onClick. Only "0" and
	 * "1" lead to actions.
	 */
	private String status;
	private SiteInfoPagerAdapter dialogAdapter;
	private List<TeamEntity> addTeam, joinTeam;
	private View[] views;

	private int statusShow = 0;
	/**
	 * 当前用户在队伍中的身份
	 */
	private int rank;
	private int tid; // 自己的队伍TID；
	private int join, add;
	private String ntid; // 被点击的队伍TID；
	/**
	 * Index of the row last acted on, set from each handler message. It is also passed to
	 * setSelection after every reload, so the list scrolls back to that row; it starts at 0.
	 */
	private int position;
	private int zyId; // 接受应战的队伍TID

	/**
	 * Runs on the main thread. The adapter sends what = 1 (action menu), 2 (challenge screen) or 3
	 * (team page) with the row index boxed in obj; other what values are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 分享
				position = (int) msg.obj;
				shareDialog();
				break;
			case 2:
				// 应战
				position = (int) msg.obj;
				// Rank is re-read from preferences on every tap rather than trusted from an
				// earlier read.
				rank = getRank();
				if (rank == 1 || rank == 2) {
					// Only ranks 1 and 2 refresh tid; any other rank keeps whatever tid was last
					// read.
					tid = getTid();
				}
				Log.e("jack", "tid:"+Integer.valueOf(matchTeam.get(position).getTid())+"    tid:"+tid);
				// A rank-2 user whose own team posted this match opens the screen in mode 2;
				// everyone else gets mode 1. Example: tid 15 and a row tid of "15" give
				// yzMatchYes(2).
				if (rank==2) {
					if(Integer.valueOf(matchTeam.get(position).getTid())==tid){
						yzMatchYes(2);
					}else{
						yzMatchYes(1);
					}
				}else{
					// 应战
					yzMatchYes(1);
				}
				break;
			case 3:
				// 查看队伍信息
				position = (int) msg.obj;
				ntid = matchTeam.get(position).getTid();
				Intent intent = new Intent(appointView.getContext(),
						TeamInfoActivity.class);
				intent.putExtra("id", matchTeam.get(position).getTid());
				// The team page opens with type 0 when the current user posted the match, and with
				// type 2 otherwise.
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(appointView.getContext()))) {
					intent.putExtra("type", 0);
				} else {
					intent.putExtra("type", 2);
				}
				startActivity(intent);

				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		appointView = inflater.inflate(R.layout.match_appoint_fragment,
				container, false);
		lv_list = (ListView) appointView.findViewById(R.id.lv_list);
		appointView.findViewById(R.id.ll_match_info).setVisibility(View.GONE);// 比赛详情部分列表不用
		ll_matchteam_show = (LinearLayout) appointView
				.findViewById(R.id.ll_matchteam_show);
		// The cache key includes the user id, so restoring is only attempted when logged in. The
		// saved list appears before the network reply replaces it.
		if (LoginUtils.getLoginType(appointView.getContext())) {
			// 登陆处理
			cache();
		}
		// A fresh request is always sent, cached or not.
		matchAppoint();

		return appointView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, such as returning from an activity started here, request the list again.
		if (isOne) {
			isOne = false;

		} else {
			matchAppoint();
		}
		// Paired with onPageEnd in onPause so Umeng counts time spent on this page.
		MobclickAgent.onPageStart("matchappoint");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("matchappoint");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 缓存处理
	 */

	private void cache() {

		// Reads the data array that matchAppoint saved under "MatchAppoint" and the user id. If
		// the text does not parse as a JSON array, the catch below only prints the trace, and the
		// list stays without an adapter until the network reply.
		String json = SaveUtils.getData(appointView.getContext(),
				"MatchAppoint", LoginUtils.getUserId(appointView.getContext()));
		try {
			JSONArray jsonArr = new JSONArray(json);
			matchTeam = new ArrayList<MatchTeamEntity>();
			yzs = new ArrayList<List<YzTeamEntity>>();

			for (int i = 0; i < jsonArr.length(); i++) {
				// Each element is read twice: Gson maps its team fields, and its "yz" array is
				// parsed separately. An element with no "yz" key throws and stops the loop, so no
				// adapter is set.
				MatchTeamEntity mte = gson.fromJson(jsonArr.get(i).toString(),
						MatchTeamEntity.class);
				matchTeam.add(mte);

				JSONArray jsonYz = jsonArr.getJSONObject(i).getJSONArray("yz");
				List<YzTeamEntity> yz = new ArrayList<YzTeamEntity>();
				for (int j = 0; j < jsonYz.length(); j++) {
					YzTeamEntity yte = gson.fromJson(jsonYz.get(j).toString(),
							YzTeamEntity.class);
					yz.add(yte);
				}
				yzs.add(yz);

			}
			// A new adapter is built each time and handed the handler, which is how row taps reach
			// handleMessage.
			adapter = new MatchAppointListAdapter(appointView.getContext(),
					matchTeam, yzs, handler);
			lv_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv_list.setSelection(position);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 约战信息
	 */
	private void matchAppoint() {

		HttpUtils http = new HttpUtils();
		// An expiry of 0 stops xUtils from answering this GET from its HTTP cache, so each call
		// reaches the server.
		http.configCurrentHttpCacheExpiry(0); // 设置缓存时间0分钟
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.server.example/api/game/getyzlist",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body goes through StringUtils.resultAes before it is parsed; the
						// JSON reader only sees that output.
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							String status = mJson.getString("status");
							// Only status "1" replaces the list. Any other status, or a parse
							// error, leaves the list shown before unchanged.
							if (status.equals("1")) {
								JSONArray jsonArr = mJson.getJSONArray("data");
								// New lists replace the old ones, so indexes held by the old
								// adapter are not reused.
								matchTeam = new ArrayList<MatchTeamEntity>();
								yzs = new ArrayList<List<YzTeamEntity>>();

								for (int i = 0; i < jsonArr.length(); i++) {
									MatchTeamEntity mte = gson.fromJson(jsonArr
											.get(i).toString(),
											MatchTeamEntity.class);
									matchTeam.add(mte);

									JSONArray jsonYz = jsonArr.getJSONObject(i)
											.getJSONArray("yz");
									List<YzTeamEntity> yz = new ArrayList<YzTeamEntity>();
									for (int j = 0; j < jsonYz.length(); j++) {
										YzTeamEntity yte = gson.fromJson(jsonYz
												.get(j).toString(),
												YzTeamEntity.class);
										yz.add(yte);
									}
									yzs.add(yz);

								}

								adapter = new MatchAppointListAdapter(
										appointView.getContext(), matchTeam,
										yzs, handler);
								lv_list.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								lv_list.setSelection(position);
								// The raw data array is saved so the next cache() call can rebuild
								// the same two lists without the network.
								SaveUtils
										.save(appointView.getContext(),
												"MatchAppoint",
												LoginUtils
														.getUserId(appointView
																.getContext()),
												jsonArr.toString());
								Log.d("jack", "ll_matchteam_show          a");

								// yzs gets one entry per match, so the team panel shows whenever
								// at least one match came back.
								if (yzs.size() > 0) {
									Log.d("jack",
											"ll_matchteam_show          b");
									ll_matchteam_show
											.setVisibility(View.VISIBLE);
								} else {
									Log.d("jack",
											"ll_matchteam_show          c");
									ll_matchteam_show.setVisibility(View.GONE);
								}

							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG)
								.show();

					}
				});

		// This runs right after the request is queued, not after it completes, so rank and tid
		// come from preferences regardless of the reply.
		rank = getRank();
		if (rank == 1 || rank == 2) {
			tid = getTid();
		}
	}

	/**
	 * 接受应战
	 * 
	 */
	private void yzMatchYes(int yzRank) {
		// Opens the challenge screen for the row at position. It passes that match's challenger
		// list, its id as gid, the posting team's id as ftid, and yzRank. The list is cast to
		// Serializable because Intent extras need it; the lists built here are ArrayLists.
		Intent intent = new Intent(appointView.getContext(),
				MatchYzActivity.class);
		intent.putExtra("yzs", (Serializable)yzs.get(position));
		intent.putExtra("gid", matchTeam.get(position).getId());
		intent.putExtra("ftid", matchTeam.get(position).getTid());
		intent.putExtra("yzs", (Serializable) yzs.get(position));
		intent.putExtra("rank", yzRank);
		Log.d("jack", "ftid:" + position +"    "+ yzs.get(position).toString());
		startActivity(intent);
	}

	/**
	 * 获取rank
	 */
	private int getRank() {
		SharedPreferences share = appointView.getContext()
				.getSharedPreferences("tabrank", Context.MODE_PRIVATE);
		// Defaults to 4 when no rank was saved; ranks other than 1 and 2 get the share-only menu
		// in shareDialog.
		int rank = share.getInt("rank", 4);
		return rank;
	}

	/**
	 * 获取tid
	 */
	private int getTid() {
		SharedPreferences share2 = appointView.getContext()
				.getSharedPreferences("tabrank", Context.MODE_PRIVATE);
		// Defaults to 0 when no team id was saved.
		int mtid = share2.getInt("tid", 0);
		return mtid;
	}

	/**
	 * 加约战 分享
	 */
	private void shareDialog() {
		// the role is saved by MatchActivity after this list first loads
		rank = getRank();
		if (rank == 1 || rank == 2) {
			tid = getTid();
		}
		// The custom layout is set after show(), because AlertDialog builds its own content when
		// first shown and would replace a layout set earlier.
		dlg = new AlertDialog.Builder(appointView.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();

		// Captured here because onClick later decides what a shared view id means from this
		// status.
		status = matchTeam.get(position).getStatus();

		// Menu choice: rank 1 on its own team's match gets message-captain/share/cancel, and on
		// other matches share/cancel. Rank 2 gets edit/message/share/cancel on its own match at
		// status "0", message/share/cancel on its own match at status "1", and
		// challenge/share/cancel on others' matches. All other ranks get share/cancel.
		if (rank == 1) {
			// tid is compared as text, so 15 must match the row's tid "15" exactly.
			if (matchTeam.get(position).getTid().equals(String.valueOf(tid))) {
				window.setContentView(R.layout.share_dialog2);
				TextView tv_text1 = (TextView) window
						.findViewById(R.id.tv_text1);
				TextView tv_text2 = (TextView) window
						.findViewById(R.id.tv_text2);
				TextView tv_text3 = (TextView) window
						.findViewById(R.id.tv_text3);
				tv_text1.setText("给队长留言");
				tv_text2.setText("分享");
				tv_text3.setText("取消");
				// Views given this listener go through onClick, which rebuilds the action from
				// rank, tid, status and ownership. Share views use inline listeners instead.
				tv_text1.setOnClickListener(this);
				tv_text2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						share();
					}
				});
				tv_text3.setOnClickListener(this);
			} else {
				// 非队员或者游客
				window.setContentView(R.layout.share_dialog4);
				TextView tv_text1 = (TextView) window
						.findViewById(R.id.tv_text1);
				TextView tv_text2 = (TextView) window
						.findViewById(R.id.tv_text2);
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
		} else if (rank == 2) {
			// For rank 2, a status other than "0" or "1" matches neither branch, so no layout is
			// set.
			if (status.equals("0")) {
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(appointView.getContext()))) {
					// 队长发布的比赛
					window.setContentView(R.layout.share_dialog1);
					TextView tv_text1 = (TextView) window
							.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window
							.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window
							.findViewById(R.id.tv_text3);
					TextView tv_text4 = (TextView) window
							.findViewById(R.id.tv_text4);
					tv_text1.setText("编辑比赛");
					tv_text2.setText("给队员留言");
					tv_text3.setText("分享");
					tv_text4.setText("取消");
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
				} else {
					// 其他队伍发布的比赛
					window.setContentView(R.layout.share_dialog2);
					TextView tv_text1 = (TextView) window
							.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window
							.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window
							.findViewById(R.id.tv_text3);
					tv_text1.setText("应战");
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
			} else if (status.equals("1")) {
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(appointView.getContext()))) {
					// 队长发布的比赛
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
					tv_text2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							share();
						}
					});
					tv_text3.setOnClickListener(this);
				} else {
					window.setContentView(R.layout.share_dialog2);
					TextView tv_text1 = (TextView) window
							.findViewById(R.id.tv_text1);
					TextView tv_text2 = (TextView) window
							.findViewById(R.id.tv_text2);
					TextView tv_text3 = (TextView) window
							.findViewById(R.id.tv_text3);
					tv_text1.setText("应战");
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
			}
		} else {
			// 非队员或者游客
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

		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

	}

	/**
	 * 弹出约战提示框
	 * 
	 * @param msgType
	 *            提示类型
	 */
	private void msgDialog(String msgType) {
		// Reuses dlg, so ll_lin1 and ll_lin2 below are dismissed through the same field in
		// onClick.
		dlg = new AlertDialog.Builder(appointView.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_dialog);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		// Type "1" is the sign-up message, "2" the challenge-sent message (the only one filling
		// tv_text4), and "3" the challenge-accepted message. Any other type leaves the layout's
		// own text.
		if (msgType.equals("1")) {
			tv_text1.setText("约战报名成功！");
			tv_text2.setText("您已成功报名本次约战比赛！");
			tv_text3.setText("赶快分享给您的小伙伴吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img5);
		} else if (msgType.equals("2")) {
			TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
			tv_text1.setText("应战已发送！");
			tv_text2.setText("赶快分享应战消息给您的小伙伴，");
			tv_text3.setText("一起期待下一场比赛！");
			tv_text4.setText("请耐心等待对手回应哦~");
			iv_img1.setImageResource(R.drawable.ic_match_img4);
		} else if (msgType.equals("3")) {
			tv_text1.setText("约战成功！");
			tv_text2.setText("赶快分享比赛消息给您的小伙伴，");
			tv_text3.setText("让他们来报名参加吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img4);
		}
		LinearLayout ll_lin1 = (LinearLayout) window.findViewById(R.id.ll_lin1);
		LinearLayout ll_lin2 = (LinearLayout) window.findViewById(R.id.ll_lin2);
		// Both rows go through onClick: ll_lin1 only closes the dialog, ll_lin2 opens the share
		// menu.
		ll_lin1.setOnClickListener(this);
		ll_lin2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The same view ids appear in several layouts, so each case works out which menu was open
		// from rank, status and whether the user posted the match.
		switch (v.getId()) {
		case R.id.tv_text1:
			// For tv_text1, rank 1 on its own team's match opens the message editor. Rank 2 edits
			// or messages its own match depending on status, and sends a challenge on others'
			// matches. Ranks 0, 3 and 4 share.
			switch (rank) {
			case 1:
				dlg.dismiss();
				if (matchTeam.get(position).getTid().equals(String.valueOf(tid))) {
					postMsgDialog();
				}
				break;
			case 2:
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(appointView.getContext()))) {
					// 队长
					if (status.equals("1")) {
						// 留言
						dlg.dismiss();
						postMsgDialog();
					} else if (status.equals("0")) {
						// 编辑比赛
						dlg.dismiss();
						Intent intent = new Intent(appointView.getContext(),
								MatchSetActivity.class);
						intent.putExtra("gid", matchTeam.get(position).getId());
						startActivity(intent);
					}
				} else {
					// 应战
					dlg.dismiss();
					yzs();
				}
				break;
			case 3:

				dlg.dismiss();
				share();
				break;
			case 4:
				dlg.dismiss();
				share();
				break;
			case 0:
				dlg.dismiss();
				share();
				break;

			}
			break;

		case R.id.ll_lin1:
			dlg.dismiss();
			break;
		// tv_text2 reaches here from share_dialog1 (message members) and share_dialog4 (cancel);
		// share_dialog2 sets its own listener. The dialog closes first in every case.
		case R.id.tv_text2:

			dlg.dismiss();
			if (status.equals("0")) {
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(appointView.getContext()))) {
					// 给队员留言
					postMsgDialog();
				} else if (rank == 2) {
					// 分享
					share();
				}
			} else if (status.equals("1")) {
				if (matchTeam.get(position).getUid()
						.equals(LoginUtils.getUserId(appointView.getContext()))) {
					// 分享
					share();
				}
			}

			break;
		// 分享给小伙伴
		case R.id.ll_lin2:
			dlg.dismiss();
			share();
			// Dates arrive in seconds, and appending "000" turns them into milliseconds for
			// DateUtils; "1234" becomes 1234000.
			des = matchTeam.get(position).getTeamname()
					+ "应战了"
					+ DateUtils
							.getDateToString(
									"yyyy年MM月dd日 ",
									Long.valueOf(matchTeam.get(position)
											.getGdate() + "000"))
					+ DateUtils.getDateToString("HH:mm",
							Long.valueOf(matchTeam.get(position)
									.getGtime_start() + "000")) + "在"
					+ matchTeam.get(position).getPlace()
					+ "举行约战足球比赛，赶快来观战吧，更多足球消息请进入：www.site.example";
			title = "我应战了约战足球比赛,赶快来观战吧！";
			break;
		case R.id.tv_text3:

			dlg.dismiss();
			// Only a rank-2 user who posted a status "0" match shares here; for everyone else this
			// view just closes the dialog.
			if (rank == 2) {
				if (status.equals("0")) {
					if (matchTeam.get(position).getUid()
							.equals(LoginUtils
									.getUserId(appointView.getContext()))) {
						// 分享
						share();
					}
				}
			}
			break;
		// tv_text4 exists only in share_dialog1, where it is cancel.
		case R.id.tv_text4:
			dlg.dismiss();
			break;
		}
	}

	/**
	 * 发通知 <留言>
	 */
	private void postMsgDialog() {
		// Uses mDlg so the menu in dlg, already dismissed, is not touched again.
		mDlg = new AlertDialog.Builder(appointView.getContext()).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.match_postmsg_dialog);
		// Clearing these flags lets the EditText in the custom layout take focus and receive the
		// soft keyboard; the next line shows the keyboard when the dialog opens.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText et_text = (EditText) window.findViewById(R.id.et_text);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);

		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_text.getText().toString();
				// When StringUtils.isNull accepts the text, the dialog stays open with a toast so
				// the user can keep typing.
				if (StringUtils.isNull(content)) {
					Toast.makeText(appointView.getContext(), "内空不能为空！", Toast.LENGTH_LONG)
							.show();
				} else {
					mDlg.dismiss();
					// Rank 2 sends to the whole team and rank 1 to the match's poster; for any
					// other rank the dialog closes and nothing is sent.
					if (rank == 2) {
						// 队长发留言信息
						captainPostMsg(content);
					} else if (rank == 1){
						// 给队长留言
						postMsg(content);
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
	 * 给比赛发布者留言
	 */
	private void postMsg(String content) {
		// The receiver is the uid that posted the selected match. The server's msg text is toasted
		// whatever the status.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(appointView.getContext()));
		String receiver_uid = matchTeam.get(position).getUid();
		params.addBodyParameter("receiver_uid", receiver_uid);
		params.addBodyParameter("content", content);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.server.example/api/msg/postMsg", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							String status = mJson.getString("status");
							if (status.equals("1")) {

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
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG)
								.show();

					}
				});

	}

	/**
	 * 队长发通知 <留言>
	 */
	private void captainPostMsg(String content) {
		// Addressed by the team id last read from preferences rather than by the match, so it
		// reaches the user's own team.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid",
				LoginUtils.getUserId(appointView.getContext()));
		Log.e("jack", "----------tid:"+tid);
		params.addBodyParameter("tid", String.valueOf(tid));
		params.addBodyParameter("content", content);

		http.send(HttpRequest.HttpMethod.POST, "http://api.server.example/api/msg/captainPostMsg",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							String status = mJson.getString("status");
							if (status.equals("1")) {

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
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG)
								.show();

					}
				});

	}


	/**
	 * 申请应战弹出菜单
	 */
	@SuppressWarnings("deprecation")
	private void yzDialog() {
		// Lists the selected match's challengers. A picked row sets zyId and then calls yesYz,
		// which reads it.
		mDlg = new AlertDialog.Builder(appointView.getContext()).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.area_dialog);
		ListView lv_list = (ListView) window.findViewById(R.id.lv_list);

		YzDialogListAdapter yzAdapter = new YzDialogListAdapter(
				appointView.getContext(), yzs.get(position));
		lv_list.setAdapter(yzAdapter);

		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Row 0 only closes. Any other row index is used directly as the index into
				// yzs.get(position).
				if (index == 0) {
					// 取消
					mDlg.dismiss();
				} else {
					zyId = Integer.valueOf(yzs.get(position).get(index)
							.getId());
					Log.d("jack", "zyId:" + zyId);
					yesYz();
					mDlg.dismiss();
				}
			}
		});
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

	}

	/**
	 * 接受应战
	 */
	private void yesYz() {
		// Confirms the match between the posting team (ftid) and the chosen challenger (totid =
		// zyId).
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("gid", matchTeam.get(position).getId());
		params.addBodyParameter("ftid", matchTeam.get(position).getTid());
		params.addBodyParameter("totid", zyId + "");

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.server.example/api/game/confirmyz", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							String status = mJson.getString("status");
							// Status "1" adds the accepted dialog. The list reloads and the server
							// message is toasted on any parsed reply.
							if (status.equals("1")) {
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
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG)
								.show();

					}
				});

	}

	/**
	 * 申请应战
	 */
	private void yzs() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// totid is the user's own team id, which is refreshed before the challenge path because
		// rank 2 triggers getTid.
		params.addBodyParameter("totid", tid+"");
		params.addBodyParameter("gid", matchTeam.get(position).getId());
		params.addBodyParameter("ftid", matchTeam.get(position).getTid());
		Log.e("jack", "totid:"+tid +"   gid:"+matchTeam.get(position).getId()+"    tid:"+ matchTeam.get(position).getTid());

		http.send(HttpRequest.HttpMethod.POST, "http://api.server.example/api/game/yz",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							String status = mJson.getString("status");
							// Status "1" shows the challenge-sent dialog; the list reloads either
							// way so the row's new state appears.
							if (status.equals("1")) {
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
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG)
								.show();

					}
				});

	}

	/**
	 * 微信分享
	 * 
	 */
	private void wxShare(final int flag) {

		// flag is the WeChat scene passed through to req.scene: timeline or chat, chosen in
		// share().
		api = WXAPIFactory.createWXAPI(appointView.getContext(),
				"YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrl;

		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;

		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		// The request is sent only after BitmapUtils loads img into a throwaway ImageView to serve
		// as the thumbnail. If loading fails, nothing is sent.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Copying gives bmpToByteArray its own ARGB_8888 bitmap, separate from the one
				// BitmapUtils loaded.
				Bitmap bm = bitmap.copy(Config.ARGB_8888, false);
				msg.thumbData = Util.bmpToByteArray(bm, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {

			}
		});

	}

	/**
	 * The type is joined with the current milliseconds, so "webpage" gives "webpage" plus the
	 * clock value, and a null type gives the millis alone. Requests are told apart by time.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * QQ分享
	 * 
	 */
	private void qqShare() {

		// Created from the application context; shareToQQ is given the activity to launch from and
		// a null listener, so no result comes back here.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()
				.getApplicationContext());
		Bundle bun = new Bundle();
		bun.putInt("req_type", 1);
		bun.putString("title", title); // 标题
		bun.putString("summary", des); // 摘要
		bun.putString("imageUrl", img); // 图片地址
		bun.putString("targetUrl", mUrl); // 点击后的跳转地址
		bun.putString("appName", "OLA喝彩");
		Log.e("jack", img);
		mTencent.shareToQQ(getActivity(), bun, null);

	}

	/**
	 * 新浪微博分享
	 * 
	 */
	private void sinaShare() {

		sinaApi = WeiboShareSDK.createWeiboAPI(appointView.getContext(),
				"YOUR_WEIBO_APP_KEY");
		sinaApi.registerApp();

		final ImageObject imageobj = new ImageObject();

		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		// As in wxShare, the post is built only after the image loads, and a failed load sends
		// nothing.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				imageobj.setImageObject(bitmap);

				final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				final TextObject textObject = new TextObject();
				// Long descriptions are cut: a 150-character des keeps its first 100 characters
				// plus "...". One under 100 is used whole.
				if (des.length() < 100) {
					textObject.text = title + "\n" + des + "\n" + mUrl;
				} else {
					textObject.text = title + "\n"
							+ des.subSequence(0, 100) + "..."
							+ "\n" + mUrl;
				}
				textObject.actionUrl = mUrl;
				textObject.description = mUrl;
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobj;

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				sinaApi.sendRequest(getActivity(), request);

			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {
			}
		});
	}

	/**
	 * 分享
	 */

	@SuppressWarnings("deprecation")
	private void share() {

		// Sets the four share fields every platform method reads, so this must run before any of
		// them.
		img = "http://api.server.example/static/images/ic_launcher.png";
		des = matchTeam.get(position).getTeamname()
				+ "将于"
				+ DateUtils
						.getDateToString(
								"yyyy年MM月dd日 ",
								Long.valueOf(matchTeam.get(position).getGdate()
										+ "000"))
				+ DateUtils.getDateToString("HH:mm",
						Long.valueOf(matchTeam.get(position).getGtime_start()
								+ "000")) + "在"
				+ matchTeam.get(position).getPlace()
				+ "举行约战足球比赛，赶快来应战吧，更多足球消息请进入：www.site.example";
		title = "我发布了约战足球比赛,赶快来应战吧！";
		mUrl = "http://www.site.example";

		// 自定义布局
		final AlertDialog dlg = new AlertDialog.Builder(appointView.getContext())
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog);

		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Height is 30% of the screen, for example 576 px on a 1920 px display; width fills the
		// screen.
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(p); // 设置生效
		ImageView wxbyq = (ImageView) window
				.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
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
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
	}
}

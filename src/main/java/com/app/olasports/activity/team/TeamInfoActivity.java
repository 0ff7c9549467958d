/*
 * Shows a team's profile and statistics, and the actions that match how the screen was opened,
 * chosen by the integer "type" extra: plain view (0), answering a join invitation (1), applying to
 * join (2), or accepting a match challenge (3). init() binds views and fires teamInfo(), whose
 * response fills tInfo, tSat and rank before setTStat() paints the screen and attaches the click
 * listeners that onClick() dispatches. Team actions go out as HTTP requests whose replies are
 * decoded, parsed as JSON and shown as toasts. A confirmed challenge opens a dialog whose share
 * button leads to the WeChat, QQ and Weibo senders, which read the yz entity passed in with type
 * 3. A "teamdel" broadcast sets isDel, which closes the screen on the next resume.
 */
package com.app.olasports.activity.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.entity.TeamStatisticsEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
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
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队资料
 */
public class TeamInfoActivity extends Activity implements OnClickListener {
	/**
	 * id is the team shown and is sent as tid by teamInfo() and applyAdd(); gid, ftid and totid
	 * are only read from the intent for type 3 and are posted unchanged by yesYz().
	 */
	private String id, ftid, totid, gid;
	private String msgtid;
	private ImageView iv_return, iv_info_redact, iv_info_bg, iv_info_img;
	private TextView tv_info_title, tv_info_name, tv_info_introduction,
			tv_info_address, tv_info_show, tv_info_win, tv_info_draw,
			tv_info_fail, tv_info_users, tv_info_imgs, tv_info_boards,
			tv_info_year, tv_info_type, tv_teaminfo_yes, tv_teaminfo_no;
	private Gson gson = new Gson();
	private TeamInfoEntity tInfo;
	private TeamStatisticsEntity tSat;
	private LinearLayout ll_teaminfo_player, ll_teaminfo_photo,
			ll_teaminfo_tactics, ll_teaminfo_chat, ll_teaminfo_type,
			ll_teaminfo_join, ll_teaminfo_inivt;

	/**
	 * True until the first onResume(), which lets that resume skip the reload because init() has
	 * already requested the data.
	 */
	private boolean isOne = true;
	/**
	 * Entry mode from the intent; it picks the action panel in init(), the listener set in
	 * setTStat() and the branch in onClick(); applyAddDialog() resets it to 0.
	 */
	private int type = 0;
	private int chat_id = 0;
	/**
	 * Permission level used for the tactics and challenge checks; for type 3 it comes from the
	 * intent, otherwise teamInfo() overwrites it with the server's "rank".
	 */
	private int rank = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teaminfo_activity);
		init();
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every later resume so edits made in screens opened from here show up on
		// return.
		if (!isOne) {
			teamInfo();
		} else {
			isOne = false;
		}
		// isDel is only set by the "teamdel" broadcast, so the screen closes on the next resume
		// after such a broadcast with "bool" true.
		if (isDel) {
			finish();
		}
		MobclickAgent.onResume(this);
	}

	private void init() {
		// The team id extra is required; it is concatenated into the request URLs, so a missing
		// extra sends the text "null".
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);

		// Type 1 reuses the shared yes/no panel for answering a join invitation; the ids read here
		// (msgtid, chat_id) feed joinTeam().
		if (type == 1) {// 通过我的消息（申请加入）进入详情
			ll_teaminfo_type = (LinearLayout) findViewById(R.id.ll_teaminfo_type);
			ll_teaminfo_type.setVisibility(View.VISIBLE);
			tv_teaminfo_yes = (TextView) findViewById(R.id.tv_teaminfo_yes);
			tv_teaminfo_yes.setText("确认加入");
			tv_teaminfo_no = (TextView) findViewById(R.id.tv_teaminfo_no);
			tv_teaminfo_no.setText("拒绝加入");
			tv_teaminfo_yes.setOnClickListener(this);
			tv_teaminfo_no.setOnClickListener(this);
			msgtid = getIntent().getStringExtra("msgtid");
			chat_id = getIntent().getIntExtra("chat_id", 0);
		}
		// Type 2 shows the apply button, which checks the login state at click time rather than
		// when the screen opens.
		if (type == 2) {
			// 申请加入球队
			ll_teaminfo_join = (LinearLayout) findViewById(R.id.ll_teaminfo_join);
			ll_teaminfo_join.setVisibility(View.VISIBLE);
			ll_teaminfo_join.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LoginUtils.getLoginType(TeamInfoActivity.this)) {
						applyAddDialog();
					} else {
						Toast.makeText(TeamInfoActivity.this, "您尚未登录！", Toast.LENGTH_LONG).show();
					}
				}
			});
			msgtid = getIntent().getStringExtra("msgtid");
		}
		// Type 3 shows the yes/no panel only when the passed rank is not 1; with the default of 1
		// no panel appears and the challenge cannot be accepted from here.
		if (type == 3) {// 战队消息（约战）
			rank = getIntent().getIntExtra("rank", 1);
			if (rank != 1) {
				ll_teaminfo_type = (LinearLayout) findViewById(R.id.ll_teaminfo_type);
				ll_teaminfo_type.setVisibility(View.VISIBLE);
				tv_teaminfo_yes = (TextView) findViewById(R.id.tv_teaminfo_yes);
				tv_teaminfo_yes.setText("确认应战");
				tv_teaminfo_no = (TextView) findViewById(R.id.tv_teaminfo_no);
				tv_teaminfo_no.setText("取消");
				tv_teaminfo_yes.setOnClickListener(this);
				tv_teaminfo_no.setOnClickListener(this);
			}
			gid = getIntent().getStringExtra("gid");
			ftid = getIntent().getStringExtra("ftid");
			totid = getIntent().getStringExtra("totid");
			// yz supplies the team name for the share texts, so sharing only works after entering
			// with type 3.
			yz = (YzTeamEntity) getIntent().getSerializableExtra("yz");
		}

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_introduction = (TextView) findViewById(R.id.tv_info_introduction);
		iv_info_bg = (ImageView) findViewById(R.id.iv_info_bg);
		iv_info_img = (ImageView) findViewById(R.id.iv_info_img);
		iv_info_redact = (ImageView) findViewById(R.id.iv_info_redact);
		tv_info_address = (TextView) findViewById(R.id.tv_info_address);
		tv_info_show = (TextView) findViewById(R.id.tv_info_show);
		tv_info_win = (TextView) findViewById(R.id.tv_info_win);
		tv_info_draw = (TextView) findViewById(R.id.tv_info_draw);
		tv_info_fail = (TextView) findViewById(R.id.tv_info_fail);
		tv_info_users = (TextView) findViewById(R.id.tv_info_users);
		tv_info_imgs = (TextView) findViewById(R.id.tv_info_imgs);
		tv_info_boards = (TextView) findViewById(R.id.tv_info_boards);
		tv_info_year = (TextView) findViewById(R.id.tv_info_year);
		tv_info_type = (TextView) findViewById(R.id.tv_info_type);

		// 球员
		ll_teaminfo_player = (LinearLayout) findViewById(R.id.ll_teaminfo_player);
		// 相册
		ll_teaminfo_photo = (LinearLayout) findViewById(R.id.ll_teaminfo_photo);
		// 战术
		ll_teaminfo_tactics = (LinearLayout) findViewById(R.id.ll_teaminfo_tactics);

		ll_teaminfo_inivt = (LinearLayout) findViewById(R.id.ll_teaminfo_inivt);

		iv_return.setOnClickListener(this);

		// Must run after every view lookup above, because the response handler writes into those
		// views.
		teamInfo();
	}

	// 请求数据
	private void teamInfo() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes every call fetch fresh data instead of reusing a cached reply,
		// which the reload in onResume() relies on.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.matchapp.example/api/team/teamInfo?uid="
				+ LoginUtils.getUserId(this) + "&tid=" + id;
		Log.e("TeamInfo", "aaaaa:" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Every reply in this class is passed through StringUtils.resultAes before JSON
				// parsing; a JSONException is only printed, leaving the screen as it was.
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("TeamInfo", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" updates the fields; any other status leaves tInfo and tSat
					// unchanged and shows nothing.
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						tInfo = gson.fromJson(jsonObj.getJSONObject("team")
								.toString(), TeamInfoEntity.class);
						tSat = gson.fromJson(
								jsonObj.getJSONObject("statistics").toString(),
								TeamStatisticsEntity.class);
						// For type 3 the rank passed in describes the challenging team's captain
						// and must survive reloads, so the server value is ignored.
						if (type != 3) {// 约战时 rank 是约战方球队的权限（传入）
							rank = jsonObj.getInt("rank");
						}
						Log.d("TeamInfo", "tInfo:" + tInfo.toString());
						Log.d("TeamInfo", "tSat:" + tSat.toString());
						setTStat();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TeamInfo", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			};
		});
	}

	// 赋值
	private void setTStat() {
		// The title combines name and member count, e.g. a team named "Lions" with users "12"
		// shows "Lions(12)".
		tv_info_title.setText(tInfo.getName() + "(" + tSat.getUsers() + ")");
		tv_info_name.setText(tInfo.getName());
		tv_info_introduction.setText(tInfo.getIntroduction());
		tv_info_imgs.setText(tSat.getImgs());
		// Keeps only the first four characters of the age string; a string shorter than four
		// characters makes substring throw.
		tv_info_year.setText(tInfo.getAge().substring(0, 4));
		// Maps the numeric type 1, 2 and 3 to the labels "5", "7" and "11"; any other number falls
		// back to "5", and a non-numeric value makes Integer.valueOf throw.
		if (Integer.valueOf(tInfo.getType()) == 1) {
			tv_info_type.setText("5");
		} else if (Integer.valueOf(tInfo.getType()) == 2) {
			tv_info_type.setText("7");
		} else if (Integer.valueOf(tInfo.getType()) == 3) {
			tv_info_type.setText("11");
		} else {
			tv_info_type.setText("5");
		}

		// 设置图片
		String tBg = "http://api.matchapp.example/"
				+ "uploads/images/team/img/medium"
				+ tInfo.getCover();
		// Cover and avatar URLs are built by appending the server's relative path to fixed image
		// folders, medium size for the cover and original for the avatar.
		ImageUtils.setImageViewbg(this, iv_info_bg, tBg);

		String tBadae = "http://api.matchapp.example/"
				+ "uploads/images/team/avatar/original"
				+ tInfo.getAvatar();
		ImageUtils.setImageViewbg(this, iv_info_img, tBadae);

		tv_info_introduction.setText(tInfo.getIntroduction());
		tv_info_address.setText(tSat.getAddress());
		tv_info_show.setText(tSat.getShow_count());
		tv_info_win.setText(tSat.getWin_count());
		tv_info_draw.setText(tSat.getDraw_count());
		tv_info_fail.setText(tSat.getFail_count());

		tv_info_users.setText(tSat.getUsers());
		tv_info_imgs.setText(tSat.getImgs());
		tv_info_boards.setText(tSat.getBoards());

		// 聊天室
		ll_teaminfo_chat = (LinearLayout) findViewById(R.id.ll_teaminfo_chat);
		// Only type 0 enables editing, chat and invite; other modes still open players, photos and
		// tactics but hide edit and chat.
		if (type == 0) {
			ll_teaminfo_inivt.setVisibility(View.VISIBLE);
			iv_info_redact.setOnClickListener(this);
			ll_teaminfo_player.setOnClickListener(this);
			ll_teaminfo_photo.setOnClickListener(this);
			ll_teaminfo_tactics.setOnClickListener(this);
			ll_teaminfo_chat.setOnClickListener(this);
			ll_teaminfo_inivt.setOnClickListener(this);
		} else {
			ll_teaminfo_player.setOnClickListener(this);
			ll_teaminfo_photo.setOnClickListener(this);
			ll_teaminfo_tactics.setOnClickListener(this);
			iv_info_redact.setVisibility(View.GONE);
			ll_teaminfo_chat.setVisibility(View.GONE);
		}

		// Ownership overrides the branch above: anyone whose user id differs from the team's uid
		// loses the edit and invite entries even in type 0.
		if (!tInfo.getUid().equals(LoginUtils.getUserId(this))) {
			iv_info_redact.setVisibility(View.GONE);
			ll_teaminfo_inivt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles both the screen's own views and the buttons of the challenge-success dialog,
		// which register this activity as their listener.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// These two ids belong to msgDialog()'s layout; dlg is assigned there before these
		// listeners are attached, so it is set when they fire.
		case R.id.ll_lin1:
			dlg.dismiss();
			finish();
			break;
		case R.id.ll_lin2:
			share();
			break;
		case R.id.iv_info_redact:
			// Owners get the editor with the loaded team; everyone else gets a second screen with
			// no data passed.
			if (tInfo.getUid().equals(LoginUtils.getUserId(this))) {
				Intent intent = new Intent(this, TeamRedact1Activity.class);
				intent.putExtra("tinfo", tInfo);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, TeamRedact2Activity.class));
			}

			break;
		case R.id.ll_teaminfo_player:
			Intent intent1 = new Intent(this, TeamPlayerActivity1.class);
			intent1.putExtra("tinfo", tInfo);
			intent1.putExtra("tsat", tSat);
			intent1.putExtra("rank", rank);
			startActivity(intent1);
			break;
		case R.id.ll_teaminfo_photo:
			Intent intent2 = new Intent(this, TeamPhotoActivity.class);
			intent2.putExtra("tinfo", tInfo);
			intent2.putExtra("tsat", tSat);
			intent2.putExtra("rank", rank);
			startActivity(intent2);
			break;
		case R.id.ll_teaminfo_tactics:
			// A show_board value of "1" makes tactics public; otherwise any rank other than 0 is
			// enough, and rank 0 only sees a toast.
			if (tInfo.getShow_board().equals("1")) {
				Intent intent3 = new Intent(this, TacticsActivity.class);
				intent3.putExtra("tid", Integer.valueOf(tInfo.getId()));
				intent3.putExtra("rank", rank);
				startActivity(intent3);
			} else {
				if (rank != 0) {
					Intent intent4 = new Intent(this, TacticsActivity.class);
					intent4.putExtra("tid", Integer.valueOf(tInfo.getId()));
					intent4.putExtra("rank", rank);
					startActivity(intent4);
				} else {
					Toast.makeText(getApplicationContext(), "非球员或队长不可见！", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case R.id.ll_teaminfo_chat:
			Toast.makeText(this, "敬请期待！", Toast.LENGTH_LONG).show();
			break;
		case R.id.ll_teaminfo_inivt:
			Intent intent5 = new Intent(this, TeamInivteActivity.class);
			intent5.putExtra("tid", tInfo.getId());
			startActivity(intent5);
			break;
		case R.id.tv_teaminfo_yes:
			if (type == 3) {
				// 确认应战
				if (rank == 2) {
					// Accepting a challenge requires rank 2; for type 3 the yes button does
					// nothing else.
					yesYz();
				} else {
					Toast.makeText(this, "您不是约战方队长，无法确认应战球队！", Toast.LENGTH_LONG).show();
				}
			} else {// 同意入队
				joinTeam(1);
			}
			break;
		case R.id.tv_teaminfo_no:
			// In challenge mode the no button just closes the screen; in invite mode it sends a
			// refusal with status 0.
			if (type == 3) {
				finish();
			} else {// 不同意入队
				joinTeam(0);
			}
			break;
		default:
			break;
		}
	}

	// 同意拒绝入队
	private void joinTeam(final int i) {
		// Sends status 1 to accept or 0 to refuse the invitation identified by msgtid for the
		// logged-in user.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.matchapp.example/api/team/confirm?tid=" + msgtid + "&uid="
				+ LoginUtils.getUserId(this) + "&status=" + i;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("TeamInfo", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// ll_teaminfo_type is only looked up in init() for types 1 and 3, and this
						// method is only reached from its buttons, so it is set here; hiding it
						// stops a second answer.
						ll_teaminfo_type.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(),
								mJson.getString("msg"), Toast.LENGTH_LONG).show();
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
				Log.d("TeamInfo", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			};
		});
	}

	// 申请加入
	private void applyAddDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否申请加入该球队？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Switching to type 0 makes any later reload read rank from the server and
						// makes setTStat() take the full-access branch.
						type = 0;
						applyAdd();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 请求申请加入数据
	private void applyAdd() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.matchapp.example/api/team/applyUser?tid=" + id + "&uid="
				+ LoginUtils.getUserId(this);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("TeamInfo", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// A successful application closes the screen; the toast still shows
						// because it uses the application context.
						finish();
						Toast.makeText(getApplicationContext(),
								mJson.getString("msg"), Toast.LENGTH_LONG).show();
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
				Log.d("TeamInfo", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			};
		});
	}

	private YzTeamEntity yz;

	// 确认约战
	private void yesYz() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// Posts the challenge id and the two team ids as form body parameters rather than in the
		// query string.
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("ftid", ftid);
		params.addBodyParameter("totid", "" + totid);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.matchapp.example/api/game/confirmyz", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("TeamInfo", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only a successful confirmation opens the success dialog, but the
							// server's msg is toasted for every parsed reply.
							if (mJson.getString("status").equals("1")) {
								msgDialog();
							}
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("TeamInfo", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
					}
				});

	}

	private AlertDialog dlg;

	// 约战成功对话框
	private void msgDialog() {
		// Kept in the dlg field so the close button in onClick() can dismiss it; the layout must
		// be set after show(), once the window exists.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_dialog);

		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);

		tv_text1.setText("约战成功！");
		tv_text2.setText("赶快分享比赛消息给您的小伙伴，");
		tv_text3.setText("让他们来报名参加吧！");
		iv_img1.setImageResource(R.drawable.ic_match_img4);
		LinearLayout ll_lin1 = (LinearLayout) window.findViewById(R.id.ll_lin1);
		LinearLayout ll_lin2 = (LinearLayout) window.findViewById(R.id.ll_lin2);// 分享好友
		ll_lin1.setOnClickListener(this);
		ll_lin2.setOnClickListener(this);

		// Tells listeners of "match_tab" to switch to tab 2 once the challenge is confirmed.
		Intent mIntent = new Intent("match_tab");
		mIntent.putExtra("tab", 2);
		sendBroadcast(mIntent);
	}

	/**
	 * Written only by the broadcast receiver and read in onResume().
	 */
	private boolean isDel = false;

	// 注册广播 接收变化广播
	public void registerBoradcastReceiver() {
		// Registered in onCreate() and unregistered in onDestroy(), so the receiver lives exactly
		// as long as the activity.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("teamdel");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "teamdel" is in the filter; a missing "bool" extra counts as false and leaves
			// the screen open.
			if (intent.getAction().equals("teamdel")) {
				isDel = intent.getBooleanExtra("bool", false);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver(); without it the receiver would outlive the
		// destroyed activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	private IWXAPI api;

	private void wxShare(final int flag) {
		String img = "http://api.matchapp.example/static/images/ic_launcher.png";
		String des = yz.getName()
				+ "应战足球比赛，更多足球消息请进入：www.matchapp.example";
		String title = "我发布了应战了足球比赛,赶快来报名吧！";

		// The API is created and registered on every share, and its reference is kept in a field
		// for the async callback below.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.matchapp.example";
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;

		BitmapUtils bit = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		// The share is sent from the image callback because the message needs a thumbnail; when
		// the icon fails to load nothing is sent.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Copies the loaded bitmap into a fresh ARGB_8888 bitmap and converts that copy to
				// the thumbnail bytes, leaving the loaded bitmap as it was.
				Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, false);
				msg.thumbData = Util.bmpToByteArray(bm, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}

			// Intentionally silent: a failed load cancels the share without feedback.
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {

			}
		});
	}

	/**
	 * Prefixes the current time in milliseconds with the given type, e.g. "webpage" plus that
	 * number, giving each request its own transaction tag; a null type yields the bare number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private Tencent mTencent;

	private void qqShare() {
		String img = "http://api.matchapp.example/static/images/ic_launcher.png";
		String des = yz.getName()
				+ "应战足球比赛，更多足球消息请进入：www.matchapp.example";
		String title = "我发布了应战了足球比赛,赶快来报名吧！";

		// QQ fetches the image from its URL, so unlike the other senders no bitmap is loaded
		// first; no result listener is passed.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		final Bundle bun = new Bundle();
		bun.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

		bun.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		bun.putString(QQShare.SHARE_TO_QQ_SUMMARY, des);
		bun.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
		bun.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://www.matchapp.example");
		bun.putString(QQShare.SHARE_TO_QQ_APP_NAME, "MatchApp");
		Log.e("TeamInfo", img);
		// The summary embeds yz.getName(), so this call depends on the type 3 entry having
		// supplied yz.
		mTencent.shareToQQ(this, bun, null);
	}

	private IWeiboShareAPI sinaApi;

	private void sinaShare() {
		String img = "http://api.matchapp.example/static/images/ic_launcher.png";
		// Weibo needs the bitmap itself, so the message is built inside the load callback, as in
		// wxShare().
		sinaApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		sinaApi.registerApp();

		final ImageObject imageobj = new ImageObject();

		BitmapUtils bit = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				imageobj.setImageObject(bitmap);

				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				TextObject textObject = new TextObject();

				String des = yz.getName()
						+ "应战足球比赛，更多足球消息请进入：www.matchapp.example";
				String title = "我发布了应战了足球比赛,赶快来报名吧！";
				String mUrl = "http://www.matchapp.example";

				// Limits the description to 100 characters: a 120-character text keeps its first
				// 100 plus "...", while exactly 100 also takes this branch and gets "..." appended
				// to the full text.
				if (des.length() < 100) {
					textObject.text = title + "\n" + des + "\n" + mUrl;
				} else {
					textObject.text = title + "\n" + des.subSequence(0, 100)
							+ "..." + "\n" + mUrl;
				}

				textObject.actionUrl = "http://www.matchapp.example";
				textObject.description = "http://www.matchapp.example";

				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobj;

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

				// The current time in milliseconds serves as the request's transaction tag.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				sinaApi.sendRequest(TeamInfoActivity.this, request);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {

			}
		});
	}

	/**
	 * Its local dlg shadows the field, so this share sheet is closed only by its own buttons, not
	 * by the close button in onClick().
	 */
	private void share() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.share_dialog);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Sizes the sheet to 30% of the screen height at full width, e.g. a 1920-pixel-tall screen
		// gives 576 pixels.
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(p);

		ImageView wxbyq = (ImageView) window
				.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The two WeChat buttons differ only in the scene value passed through to the
				// request: 1 here and 0 for the next button.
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
		// QQ分享
		ImageView qq = (ImageView) window.findViewById(R.id.btn_share_qq);
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				qqShare();
			}
		});
		// 新浪分享
		ImageView sina = (ImageView) window.findViewById(R.id.btn_share_sina);
		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				sinaShare();
			}
		});

		// Anchors the sheet to the bottom edge so it rises from below.
		window.setGravity(Gravity.BOTTOM);
	}
}

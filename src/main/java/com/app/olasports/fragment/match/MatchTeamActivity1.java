/*
 * Shows one match, identified by the "gid" intent extra, and lets the user act on it according to
 * their role. Loading runs as a chain of GET callbacks. matchTeam reads the match and its sign-up
 * list, getTeam reads the user's teams and then getRank sets rank, and teamInfo reads the team
 * avatar before setInfo fills the views. The fields mInfo, bms, joinTeam, tInfo and rank are
 * shared along that chain, so setInfo only works once every earlier step has succeeded. Button
 * clicks post a sign-up, a cancelled sign-up or a delete; the first two then rerun the whole chain
 * through matchTeam.
 */
package com.app.olasports.fragment.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.match.MatchSetActivity;
import com.app.olasports.adapter.BmListAdapter;
import com.app.olasports.entity.BmEntity;
import com.app.olasports.entity.MatchInfoEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛报名
 * 
 */
public class MatchTeamActivity1 extends Activity implements View.OnClickListener {
	private Gson gson = new Gson();
	private String gid;
	private ImageView iv_match_share, iv_match_timg, iv_match_uimg;
	private TextView tv_match_gdate, tv_match_tname, tv_match_pname,
			tv_match_money, tv_match_gptype, tv_match_uname, tv_match_phone,
			tv_match_phoneshow, tv_match_time, tv_match_gdesc;
	private GridView gv_match_bm;
	private Button btn_match_button1, btn_match_button2;
	/** 比赛信息 **/
	private MatchInfoEntity mInfo;
	/** 每一个比赛的用户权限，0木有权限，1是管理员，2是可加入的队伍 **/
	private int rank = 0;
	/** 报名比赛的队伍成员列表 **/
	private List<BmEntity> bms;
	/** 我加入的队伍 **/
	private List<TeamEntity> joinTeam;
	/** 比赛队伍信息 **/
	private TeamInfoEntity tInfo;
	/**
	 * Kept as a field so the listeners of the dialog's own buttons can dismiss it.
	 */
	private AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_appoint_fragment);
		// Views must be bound before matchTeam starts, because the callback chain ends in setInfo
		// writing to them.
		init();
		matchTeam();
	}

	private void init() {
		gid = getIntent().getStringExtra("gid");
		iv_match_share = (ImageView) findViewById(R.id.iv_match_share);
		tv_match_gdate = (TextView) findViewById(R.id.tv_match_gdate);
		iv_match_timg = (ImageView) findViewById(R.id.iv_match_timg);
		tv_match_tname = (TextView) findViewById(R.id.tv_match_tname);
		tv_match_pname = (TextView) findViewById(R.id.tv_match_pname);
		tv_match_money = (TextView) findViewById(R.id.tv_match_money);
		tv_match_gptype = (TextView) findViewById(R.id.tv_match_gptype);
		iv_match_uimg = (ImageView) findViewById(R.id.iv_match_uimg);
		tv_match_uname = (TextView) findViewById(R.id.tv_match_uname);
		tv_match_phone = (TextView) findViewById(R.id.tv_match_phone);
		tv_match_phoneshow = (TextView) findViewById(R.id.tv_match_phoneshow);
		tv_match_time = (TextView) findViewById(R.id.tv_match_time);
		tv_match_gdesc = (TextView) findViewById(R.id.tv_match_gdesc);
		gv_match_bm = (GridView) findViewById(R.id.gv_match_bm);
		btn_match_button1 = (Button) findViewById(R.id.btn_match_button1);
		btn_match_button2 = (Button) findViewById(R.id.btn_match_button2);
	}

	private void matchTeam() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of zero makes each GET reach the server instead of the HttpUtils cache,
		// so a reload after signing up shows fresh data.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://sports.example/api/game/getgame?gid="
				+ gid, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw body goes through StringUtils.resultAes before JSON parsing; the same
				// step is used by every request in this class.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					JSONObject jsonObj = mJson.getJSONObject("data");
					// bms is rebuilt on every load, so a reload after a sign-up change replaces
					// the list instead of appending to it.
					bms = new ArrayList<BmEntity>();
					mInfo = gson.fromJson(jsonObj.toString(),
							MatchInfoEntity.class);
					// "bmusers" inside "data" holds the sign-up entries; each one is mapped to a
					// BmEntity with Gson, and an empty array leaves bms empty.
					JSONArray bmJson = jsonObj.getJSONArray("bmusers");
					for (int i = 0; i < bmJson.length(); i++) {
						BmEntity bm = gson.fromJson(bmJson.get(i).toString(),
								BmEntity.class);
						bms.add(bm);
					}
					// The next request starts only after the match parsed; a JSONException stops
					// the chain here and the screen stays unfilled.
					getTeam();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	private void teamInfo(String tid) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sports.example/api/team/teamInfo?tid=" + tid;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" continues to setInfo; any other status leaves the views
					// untouched without a message.
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						tInfo = gson.fromJson(jsonObj.getJSONObject("team")
								.toString(), TeamInfoEntity.class);
						setInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	private void setInfo() {
		// The match date comes as a seconds string; appending "000" makes milliseconds, e.g.
		// "1500000000" becomes 1500000000000L. The same value, formatted as yyyy-MM-dd, feeds
		// DateUtils.getWeek for the weekday suffix.
		tv_match_gdate
				.setText(DateUtils.getDateToString(
						"MM月dd日",
						Long.valueOf(mInfo.getGdate() + "000"))
						+ "星期"
						+ DateUtils.getWeek(DateUtils.getDateToString("yyyy-MM-dd", Long.valueOf(mInfo.getGdate() + "000"))));
		String url = "http://sports.example/uploads/images/team/avatar/"
				+ "original" + tInfo.getAvatar();
		ImageUtils.setRadiusImageViewbg(this, iv_match_timg, url);
		tv_match_tname.setText(mInfo.getTeamname());
		tv_match_pname.setText(mInfo.getPid());
		tv_match_money.setText("￥" + mInfo.getGp_price() + "/小时");
		// gp_type is parsed as an int and used as an index into UrlUtils.gp_type1, so it must lie
		// within that array's bounds.
		tv_match_gptype.setText(UrlUtils.gp_type1[Integer.valueOf(mInfo
				.getGp_type())]);
		url = "http://sports.example/"+mInfo.getUavatar()+"big.png";
		ImageUtils.setRadiusImageViewbg(this, iv_match_uimg, url);
		tv_match_uname.setText(mInfo.getUname());
		tv_match_phone.setText(mInfo.getPhone());
		// Start and end times use the same seconds-to-milliseconds step and are shown as "HH:mm ~
		// HH:mm".
		tv_match_time.setText(DateUtils.dateToStr(
				"HH:mm",
				new Date(Long.valueOf(mInfo.getGtime_start() + "000")))
				+ " ~ "
				+ DateUtils.dateToStr(
						"HH:mm",
						new Date(Long.valueOf(mInfo.getGtime_end() + "000"))));
		if (StringUtils.isNull(mInfo.getGdesc())) {
			tv_match_gdesc.setText("队长什么也没说，有问题请留言~");
		} else {
			tv_match_gdesc.setText(mInfo.getGdesc());
		}
		BmListAdapter bmAdapter = new BmListAdapter(this, bms);
		gv_match_bm.setAdapter(bmAdapter);
		// Button setup depends on rank, which getRank set before teamInfo ran.
		switch (rank) {
		case 0:
			btn_match_button1.setVisibility(View.GONE);
			btn_match_button2.setVisibility(View.GONE);
			break;
		case 1: // 队长
			// The captain may edit or withdraw the match only while bms has at most one entry;
			// with two or more, e.g. size 2, both buttons are hidden.
			if (bms.size() > 1) {
				btn_match_button1.setVisibility(View.GONE);
				btn_match_button2.setVisibility(View.GONE);
			} else {
				btn_match_button1.setText("编辑比赛");
				btn_match_button1.setOnClickListener(this);
				btn_match_button2.setText("取消发布");
				btn_match_button2.setOnClickListener(this);
			}
			break;
		case 2:
			// status becomes 1 if the logged-in user's id matches any sign-up entry; the loop does
			// not stop early, so a duplicate match changes nothing.
			int status = 0;
			for (int i = 0; i < bms.size(); i++) {
				if (LoginUtils.getUserId(getApplicationContext()).equals(
						bms.get(i).getId())) {
					status = 1;
				}
			}
			// A signed-up user gets the cancel label and the phone hint is hidden; otherwise the
			// sign-up label is shown together with the hint.
			if (status == 1) {
				btn_match_button1.setText("取消报名");
				tv_match_phoneshow.setVisibility(View.GONE);
			} else {
				btn_match_button1.setText("报名");
				tv_match_phoneshow.setVisibility(View.VISIBLE);
			}
			btn_match_button1.setOnClickListener(this);
			btn_match_button2.setVisibility(View.GONE);
			break;
		}
	}

	private void getTeam() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// The logged-in user's id selects which teams are listed; the result decides whether the
		// user may sign up for this match.
		String url = "http://sports.example/api/team/myTeamIndex?uid="
				+ LoginUtils.getUserId(this);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						joinTeam = new ArrayList<TeamEntity>();
						JSONObject jsonObj = mJson.getJSONObject("data");
						// "jlist" is read only when "join" is above zero; with zero, joinTeam
						// stays empty.
						int join = jsonObj.getInt("join");
						if (join > 0) {
							JSONArray jlist = jsonObj.getJSONArray("jlist");
							for (int i = 0; i < jlist.length(); i++) {
								TeamEntity te = gson.fromJson(jlist.get(i)
										.toString(), TeamEntity.class);
								joinTeam.add(te);
							}
						}
						// rank must be set before teamInfo, because teamInfo's callback calls
						// setInfo, which reads rank.
						getRank();
						teamInfo(mInfo.getTid());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	private void getRank() {
		// The publisher of the match, whose uid equals the logged-in user's id, gets rank 1;
		// everyone else is checked against joinTeam.
		if (!mInfo.getUid().equals(LoginUtils.getUserId(this))) { // 如果是我发布的一个比赛，那么我就是管理员
			// rank is reset to 0 on each pass and set to 2 when a team id matches mInfo's tid. If
			// joinTeam is empty the loop body never runs, so rank keeps its previous value (0 on
			// first load).
			for (int i = 0; i < joinTeam.size(); i++) {
				rank = 0;
				// 如果找到我的队伍，则我是可报名的队伍，跳出循环
				if (joinTeam.get(i).getId().equals(mInfo.getTid())) {
					rank = 2;
					break;
				}
			}
		} else {
			rank = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_match_button1:
			// For the captain, button1 opens MatchSetActivity with the same gid to edit the match.
			if (rank == 1) {
				startActivity(new Intent(this, MatchSetActivity.class).putExtra("gid", gid));
			}
			if (rank == 2) {
				int status = 0;
				// For a joinable user, the sign-up list is scanned again as in setInfo, so the
				// click toggles between cancelling and signing up. An empty bms makes the click do
				// nothing.
				if (bms.size() > 0) {
					for (int i = 0; i < bms.size(); i++) {
						if (LoginUtils.getUserId(getApplicationContext())
								.equals(bms.get(i).getId())) {
							status = 1;
						}
					}
					if (status == 1) {
						qxbaoming();
					} else {
						baoMing();
					}
				}
			}
			break;
		case R.id.btn_match_button2:
			// Button2 has a listener only when the captain's case in setInfo saw at most one
			// sign-up entry, and this repeats that check before the delete prompt.
			if (bms.size() > 1) {
			} else {
				delDialog();
			}
			break;
		}
	}

	/** 取消报名 **/
	private void qxbaoming() {
		// Posts uid, gid and tid to withdraw the user's sign-up; gid and tid come from the loaded
		// mInfo, so matchTeam must have succeeded first.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("gid", mInfo.getId());
		params.addBodyParameter("tid", mInfo.getTid());
		http.send(HttpRequest.HttpMethod.POST, "http://sports.example/api/game/qxbaoming",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// The page reloads whatever status the reply carries, and the server's
							// "msg" is shown as a toast.
							matchTeam();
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

	private void baoMing() {
		// Same request shape as qxbaoming but to the sign-up endpoint; it reloads the page and
		// shows the server's "msg" afterwards.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid", mInfo.getId());
		params.addBodyParameter("tid", mInfo.getTid());
		http.send(HttpRequest.HttpMethod.POST, "http://sports.example/api/game/baoming",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							matchTeam();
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

	private void delDialog() {
		// The dialog is shown first and its window content is replaced afterwards, so the custom
		// "dialog" layout is what appears; the buttons are looked up in that window.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog);

		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		tv_text1.setText("确认要取消这场比赛吗？");
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog before sending the delete, while cancelling only
				// dismisses it.
				dlg.dismiss();
				delMatch();
			}
		});
	}

	private void delMatch() {
		// Posts only uid and gid; tid is not needed to delete a match.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid", mInfo.getId());
		http.send(HttpRequest.HttpMethod.POST, "http://sports.example/api/game/delgame",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// The activity closes only when status is "1"; the server's "msg" is
							// toasted in either case, so a refused delete leaves the page open
							// with the reason.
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
}

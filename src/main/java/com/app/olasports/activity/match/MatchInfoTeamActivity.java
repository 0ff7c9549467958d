/*
 * Shows one in-team match passed in by the launching screen, fills the header, time, venue and fee
 * fields from it, and loads two lists from the server. init reads the match and starts two
 * asynchronous requests: getTeam works out the user's role in rank and then calls setData to
 * configure the action buttons, and getBm fills the horizontal sign-up list. baoMing posts a
 * sign-up and, on success, reloads that list through getBm. The responses may arrive in any order,
 * since each callback only touches its own views or fields.
 */
package com.app.olasports.activity.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.MatchBmAdapter;
import com.app.olasports.entity.BaoMingEntity;
import com.app.olasports.entity.MatchEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.HorizontalListView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfoTeamActivity extends Activity implements View.OnClickListener {
	private TextView tv_minfo_button1, tv_minfo_button2, tv_info_title,
			tv_minfo_fname;
	private TextView tv_minfo_uname, tv_minfo_phone, tv_minfo_phone1,
			tv_minfo_time, tv_minfo_gp, tv_minfo_gptype;
	private TextView tv_minfo_desc, tv_minfo_site, tv_minfo_money;
	private ImageView iv_minfo_uimg, iv_minfo_fimg;
	private MatchEntity match;
	private BitmapUtils bit;
	private AlertDialog dlg, mDlg;
	private Gson gson = new Gson();
	private String totid = "";
	private List<TeamEntity> joinTeam, addTeam;
	private int rank = 0;// 用户身份：1 比赛发起人，2 本队队员，3/4 其他球队，0 未登录
	private HorizontalListView hlv_list1;
	private List<BaoMingEntity> bms;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchinfo_activity1);
		init();
	}

	// 初始化
	private void init() {
		// Every later step dereferences match, so the launching intent must carry a serializable
		// "match" extra or init fails on its first use.
		match = (MatchEntity) getIntent().getSerializableExtra("match");
		bit = new BitmapUtils(this);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		iv_minfo_uimg = (ImageView) findViewById(R.id.iv_minfo_uimg);
		tv_minfo_uname = (TextView) findViewById(R.id.tv_minfo_uname);
		tv_minfo_phone = (TextView) findViewById(R.id.tv_minfo_phone);
		tv_minfo_phone1 = (TextView) findViewById(R.id.tv_minfo_phone1);
		tv_minfo_time = (TextView) findViewById(R.id.tv_minfo_time);
		tv_minfo_gp = (TextView) findViewById(R.id.tv_minfo_gp);
		tv_minfo_site = (TextView) findViewById(R.id.tv_minfo_site);
		tv_minfo_money = (TextView) findViewById(R.id.tv_minfo_money);

		tv_minfo_gptype = (TextView) findViewById(R.id.tv_minfo_gptype);
		tv_minfo_gptype = (TextView) findViewById(R.id.tv_minfo_gptype);
		tv_minfo_desc = (TextView) findViewById(R.id.tv_minfo_desc);
		tv_minfo_button1 = (TextView) findViewById(R.id.tv_minfo_button1);
		tv_minfo_button2 = (TextView) findViewById(R.id.tv_minfo_button2);

		tv_info_title.setText("队内比赛");
		// The creator avatar URL is the stored avatar path with "big.png" appended; on success the
		// bitmap is rounded before display, and on failure the view keeps whatever the layout set.
		String imgurl = "http://app.example/" + match.getUavatar() + "big.png";
		bit.display(iv_minfo_uimg, imgurl, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				Bitmap imageBitmap = ImageUtils.toRoundBitmap(bitmap);
				container.setImageBitmap(imageBitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {

			}
		});
		tv_minfo_uname.setText(match.getUname());
		// The dates are stored as Unix seconds, so appending "000" to the string makes
		// milliseconds (for example "1500000000" becomes 1500000000000L); a non-numeric value
		// makes Long.valueOf throw.
		String time = "星期"
				+ DateUtils.getWeek(DateUtils.getDateToString("yyyy-MM-dd",
						Long.valueOf(match.getGdate() + "000")))
				+ "  "
				+ DateUtils.getDateToString("MM月dd日",
						Long.valueOf(match.getGdate() + "000"))
				+ "  "
				+ DateUtils.getDateToString("HH:mm",
						Long.valueOf(match.getGtime_start() + "000"))
				+ "~"
				+ DateUtils.getDateToString("HH:mm",
						Long.valueOf(match.getGtime_end() + "000"));
		tv_minfo_time.setText(time);
		// gp and gp_type are parsed and used as array indexes, so a value outside the bounds of
		// UrlUtils.gp1 or gp_type1 throws.
		tv_minfo_gp.setText(UrlUtils.gp1[Integer.valueOf(match.getGp())]);
		tv_minfo_site.setText(match.getPid());
		tv_minfo_money.setText("费用:  ￥" + match.getGp_price() + "/小时");
		tv_minfo_gptype
				.setText(UrlUtils.gp_type1[Integer.valueOf(match.getGp_type())]);

		tv_minfo_desc.setText(match.getGdesc());

		iv_minfo_fimg = (ImageView) findViewById(R.id.iv_minfo_fimg);
		tv_minfo_fname = (TextView) findViewById(R.id.tv_minfo_fname);
		tv_minfo_fname.setText(match.getTeamname());
		imgurl = "http://app.example/uploads/images/team/avatar/original" + match.getAvatar();
		ImageUtils.setRadiusImageViewbg(this, iv_minfo_fimg, imgurl);
		hlv_list1 = (HorizontalListView) findViewById(R.id.hlv_list1);
		// Both requests run concurrently; neither depends on the other's result.
		getTeam();
		getBm(0);
	}

	// 设置按钮
	private void setData() {
		// Only rank 2, a member of the match's own team, gets a visible sign-up button; the
		// creator (1), other teams (3/4) and logged-out users (0) see no buttons, and button2 is
		// hidden in every branch.
		if (rank == 1) {
			tv_minfo_button1.setVisibility(View.GONE);
			tv_minfo_button2.setVisibility(View.GONE);
		} else if (rank == 2) {
			tv_minfo_button1.setText("报名");
			tv_minfo_button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					baoMing();
				}
			});
			tv_minfo_button2.setVisibility(View.GONE);
		} else {
			tv_minfo_button1.setVisibility(View.GONE);
			tv_minfo_button2.setVisibility(View.GONE);
		}
	}
	
	private void baoMing(){
		// The sign-up sends the logged-in user id with the match id and the match's team id.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid", match.getId());
		params.addBodyParameter("tid", match.getTid());
		http.send(HttpRequest.HttpMethod.POST,"http://app.example/api/game/baoming", params,new RequestCallBack<String>(){
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response body goes through StringUtils.resultAes before it is parsed as
				// JSON.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("devlog", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" refreshes the sign-up list, but the server's msg is toasted
					// for any response that parses.
					if (mJson.getString("status").equals("1")){
						getBm(0);
					}
					Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					// A malformed response is only logged, so the user gets no toast.
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("devlog", "msg:"+msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
		
	}
	// 报名列表
		private void getBm(int i) {
			HttpUtils http = new HttpUtils();
			String url = "";
			// Callers pass 0, which builds the query from the match's team id and match id.
			if (i == 0) {
				url = "http://app.example/api/game/getbaoming?tid=" + match.getTid()
						+ "&gid=" + match.getId();
				Log.d("devlog", url);
			}
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result.toString());
					try {
						Log.d("devlog", "result" + result);
						JSONObject mJson = new JSONObject(result);
						JSONObject jsonObj = mJson.getJSONObject("data");
						JSONArray jsonArr = jsonObj.getJSONArray("list");
						// Each response builds a new list and a new adapter, so a refresh after
						// signing up replaces the old contents instead of appending to them.
						bms = new ArrayList<BaoMingEntity>();
						for (int i = 0; i < jsonArr.length(); i++) {
							BaoMingEntity mte = gson.fromJson(jsonArr.get(i)
									.toString(), BaoMingEntity.class);
							bms.add(mte);
						}
						MatchBmAdapter mhAdapter = new MatchBmAdapter(
								getApplicationContext(), bms);
						hlv_list1.setAdapter(mhAdapter);
						mhAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("devlog", "msg:" + msg);
					Toast.makeText(getApplicationContext(), "网络无响应",
							Toast.LENGTH_LONG).show();
				}
			});
		}

	// 消息dialog
	private void msgDialog(String str) {
		// The dialog is shown before its window content is replaced, because AlertDialog creates
		// its window views on show and would otherwise override the custom layout.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_dialog);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);

		// The argument picks one of three message sets ("1", "2" or "3"); any other value leaves
		// the layout's default texts and image.
		if (str.equals("1")) {
			tv_text1.setText("约战报名成功！");
			tv_text2.setText("您已成功报名本次约战比赛！");
			tv_text3.setText("赶快分享给您的小伙伴吧！");
			iv_img1.setImageResource(R.drawable.ic_match_img5);
		} else if (str.equals("2")) {
			// tv_text4 is looked up only in the "2" case, the only branch that writes to it.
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
		}

		LinearLayout ll_lin1 = (LinearLayout) window
				.findViewById(R.id.ll_lin1);
		LinearLayout ll_lin2 = (LinearLayout) window
				.findViewById(R.id.ll_lin2);
		// Both buttons route to this activity's onClick, which closes the dialog only for ll_lin1.
		ll_lin1.setOnClickListener(this);
		ll_lin2.setOnClickListener(this);
	}

	private void getTeam() {
		// Logged-out users skip the request entirely and get rank 0.
		if (LoginUtils.getLoginType(this)) {
			// When the logged-in user created the match, rank becomes 1 without a network call.
			if (!LoginUtils.getUserId(this).equals(match.getUid())) {
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, "http://app.example/api/team/myTeamIndex?uid="
						+ LoginUtils.getUserId(getApplicationContext()),
						new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = StringUtils.resultAes(responseInfo.result
										.toString());
								try {
									Log.d("devlog", "result" + result);
									JSONObject mJson = new JSONObject(result);
									if (mJson.getString("status").equals("1")) {

										JSONObject jsonObj = mJson
												.getJSONObject("data");
										int join = jsonObj.getInt("join");
										int add = jsonObj.getInt("add");
										joinTeam = new ArrayList<TeamEntity>();
										if (join > 0) {
											JSONArray jlist = jsonObj
													.getJSONArray("jlist");
											for (int i = 0; i < jlist.length(); i++) {
												TeamEntity te = gson.fromJson(jlist
														.get(i).toString(),
														TeamEntity.class);
												// A joined team whose id equals the match's team id
												// sets rank 2, and no later entry can lower it.
												// Others set 4 unless 2 is already set; for jlist
												// [A, B] with B matching, A sets 4 and B then sets
												// 2.
												if (te.getId().equals(
														match.getTid())) {
													rank = 2;
												} else if (rank != 2) {
													rank = 4;
												}
												joinTeam.add(te);
											}
										}
										addTeam = new ArrayList<TeamEntity>();
										if (add > 0) {

											// Having any entries in alist lifts rank from 4 to 3
											// but never overrides 2, so the priority is 2, then 3,
											// then 4. If join and add are both 0, rank keeps its
											// previous value (0 on first load).
											if (rank != 2) {
												rank = 3;
											}
											JSONArray alist = jsonObj
													.getJSONArray("alist");
											for (int i = 0; i < alist.length(); i++) {
												TeamEntity te = gson.fromJson(alist
														.get(i).toString(),
														TeamEntity.class);
												addTeam.add(te);
											}
										}
										// The whole data object is cached under "Match_getteam"
										// after both lists are built.
										SaveUtils.save(getApplicationContext(),
												"Match_getteam",
												jsonObj.toString());
										// setData runs only when status is "1"; for other
										// statuses, and on parse or network failure, the buttons
										// keep their layout defaults.
										setData();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};

							@Override
							public void onFailure(HttpException error, String msg) {
								Log.d("devlog", "msg:" + msg);
								Toast.makeText(getApplicationContext(),
										"网络无响应", Toast.LENGTH_LONG).show();
							}
						});
			} else {
				rank = 1;
				setData();
			}
		} else {
			rank = 0;
			setData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lin1:
			// dlg is the last dialog created by msgDialog, so this assumes one has been shown;
			// clicks from ll_lin2 fall to default and do nothing.
			this.dlg.dismiss();
			break;
		default:
			break;
		}
	}
}

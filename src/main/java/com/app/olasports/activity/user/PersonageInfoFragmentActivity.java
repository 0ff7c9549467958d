/*
 * Shows a player's profile page and acts differently for the logged-in user and for anyone else.
 * If the id in the "id" extra matches the logged-in user, the header icons open settings, messages
 * and profile editing; otherwise they become a recruit action and a direct chat. onCreate wires
 * the views, builds both tab fragments and sends two GET requests. One fills the header and stores
 * three stats in the "mymatch" preferences; each of its outcomes then shows the current tab. The
 * other loads the viewer's own teams into joinTeam and addTeam, which the recruit dialog later
 * reads. Tab state lives in Type, and tapping the already selected match tab opens a match-type
 * popup whose choice is broadcast.
 */
package com.app.olasports.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.news.NewsMsgChatActivity;
import com.app.olasports.adapter.MatchTypeAdapter;
import com.app.olasports.adapter.TeamListDialogAdapter;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.fragment.my.MyFindFragment;
import com.app.olasports.fragment.my.MyMatchFragment;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonageInfoFragmentActivity extends FragmentActivity implements OnClickListener {

	private PopupWindow pop;
	private Intent intent;
	private ImageView iv_my_set;
	private ImageView iv_update;
	private ImageView iv_news;
	/**
	 * Teams from the "alist" array of the team response, each marked rank "2"; stays null until
	 * getTeam gets status 1, and recruitDialog treats null like an empty list.
	 */
	private List<TeamEntity> addTeam;
	/**
	 * Teams from the "jlist" array, each marked rank "1"; rebuilt together with addTeam.
	 */
	private List<TeamEntity> joinTeam;
	private ListView pList;
	private FragmentManager fm;
	private Button but_my_age;
	private Button but_my_kg;
	private PersonageEntity personage;
	private String uid;
	private BitmapUtils bit;
	private ImageView iv_psersonage_img;
	private LinearLayout ll_team_lin1;
	private LinearLayout ll_team_lin2;
	private Fragment matchFragment;
	private Fragment findFragment;
	private Button but_my_height;
	/**
	 * Selected tab tag, "match" or "find"; starts on match and decides both which fragment
	 * showFragments shows and what a tap on the first tab does.
	 */
	private String Type = "match";
	private Gson gson = new Gson();
	private TextView tv_text1;
	private TextView tv_text2;
	private View wire1;
	private View wire2;
	private TextView tv_my_name;
	private TextView tv_my_type;
	private ImageView v_tag;
	private Button but_my_news;
	// 比赛类型
	private int gtype = 0;
	/**
	 * Kept in a field so the list's item listener, created before the dialog finishes setting up,
	 * can dismiss it.
	 */
	private AlertDialog dlg;
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home_activity);
		fm = getSupportFragmentManager();
		uid = getIntent().getStringExtra("id");
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
		tv_my_type = (TextView) findViewById(R.id.tv_my_type);
		wire1 = findViewById(R.id.wire1);
		wire2 = findViewById(R.id.wire2);
		v_tag = (ImageView) findViewById(R.id.v_tag);
		but_my_news = (Button) findViewById(R.id.but_my_news);
		iv_my_set = (ImageView) findViewById(R.id.iv_my_set);
		iv_update = (ImageView) findViewById(R.id.iv_update);
		iv_news = (ImageView) findViewById(R.id.iv_news);
		ll_team_lin1 = (LinearLayout) findViewById(R.id.ll_team_lin1);
		ll_team_lin2 = (LinearLayout) findViewById(R.id.ll_team_lin2);
		// Own profile: the three header icons share the activity-level onClick below; for another
		// user they get separate listeners instead.
		if (uid.equals(LoginUtils.getUserId(this))) {
			iv_my_set.setOnClickListener(this);
			iv_update.setOnClickListener(this);
			iv_news.setOnClickListener(this);
		} else {
			// Viewing someone else hides settings and the message-count button, turns the edit
			// icon into a recruit action, and turns the news icon into a chat that carries this
			// uid as "send_uid".
			iv_my_set.setVisibility(View.GONE);
			findViewById(R.id.tv_my_set).setVisibility(View.GONE);
			iv_update.setImageResource(R.drawable.ic_personage_add);
			((TextView) findViewById(R.id.tv_my_update)).setText("招募");
			iv_news.setImageResource(R.drawable.ic_personage_news2);
			but_my_news.setVisibility(View.GONE);
			iv_update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					recruitDialog();
				}
			});
			iv_news.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					intent = new Intent(getApplicationContext(), NewsMsgChatActivity.class);
					intent.putExtra("send_uid", uid);
					startActivity(intent);
				}
			});
		}
		iv_psersonage_img = (ImageView) findViewById(R.id.iv_psersonage_img);
		// ............按钮控件.......................
		but_my_height = (Button) findViewById(R.id.but_my_height);
		but_my_kg = (Button) findViewById(R.id.but_my_kg);
		but_my_age = (Button) findViewById(R.id.but_my_age);

		bit = new BitmapUtils(this);
		ll_team_lin1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the first tab while find is shown just switches back; tapping it while
				// match is already selected opens the match-type popup below the tab instead.
				if (!Type.equals("match")) {
					Type = "match";
					showFragments(Type);
				} else {
					openPopuWindow();
					pop.showAsDropDown(v);
				}
			}
		});

		ll_team_lin2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Type = "find";
				showFragments(Type);
			}
		});
		// Opened here, before getPersonage runs, because that request's success callback writes
		// into it.
		sp = getSharedPreferences("mymatch", Context.MODE_PRIVATE);
		// initTab must come before either request, since their callbacks call showFragments, which
		// needs both fragments; initPopuWindow sets pList, which openPopuWindow needs.
		initTab();
		getPersonage();
		initPopuWindow();
		getTeam();
	}

	private void initTab() {
		matchFragment = new MyMatchFragment();
		findFragment = new MyFindFragment();
	}

	/**
	 * Replaces the container with the fragment for tag, registered under that tag, then colours
	 * the chosen tab's label and underline blue and greys the other. The arguments carry the
	 * viewed uid and are set only while the fragment is not added.
	 */
	private void showFragments(String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		if (tag.equals("match") && !matchFragment.isAdded()) {
			matchFragment.setArguments(bundle);
		}
		if (tag.equals("find") && !findFragment.isAdded()) {
			findFragment.setArguments(bundle);
		}
		trans.replace(R.id.fl_find_layout, getFragmentByTag(tag), tag);
		// Allowing state loss lets this run from network callbacks that may arrive after the
		// activity's state was saved; a commit lost that way is accepted.
		trans.commitAllowingStateLoss();
		if (tag.equals("match")) {
			tv_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_blue));
			v_tag.setImageResource(R.drawable.ic_site_img1);
			tv_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if (tag.equals("find")) {
			tv_text1.setTextColor(getResources().getColor(R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			v_tag.setImageResource(R.drawable.ic_site_img1);
			tv_text2.setTextColor(getResources().getColor(R.color.text_blue));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_blue));
		}
	}

	/**
	 * Only bound for the logged-in user's own profile. personage goes out as the "user" extra and
	 * is still null if the profile request has not succeeded yet.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_set:
			intent = new Intent(this, PersonageSetActivity.class);
			intent.putExtra("set", true);
			intent.putExtra("user", personage);
			startActivity(intent);
			break;
		case R.id.iv_news:
			intent = new Intent(this, MyNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_update:
			intent = new Intent(this, PersonageInfoActivity.class);
			intent.putExtra("user", personage);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 获取个人详细信息
	private void getPersonage() {
		// A cache expiry of 0 makes every visit fetch fresh data. The response body goes through
		// StringUtils.resultAes before it is parsed as JSON.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://app.example/api/user/data/" + uid, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Every outcome ends in showFragments(Type): success, a status other than "1",
					// a JSON error or a network failure. So the tab content appears even when the
					// header cannot be filled.
					if (mJson.getString("status").equals("1")) {
						personage = gson.fromJson(mJson.getString("data"), PersonageEntity.class);
						but_my_age.setText(personage.getAge() + "Age");
						but_my_kg.setText(personage.getWeight() + "kg");
						tv_my_name.setText(personage.getName());
						// position is a 1-based index into UrlUtils.locations, so position "1"
						// reads locations[0].
						tv_my_type.setText(UrlUtils.locations[Integer.valueOf(personage.getPosition()) - 1] + "，" + personage.getJersey_num() + "号，" + personage.getArea_name());
						Log.d("jack", UrlUtils.locations[Integer.valueOf(personage.getPosition()) - 1] + "，" + personage.getJersey_num() + "号，" + personage.getArea_name());
						but_my_height.setText(personage.getHeight() + "cm");
						but_my_news.setText(personage.getMsg());
						// Saved in the "mymatch" preferences so these values stay after this
						// request finishes.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("appearance", personage.getAppearance());
						editor.putString("goal", personage.getGoal());
						editor.putString("best", personage.getBest());
						editor.commit();
						// The avatar URL is the server path from the profile with "big.png"
						// appended.
						bit.display(iv_psersonage_img, "http://app.example/" + personage.getAvatar() + "big.png", new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
								// The downloaded bitmap is cropped round by ImageUtils and set by
								// hand, in place of the library's default display.
								Bitmap imageBitmap = ImageUtils.toRoundBitmap(bitmap);
								iv_psersonage_img.setImageBitmap(imageBitmap);
							}

							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {

							}
						});
						showFragments(Type);
					} else {
						showFragments(Type);
						Toast.makeText(getApplicationContext(), mJson.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showFragments(Type);
				}
			}

			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + error.getMessage());
				showFragments(Type);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Any tag other than "match" or "find" returns null.
	 */
	private Fragment getFragmentByTag(String tag) {
		return "match".equals(tag) ? matchFragment : "find".equals(tag) ? findFragment : null;
	}

	/**
	 * Builds the popup once. The empty background drawable, together with outside-touchable and
	 * focusable, lets a tap outside or the back key dismiss it.
	 */
	private void initPopuWindow() {
		WindowManager wm = this.getWindowManager();
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow1, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pList = (ListView) view.findViewById(R.id.lv_list);
	}

	/**
	 * Fills the list from StringUtils.gtype on every open. Picking row n stores n in gtype, writes
	 * that label on the first tab and broadcasts it as the int extra "gtype" of a "my_match"
	 * intent; for example, row 2 sends gtype 2.
	 */
	private void openPopuWindow() {
		MatchTypeAdapter adapter = new MatchTypeAdapter(this, StringUtils.gtype);
		pList.setAdapter(adapter);
		pList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pop.dismiss();
				gtype = position;
				tv_text1.setText(StringUtils.gtype[position]);
				Intent mIntent = new Intent("my_match");
				mIntent.putExtra("gtype", gtype);
				sendBroadcast(mIntent);
			}
		});
	}

	// 获取球队接口
	private void getTeam() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// Queries with the logged-in user's id, not the viewed uid, so both lists hold the
		// viewer's own teams, which the recruit dialog offers.
		String url = "http://app.example/api/team/myTeamIndex?uid=" + LoginUtils.getUserId(PersonageInfoFragmentActivity.this);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// The lists are recreated only on status "1". After any other status, a
						// JSON error or a network failure they keep their earlier value, which
						// starts out null.
						addTeam = new ArrayList<TeamEntity>();
						joinTeam = new ArrayList<TeamEntity>();
						JSONObject jsonObj = mJson.getJSONObject("data");
						int join = jsonObj.getInt("join");
						int add = jsonObj.getInt("add");
						// The join and add counts decide whether each array is read at all; a
						// count of 0 leaves that list empty and does not need the array key.
						if (join > 0) {
							JSONArray jlist = jsonObj.getJSONArray("jlist");
							for (int i = 0; i < jlist.length(); i++) {
								TeamEntity te = gson.fromJson(jlist.get(i).toString(), TeamEntity.class);
								te.setRank("1");
								joinTeam.add(te);
							}
						}
						if (add > 0) {
							JSONArray alist = jsonObj.getJSONArray("alist");
							for (int i = 0; i < alist.length(); i++) {
								TeamEntity te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
								te.setRank("2");
								addTeam.add(te);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * With no fetched teams it shows a toast, and with exactly one team it recruits into that team
	 * at once. With more it shows a dialog at the bottom and recruits into the tapped team; for
	 * example, with two teams, tapping row 1 calls recruit(addTeam.get(1).getId()).
	 */
	private void recruitDialog() {
		if (addTeam != null && addTeam.size() > 0) {
			if (addTeam.size() != 1) {
				dlg = new AlertDialog.Builder(PersonageInfoFragmentActivity.this).create();
				// show() must come before setContentView, because AlertDialog installs its own
				// content when first shown and would replace a layout set earlier.
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.list);
				ListView list = (ListView) window.findViewById(R.id.list);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dlg.dismiss();
						recruit(addTeam.get(position).getId());
					}
				});
				TeamListDialogAdapter dadapter = new TeamListDialogAdapter(PersonageInfoFragmentActivity.this, addTeam);
				list.setAdapter(dadapter);
				window.setGravity(Gravity.BOTTOM);
			} else {
				recruit(addTeam.get(0).getId());
			}
		} else {
			Toast.makeText(PersonageInfoFragmentActivity.this, "您还未创建过球队！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the server to add the viewed uid (add_uid) to team tid for the logged-in user. Whatever
	 * the status, the server's msg is shown as a toast.
	 */
	private void recruit(String tid) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://app.example/api/team/RecruitUser?uid=" + LoginUtils.getUserId(PersonageInfoFragmentActivity.this) + "&tid=" + tid + "&add_uid=" + uid;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {

					}
					Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a team's detail screen, with four tabs that swap fragments in one container and a header
 * image fetched from the server. init wires the views and writes the incoming team id and recruit
 * flag to the "team_tid" preferences. It then shows the first tab, prepares the match-type popup
 * and requests the team info. The response fills tInfo, tSat and rank (rank is also saved to
 * preferences) and the background image. tInfo and rank then gate the tactics button. Tapping the
 * fourth tab while it is already selected opens a popup whose choice is passed as a Message to the
 * Handler registered through setHandler.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.MatchTypeAdapter;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.entity.TeamStatisticsEntity;
import com.app.olasports.fragment.team.TeamInfoFragment;
import com.app.olasports.fragment.team.TeamMatchFragment;
import com.app.olasports.fragment.team.TeamPhotoFragment;
import com.app.olasports.fragment.team.TeamPlayerFragment;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

//球队数据
public class TeamDataActivity extends FragmentActivity implements View.OnClickListener{

	private FragmentManager fm;
	private Fragment teamInfoFragment;
	private Fragment teamPhotoFragment;
	private Fragment teamPlayerFragment;
	
	/**
	 * Tag of the selected tab: "info", "player", "photo" or "before". It also decides whether
	 * tapping the fourth tab switches to it or opens the filter popup.
	 */
	private String TYPE = "info";
	private Fragment teamMatchFragment;
	
	
	private LinearLayout ll_tdata_lin1;
	private LinearLayout ll_tdata_lin2;
	private LinearLayout ll_tdata_lin3;
	private LinearLayout ll_tdata_lin4;
	
	private TextView tv_tdata_text1;
	private TextView tv_tdata_text2;
	private TextView tv_tdata_text3;
	private TextView tv_tdata_text4;
	
	private View wire1;
	private View wire2;
	private View wire3;
	private View wire4;
	private PopupWindow pop;
	private ListView pList;

	private SharedPreferences sp;
	private String tid;
	private boolean recruit = false;
	private ImageView iv_tdata_tactics;
	private Intent intent;
	private TeamInfoEntity tInfo;
	private Gson gson = new Gson();
	private ImageView iv_tdata_bg;
	private TeamStatisticsEntity tSat;
	/**
	 * Server-supplied rank; when the board is not public, only rank 2 may open the tactics screen.
	 */
	private int rank;
	/**
	 * Index into gt of the last picked match type, 0 to 2.
	 */
	private int gtype = 0;
	private String[] gt = {"全部比赛","队内比赛","球队约赛"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_data_activity);
		
    	init();
	}
	
	private void init() {
		fm = this.getSupportFragmentManager();
		
		teamInfoFragment = new TeamInfoFragment();
		
		teamPhotoFragment = new TeamPhotoFragment();
		
		teamPlayerFragment= new TeamPlayerFragment();
		
		teamMatchFragment = new TeamMatchFragment();
		
		iv_tdata_bg = (ImageView) findViewById(R.id.iv_tdata_bg);
		
		iv_tdata_tactics = (ImageView) findViewById(R.id.iv_tdata_tactics);
		//球队简介
		ll_tdata_lin1 = (LinearLayout) findViewById(R.id.ll_tdata_lin1);
		//球员风采
		ll_tdata_lin2 = (LinearLayout) findViewById(R.id.ll_tdata_lin2);
		//球队花絮
		ll_tdata_lin3 = (LinearLayout) findViewById(R.id.ll_tdata_lin3);
		//赛前情报/赛程表
		ll_tdata_lin4 = (LinearLayout) findViewById(R.id.ll_tdata_lin4);
		
		tv_tdata_text1 = (android.widget.TextView) findViewById(R.id.tv_tdata_text1);
		tv_tdata_text2 = (android.widget.TextView) findViewById(R.id.tv_tdata_text2);
		tv_tdata_text3 = (android.widget.TextView) findViewById(R.id.tv_tdata_text3);
		tv_tdata_text4 = (android.widget.TextView) findViewById(R.id.tv_tdata_text4);

		wire1 = findViewById(R.id.wire1);
		wire2 = findViewById(R.id.wire2);
		wire3 = findViewById(R.id.wire3);
		wire4 = findViewById(R.id.wire4);
		
		iv_tdata_tactics.setOnClickListener(this);
		
		ll_tdata_lin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TYPE = "info";
				showFragments(TYPE);
			}
		});
		
		ll_tdata_lin2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TYPE = "player";
				showFragments(TYPE);
			}
		});

		ll_tdata_lin3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TYPE = "photo";
				showFragments(TYPE);
			}
		});

		ll_tdata_lin4.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The first tap on this tab switches to it; a second tap while it is showing
				// rebuilds the list and drops the popup below the tab.
				if (TYPE.equals("before")) {
					openPopuWindow();
					pop.showAsDropDown(v);
				}else{
					TYPE = "before";
					showFragments(TYPE);
				}
			}
		});
		tid = getIntent().getStringExtra("id");
		recruit = getIntent().getBooleanExtra("recruit", false);
		// The team id and recruit flag are persisted under the keys "tid" and "recruit"; rank
		// joins them later, once the team info response arrives. commit() writes synchronously.
		sp = getSharedPreferences("team_tid",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tid", tid);
		editor.putBoolean("recruit", recruit);
		editor.commit();
		
		showFragments(TYPE);
		// The popup must exist before the fourth tab can be tapped a second time, because
		// openPopuWindow and showAsDropDown use pop and pList.
		initPopuWindow();
		teamInfo();
	}

	private void teamInfo() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each call fetch fresh data rather than a cached response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sportsclub.example/api/team/teamInfo?uid="+LoginUtils.getUserId(this) +"&tid=" + tid;
		Log.e("jack", "aaaaa:" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body is passed through StringUtils.resultAes before JSON parsing. Only
				// status "1" is handled; any other status changes nothing, and a JSONException is
				// only printed.
				String result = StringUtils
						.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack","result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						tInfo = gson.fromJson(jsonObj.getJSONObject("team").toString(), TeamInfoEntity.class);
						tSat = gson.fromJson( jsonObj.getJSONObject("statistics").toString(), TeamStatisticsEntity.class);
						rank = jsonObj.getInt("rank");
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("rank", rank);
						editor.commit();
						// The cover value from the team object is appended directly to the base
						// image path.
						String url = "http://sportsclub.example/uploads/images/team/img/medium" + tInfo.getCover();
						ImageUtils.setImageViewbg(getApplicationContext(), iv_tdata_bg, url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应",Toast.LENGTH_LONG).show();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tdata_tactics:
			// tInfo stays null until teamInfo's response has been parsed, so taps before then do
			// nothing.
			if (tInfo == null) {
				break;
			}
			// A show_board of "1" opens tactics for everyone; otherwise only rank 2 does. For
			// example, show_board "0" with rank 1 shows the toast. Integer.valueOf throws
			// NumberFormatException if the id is not numeric.
			if (tInfo.getShow_board().equals("1")) {
				intent = new Intent(this,TacticsActivity.class);
				intent.putExtra("tid",Integer.valueOf(tInfo.getId()));
				intent.putExtra("rank", rank);
				startActivity(intent);
			}else {
				if (rank == 2) {
					intent = new Intent(this,TacticsActivity.class);
					intent.putExtra("tid",Integer.valueOf(tInfo.getId()));
					intent.putExtra("rank", rank);
					startActivity(intent);
				}else {
					Toast.makeText(getApplicationContext(), "非球员或队长不可见！",Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void initPopuWindow() {
		WindowManager wm = this.getWindowManager();
		// The popup is a quarter of the display width; on a 1080-pixel-wide screen that is 270
		// pixels.
		int width = wm.getDefaultDisplay().getWidth();
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow1, null);
		pop = new PopupWindow(view, width / 4,
				LayoutParams.WRAP_CONTENT, false);
		// Giving the popup a background drawable, together with setOutsideTouchable, lets a touch
		// outside it dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pList = (ListView) view.findViewById(R.id.lv_list);
	}
	
	private void openPopuWindow() {
		MatchTypeAdapter adapter = new MatchTypeAdapter(this,gt);
		pList.setAdapter(adapter);
		pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// For example, picking position 2 labels the tab "球队约赛" and sends what=1 with
				// obj=2 (autoboxed). setHandler must have been called before any item is picked.
				pop.dismiss();
				gtype = position;
				tv_tdata_text4.setText(gt[position]);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = gtype;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * replace swaps the cached fragment instance into the container under the tag. The selected
	 * tab then gets blue text and a blue underline, and the other three get gray text and a
	 * transparent ("lucency") underline.
	 */
	private void showFragments(String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		trans.replace(R.id.fl_tdata_layout, getFragmentByTag(tag),tag);
		trans.commit();
		if (tag.equals("info")) {
			tv_tdata_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_tdata_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text3.setTextColor(getResources().getColor(R.color.text_gray1));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text4.setTextColor(getResources().getColor(R.color.text_gray1));
			wire4.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if (tag.equals("player")) {
			tv_tdata_text1.setTextColor(getResources().getColor(R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text2.setTextColor(getResources().getColor(R.color.text_blue));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_tdata_text3.setTextColor(getResources().getColor(R.color.text_gray1));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text4.setTextColor(getResources().getColor(R.color.text_gray1));
			wire4.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if (tag.equals("photo")) {
			tv_tdata_text1.setTextColor(getResources().getColor(R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text3.setTextColor(getResources().getColor(R.color.text_blue));
			wire3.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_tdata_text4.setTextColor(getResources().getColor(R.color.text_gray1));
			wire4.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if (tag.equals("before")) {
			tv_tdata_text1.setTextColor(getResources().getColor(R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text3.setTextColor(getResources().getColor(R.color.text_gray1));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_tdata_text4.setTextColor(getResources().getColor(R.color.text_blue));
			wire4.setBackgroundColor(getResources().getColor(R.color.text_blue));
		}
	}

	/**
	 * Returns one of the four instances created in init, so switching back to a tab reuses the
	 * same fragment object. Tags other than the four known ones yield null.
	 */
	private Fragment getFragmentByTag(String tag){
		Fragment fragment = null;
		if("info".equals(tag)){
			fragment = teamInfoFragment;
		}else if ("photo".equals(tag)) {
			fragment = teamPhotoFragment;
		}else if ("player".equals(tag)) {
			fragment = teamPlayerFragment;
		}else if ("before".equals(tag)) {
			fragment = teamMatchFragment;
		}
		return fragment;
	}

	/**
	 * Supplied from outside through setHandler; it is the only receiver of match-type selections
	 * made in the popup.
	 */
	private Handler handler;
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}

}

/*
 * Shows the signed-in user's teams (or, when the intent extra "bool" is true, those of the uid
 * passed in the intent) in two horizontal lists. It also hosts a bottom menu that leads to other
 * screens. On start, init() fills the lists from the JSON cached under "Team". Each onResume then,
 * for a logged-in user, calls getTeam(), which refreshes the lists from the server and re-caches
 * them, and getRank(), which stores a server status code in rank. rankDialog() reads rank and the
 * combined teamData list to decide whether a match can be created and for which team. The menu's
 * photo item starts a camera or gallery request whose image path goes through filePath to
 * onActivityResult.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.find.FindActivity;
import com.app.olasports.activity.find.FindPostActivity;
import com.app.olasports.activity.match.MatchActivity;
import com.app.olasports.activity.match.MatchAddActivity;
import com.app.olasports.activity.nearby.NearbyMapActivity;
import com.app.olasports.activity.nearby.NearbyTeamActivity;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.activity.user.PersonageActivity;
import com.app.olasports.activity.user.PersonageSetActivity;
import com.app.olasports.adapter.TeamListAdapter;
import com.app.olasports.adapter.TeamListAdapter1;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.utils.AnimationUtils;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.HorizontalListView;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的球队界面
 */
public class TeamActivity extends Activity implements OnClickListener{
	private ImageView iv_return,iv_menu_dialog,iv_team_join,iv_team_create;
	private TextView tv_find,tv_match,tv_my,tv_team_text;
	private HorizontalListView hlv_team_add,hlv_team_found;
	private LinearLayout ll_team_l1,ll_team_l2,ll_team_l3;
	/**
	 * Holds whichever dialog was built last, the bottom menu or the team picker; onClick dismisses
	 * it for the menu items, so it must be set before those views can be clicked.
	 */
	private AlertDialog dlg;
	private Gson gson = new Gson();//创建gson对象，用来解析json
	/**
	 * Read from the intent in init(); when true, getTeam() loads the teams of the intent's "uid"
	 * instead of the logged-in user, and taps on the first list open details with type 2 instead
	 * of 0.
	 */
	private boolean bool = false;
	/**
	 * Server status code from getRank(); it is set to 0 when not logged in and to 4 when the
	 * request fails, and rankDialog() branches on it.
	 */
	private int rank = 0;
	private TeamListAdapter adapter1,adapter2;
	/**
	 * joinTeam holds "jlist" entries tagged rank "1" and backs hlv_team_add; addTeam holds "alist"
	 * entries tagged rank "2" and backs hlv_team_found.
	 */
	private List<TeamEntity> addTeam,joinTeam;
	private TeamListAdapter1 adapter;
	/**
	 * joinTeam followed by addTeam, so a picker position maps straight to an index here.
	 */
	private List<TeamEntity> teamData;
	/**
	 * tid is the id of the team chosen for match creation, and rank1 is that team's rank tag.
	 */
	private int tid = 0 ,rank1;
	private Tencent mTencent;
	private Button btn_home_news;
	/**
	 * Screen height taken once in init() and passed to every menu item animation.
	 */
	private int height;
	/** 文件存储路径 */
	private String filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_activity);
		// init() also runs cache(), so cached teams are on screen before onResume starts the
		// network refresh.
		init();
	}
	
    /**
     * 初始化控件,获取传来的数据
     */
    private void init() {
    	// Read before the click listeners are attached, because the first list's listener reads it
    	// to choose the detail type.
    	bool = getIntent().getBooleanExtra("bool", false);
    	iv_return = (ImageView) findViewById(R.id.iv_return);
    	iv_return.setOnClickListener(this);
    	hlv_team_add = (HorizontalListView) findViewById(R.id.hlv_team_add);
    	hlv_team_found = (HorizontalListView) findViewById(R.id.hlv_team_found);
    	ll_team_l1 = (LinearLayout) findViewById(R.id.ll_team_l1);
    	ll_team_l2 = (LinearLayout) findViewById(R.id.ll_team_l2);
    	ll_team_l3 = (LinearLayout) findViewById(R.id.ll_team_l3);
    	iv_menu_dialog = (ImageView) findViewById(R.id.iv_menu_dialog);
    	iv_menu_dialog.setOnClickListener(this);
    	tv_find = (TextView) findViewById(R.id.tv_find);
    	tv_find.setOnClickListener(this);
    	tv_match = (TextView) findViewById(R.id.tv_match);
    	tv_match.setOnClickListener(this);
    	tv_my = (TextView) findViewById(R.id.tv_my);
    	tv_my.setOnClickListener(this);
    	tv_team_text = (TextView) findViewById(R.id.tv_team_text);
    	iv_team_join = (ImageView) findViewById(R.id.iv_team_join);
    	iv_team_join.setOnClickListener(this);
    	hlv_team_add.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TeamActivity.this,TeamInfoActivity.class);
				// The position indexes joinTeam, the list handed to adapter1 when both were built
				// together.
				intent.putExtra("id", joinTeam.get(position).getId());
				// Type 0 for one's own teams, type 2 when viewing another user's teams.
				if(!bool){
					intent.putExtra("type", 0);
				}else{
					intent.putExtra("type", 2);
				}
				startActivity(intent);
			}
    		
		});
    	hlv_team_found.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TeamActivity.this,TeamInfoActivity.class);
				intent.putExtra("id", addTeam.get(position).getId());
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
    	iv_team_create = (ImageView) findViewById(R.id.iv_team_create);
    	iv_team_create.setOnClickListener(this);
    	
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();// 获得屏幕高度
		
		// Runs last so the list views and panels it touches are already bound.
		cache();
	}
    
    /**
	 * qq好友分享
	 */
    private void qqShare() {
		// The share bundle uses request type 1 with a title, summary, image and target link; the
		// null listener means the share outcome is not observed.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		Bundle bun = new Bundle();
		bun.putInt("req_type", 1);
		bun.putString("title", "用户aaa发布了新贴子,赶快来点赞吧！");// 标题
		bun.putString("summary","aaaaaaaaaaaaaa");// 摘要
		bun.putString("imageUrl","http://service.example/uploads/images/topic/img/original/20150805/20150805164103_864.png");// 图片地址
		bun.putString("targetUrl", "http://www.site.example");// 目标Url
		bun.putString("appName", "OLA喝彩");// 应用名称
		mTencent.shareToQQ(this, bun, null);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// getTeam() runs here, and again from getRank()'s success callback once rank is known, so
    	// a logged-in resume can issue two team requests.
    	if(LoginUtils.getLoginType(this)){
    		getTeam();
    		getRank();
    	}else{
    		// A logged-out user sees only the empty-state panel with a login message, whatever the
    		// cache showed.
    		ll_team_l1.setVisibility(View.VISIBLE);
    		ll_team_l2.setVisibility(View.GONE);
    		ll_team_l3.setVisibility(View.GONE);
    		tv_team_text.setText("您还未登陆无法获取球队信息！");
    	}
    	// Paired with MobclickAgent.onPause in onPause so the analytics SDK can time the visit.
    	MobclickAgent.onResume(this);// 统计时长
    }
    
    /**
     * 缓存
     */
    private void cache() {
    	// The cached string is the inner "data" object saved by getTeam(), so it carries "join",
    	// "add", "jlist" and "alist" at top level.
    	String json = SaveUtils.getData(getApplicationContext(), "Team");
    	// The lists are replaced before parsing, so they stay non-empty-safe, empty and non-null,
    	// if the cache is missing or malformed and the catch below is taken.
    	addTeam = new ArrayList<TeamEntity>();
    	joinTeam = new ArrayList<TeamEntity>();
    	teamData = new ArrayList<TeamEntity>();
    	try {
			JSONObject jsonObj = new JSONObject(json);
			// The counts gate whether each array is read; for example, join=2 and add=0 fill two
			// joined teams and leave addTeam empty, which later hides ll_team_l3.
			int join = jsonObj.getInt("join");
			int add = jsonObj.getInt("add");
			if(join>0){
				JSONArray jlist = jsonObj.getJSONArray("jlist");
				for(int i=0;i<jlist.length();i++){
					TeamEntity te = gson.fromJson(jlist.get(i).toString(), TeamEntity.class);
					// The rank tag travels with the entity into teamData; selectTeam() lets only
					// tag "2" create a match.
					te.setRank("1");
					joinTeam.add(te);
				}
				adapter1 = new TeamListAdapter(this,joinTeam);
				hlv_team_add.setAdapter(adapter1);
				adapter1.notifyDataSetChanged();
				teamData.addAll(joinTeam);
			}
			if(add>0){
				JSONArray alist = jsonObj.getJSONArray("alist");
				for(int i=0;i<alist.length();i++){
					TeamEntity te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
					te.setRank("2");
					addTeam.add(te);
				}
				Log.d("jack", "addTeam:"+addTeam.toString());
				adapter2 = new TeamListAdapter(this,addTeam);
				hlv_team_found.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				teamData.addAll(addTeam);
			}
			// Only one branch applies. If both lists are empty, only the empty panel shows;
			// otherwise the section whose list is empty is hidden.
			if(addTeam.size()==0&&joinTeam.size()==0){
				ll_team_l1.setVisibility(View.VISIBLE);
				ll_team_l2.setVisibility(View.GONE);
				ll_team_l3.setVisibility(View.GONE);
			}else if(joinTeam.size()==0){
				ll_team_l2.setVisibility(View.GONE);
			}else if(addTeam.size()==0){
				ll_team_l3.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
     * 获取球队信息
     */
	private void getTeam() {
		HttpUtils http = new HttpUtils();
		// An expiry of 0 makes every call reach the server, so a resume never shows a stale HTTP
		// cache.
		http.configCurrentHttpCacheExpiry(0);//不缓存
		String url = "";
		if(!bool){
			url = "http://service.example/api/team/myTeamIndex?uid="+LoginUtils.getUserId(this);
		}else{
			url = "http://service.example/api/team/myTeamIndex?uid="+getIntent().getStringExtra("uid");//从别处过来的用户的球队信息
		}
		http.send(HttpRequest.HttpMethod.GET,url , new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body is passed through StringUtils.resultAes before it is parsed as JSON.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
						Log.d("jack", "result"+ result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" replaces the lists; any other status leaves the cached
					// contents on screen.
					if(mJson.getString("status").equals("1")){
						// New list objects are built and the adapters are recreated around them,
						// so click positions keep matching what each list displays.
						addTeam = new ArrayList<TeamEntity>();
				    	joinTeam = new ArrayList<TeamEntity>();
				    	teamData = new ArrayList<TeamEntity>();
						JSONObject jsonObj = mJson.getJSONObject("data");
						int join = jsonObj.getInt("join");
						int add = jsonObj.getInt("add");
						if(join>0){
							JSONArray jlist = jsonObj.getJSONArray("jlist");
							for(int i=0;i<jlist.length();i++){
								TeamEntity te = gson.fromJson(jlist.get(i).toString(), TeamEntity.class);
								te.setRank("1");
								joinTeam.add(te);
							}
							adapter1 = new TeamListAdapter(TeamActivity.this,joinTeam);
							hlv_team_add.setAdapter(adapter1);
							adapter1.notifyDataSetChanged();
							teamData.addAll(joinTeam);
						}
						if(add>0){
							JSONArray alist = jsonObj.getJSONArray("alist");
							for(int i=0;i<alist.length();i++){
								TeamEntity te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
								te.setRank("2");
								addTeam.add(te);
							}
							Log.d("jack", "addTeam:"+addTeam.toString());
							adapter2 = new TeamListAdapter(TeamActivity.this,addTeam);
							hlv_team_found.setAdapter(adapter2);
							adapter2.notifyDataSetChanged();
							teamData.addAll(addTeam);
						}
						// All panels are reset first, because the logged-out branch or an earlier
						// empty result may have hidden them; then the same empty rules as cache()
						// apply.
						ll_team_l1.setVisibility(View.GONE);
						ll_team_l2.setVisibility(View.VISIBLE);
						ll_team_l3.setVisibility(View.VISIBLE);
						if(addTeam.size()==0&&joinTeam.size()==0){
							ll_team_l1.setVisibility(View.VISIBLE);
							ll_team_l2.setVisibility(View.GONE);
							ll_team_l3.setVisibility(View.GONE);
						}else if(joinTeam.size()==0){
							ll_team_l2.setVisibility(View.GONE);
						}else if(addTeam.size()==0){
							ll_team_l3.setVisibility(View.GONE);
						}
						// Saving the inner "data" object, not the whole response, gives cache()
						// exactly the shape it parses on the next launch.
						SaveUtils.save(getApplicationContext(), "Team", jsonObj.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 创建比赛
	 */
	private void rankDialog() {
		// For rank 0 the user is sent to login; for 4 a no-team message appears; for 3 the picker
		// opens. For 1, match creation is refused. Any other value allows creation: for example,
		// rank 2 with one team whose id is "15" sets tid to 15 and opens MatchAddActivity with it.
		if(rank == 0){
			Intent intent = new Intent(TeamActivity.this,LoginActivity.class);
			startActivity(intent);
			Toast.makeText(TeamActivity.this, "您还未登陆，请先登陆！", Toast.LENGTH_LONG).show();
		}else if(rank == 4){
			Toast.makeText(TeamActivity.this, "您还未加入或创建过球队！", Toast.LENGTH_LONG).show();
		}else if(rank == 3){
			selectTeam();
		}else if(rank == 1){
			// Both branches refuse; the single-team branch only records that team's id in tid
			// first.
			if(teamData.size()>1){
				Toast.makeText(TeamActivity.this, "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG).show();
			}else{
				tid = Integer.valueOf(teamData.get(0).getId());
				Toast.makeText(TeamActivity.this, "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG).show();
			}
		}else{
			if(teamData.size()>1){
				selectTeam();
			}else{
				tid = Integer.valueOf(teamData.get(0).getId());
				Intent intent = new Intent(TeamActivity.this,MatchAddActivity.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
			}
		}
	}

	private void selectTeam() {
		// The window's content is replaced after show(), so the custom picker layout takes the
		// place of the default alert layout.
		dlg = new AlertDialog.Builder(TeamActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_team_dialog);
		HorizontalListView lv_list = (HorizontalListView) window.findViewById(R.id.lv_list);
		// The picker lists teamData, so joined teams come before those from "alist".
		adapter = new TeamListAdapter1(TeamActivity.this,teamData);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dlg.dismiss();
				// The tag set while parsing decides the outcome: "2" opens match creation for the
				// chosen team, and "1" is refused.
				rank1 = Integer.valueOf(teamData.get(position).getRank());
				tid = Integer.valueOf(teamData.get(position).getId());
				if(rank1 == 2){
					Intent intent = new Intent(getApplicationContext(),MatchAddActivity.class);
					intent.putExtra("tid", tid);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void getRank() {
		// The loading dialog is opened here and closed in both callbacks.
		WhirlDialog.createLoadingDialog(TeamActivity.this);
		// With no login, no request is made and rank drops to 0, which makes rankDialog() route to
		// login.
		if(LoginUtils.getLoginType(this)){
			HttpUtils http = new HttpUtils();
			// A POST with the uid in the query string; the decoded "status" integer becomes rank
			// as is.
			http.send(HttpRequest.HttpMethod.POST,"http://service.example/api/game/getstatus?uid="+LoginUtils.getUserId(this) ,new RequestCallBack<String>() {
        		@Override
        		public void onSuccess(ResponseInfo<String> responseInfo) {
        			WhirlDialog.closeDialog();
        			String result = StringUtils.resultAes(responseInfo.result.toString());
        			try {
        				Log.d("jack", "result"+ result);
        				JSONObject mJson = new JSONObject(result);
        				rank = mJson.getInt("status");
        				// Refreshes the teams after rank is set, so teamData matches the status
        				// that rankDialog() will read.
        				getTeam();
        			} catch (JSONException e) {
        				WhirlDialog.closeDialog();
        				e.printStackTrace();
        			}
        		}
        		
        		@Override
        		public void onFailure(HttpException error, String msg) {
        			WhirlDialog.closeDialog();
        			Log.d("jack", "msg:" + msg);
        			// A failed request counts as rank 4, so the menu's match item shows the
        			// no-team message instead of using an old rank.
        			rank = 4;
        			Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
        		}
        	});
		}else{
			rank = 0;
		}
	}
    
	/**
     * 跳转&监听
     */
	@Override
	public void onClick(View v) {
		// One handler covers both this screen's views and the menu views wired in menuDialog().
		// Match, personal, find and join navigation also finish this screen, while the return
		// button only finishes it.
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.tv_match:
				startActivity(new Intent(TeamActivity.this,MatchActivity.class));
				finish();
				break;
			case R.id.iv_menu_dialog:
				menuDialog();//底部dialog
				break;
			case R.id.tv_my:
				startActivity(new Intent(TeamActivity.this,PersonageActivity.class));
				finish();
				break;
			case R.id.rl_exit:
				dlg.dismiss();
				break;
			case R.id.ll_nearby:
				startActivity(new Intent(TeamActivity.this,NearbyMapActivity.class));
				dlg.dismiss();
				break;
			case R.id.ll_set:
				Intent intent = new Intent(TeamActivity.this,PersonageSetActivity.class);
				intent.putExtra("set", true);
				startActivity(intent);
				dlg.dismiss();
				break;
			case R.id.ll_chat:
				dlg.dismiss();
				break;
			// The menu is dismissed first; rankDialog() may then build the picker and store it in
			// dlg.
			case R.id.ll_match://比赛
				dlg.dismiss();
				rankDialog();
				break;
			case R.id.ll_photo:
				dlg.dismiss();
				uploadingAvatar();
				break;
			case R.id.ll_news:
				startActivity(new Intent(TeamActivity.this,MyNewsActivity.class));
				dlg.dismiss();
				break;
			case R.id.iv_team_join://加入球队
				startActivity(new Intent(TeamActivity.this,NearbyTeamActivity.class));
				finish();
				break;
			case R.id.iv_team_create:
				// Creating a team requires a login; otherwise the user is sent to the login screen
				// with a prompt.
				if(LoginUtils.getLoginType(this)){
					startActivity(new Intent(TeamActivity.this,TeamCreateActivity.class));
				}else{
					startActivity(new Intent(TeamActivity.this,LoginActivity.class));
					Toast.makeText(TeamActivity.this, "请先登陆！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.tv_find:
				startActivity(new Intent(TeamActivity.this, FindActivity.class));
				finish();
				break;
		}
	}
	
	@SuppressLint("NewApi")
	private void menuDialog() {
		// The Builder constructor that takes a theme needs a newer API level than older platforms
		// offer, which the NewApi suppression covers.
		dlg = new AlertDialog.Builder(TeamActivity.this,R.style.Transparent).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.menu_dialog);
		RelativeLayout rl_exit = (RelativeLayout) window.findViewById(R.id.rl_exit);
		LinearLayout ll_set = (LinearLayout) window.findViewById(R.id.ll_set);
		LinearLayout ll_nearby = (LinearLayout) window.findViewById(R.id.ll_nearby);
		LinearLayout ll_chat = (LinearLayout) window.findViewById(R.id.ll_chat);
		LinearLayout ll_photo = (LinearLayout) window.findViewById(R.id.ll_photo);
		LinearLayout ll_match = (LinearLayout) window.findViewById(R.id.ll_match);
		LinearLayout ll_news = (LinearLayout) window.findViewById(R.id.ll_news);
		// The badge lives inside this dialog, so newsNum() must run after it is found.
		btn_home_news = (Button) window.findViewById(R.id.btn_home_news);
		rl_exit.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		ll_nearby.setOnClickListener(this);
		ll_chat.setOnClickListener(this);
		ll_match.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		ll_news.setOnClickListener(this);
		// Each item is given a duration in milliseconds and the screen height; the items use 700
		// or 800.
		AnimationUtils.setAnimation(ll_set,700,height);
		AnimationUtils.setAnimation(ll_nearby,800,height);
		AnimationUtils.setAnimation(ll_chat,700,height);
		AnimationUtils.setAnimation(ll_photo,700,height);
		AnimationUtils.setAnimation(ll_match,800,height);
		AnimationUtils.setAnimation(ll_news,700,height);
		window.setGravity(Gravity.BOTTOM);
		// The unread count is fetched again each time the menu opens, so the badge reflects the
		// server at that moment.
		newsNum();
	}
	
	/**
	 * 消息个数
	 */
	private void newsNum() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);// 不缓存
		http.send(HttpRequest.HttpMethod.GET,
				"http://service.example/api/message/getMsgNum?uid=" + LoginUtils.getUserId(this),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								// The count arrives as a string in "data". A count of 150 shows
								// "99+" and 7 shows "7"; 0 or less leaves the badge as the layout
								// set it.
								int num = Integer.valueOf(mJson.getString("data"));
								if (num > 0) {
									btn_home_news.setVisibility(View.VISIBLE);
									if(num>99){
										btn_home_news.setText("99+");
									}else{
										btn_home_news.setText(num+"");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * 拍照或从相册选择图片
	 */
	private void uploadingAvatar() {
		 new AlertDialog.Builder(this)
		  .setItems(new String[] { "照相", "相册"},
		    new DialogInterface.OnClickListener() {

		     @Override
		     public void onClick(DialogInterface dialog, int which) {
		      // Item 0 (camera) fixes filePath before launching, so onActivityResult can find the
		      // photo the camera writes to that file.
		      if (which == 0) {
		       Intent intent = new Intent(
		         MediaStore.ACTION_IMAGE_CAPTURE);
		       filePath = FileUtils.getFileName("img"
		         + System.currentTimeMillis() + ".jpg");
		       intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
		         .fromFile(new File(filePath)));
		       // Request code 0 means camera and 1 means gallery; onActivityResult uses these
		       // codes to tell the two apart.
		       startActivityForResult(intent, 0);
		      } else {
		       Intent intent = new Intent(Intent.ACTION_PICK);
		       intent.setType("image/*");
		       startActivityForResult(intent, 1);
		      }
		     }
		    }).setNegativeButton(null, null).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the camera, the image is already in filePath, so only the path is forwarded to
		// FindPostActivity.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this,FindPostActivity.class);
			intent.putExtra("filePath", filePath);
			startActivity(intent);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// For the gallery, the picked image is decoded from its content URI and saved again as
			// a JPEG at quality 50. The path of the new file replaces filePath and is forwarded.
			Uri originalUri = data.getData(); // 获得图片的uri
			Bitmap bitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(originalUri);
				bitmap = BitmapFactory.decodeStream(in);
				FileUtils.closeStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap, "img" + System.currentTimeMillis()
					+ ".jpg", 50);
			Intent intent = new Intent(this,FindPostActivity.class);
			intent.putExtra("filePath", filePath);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
	}

}

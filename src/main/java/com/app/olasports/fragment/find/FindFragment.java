/*
 * Hosts the discover screen: one container swaps between a square feed fragment and a league
 * fragment, and the screen wires bottom navigation icons and a slide-up menu dialog. Each resume
 * starts a location request whose first fix is saved to the "map" preferences before updates stop.
 * For a logged-in user, each resume also fetches a status code into rank and then the user's teams
 * into teamData, and rankDialog reads both to decide whether match creation may open. Photo
 * posting chains camera or picker, the system crop screen, then the post screen through
 * onActivityResult request codes. A broadcast receiver registered in onCreateView and unregistered
 * in onDestroy logs pushed custom messages.
 */
package com.app.olasports.fragment.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.app.olasports.R;
import com.app.olasports.activity.find.FindPostActivity;
import com.app.olasports.activity.find.FindSeekActivity;
import com.app.olasports.activity.match.MatchAddActivity;
import com.app.olasports.activity.match.MatchActivity;
import com.app.olasports.activity.nearby.NearbyMapActivity;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.team.TeamHomeActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.activity.user.PersonageActivity;
import com.app.olasports.activity.user.PersonageSetActivity;
import com.app.olasports.adapter.TeamListAdapter1;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.fragment.find.league.LegueFragment;
import com.app.olasports.localalbum.ui.DynamicPost;
import com.app.olasports.utils.ExampleUtil;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.HorizontalListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发现 整个fragment
 *
 */
@SuppressLint("NewApi")
public class FindFragment extends Fragment implements View.OnClickListener,AMapLocationListener {
	private View appointView;
	private FragmentManager fm;
	private Fragment findFragment, legueFragment;
	private TextView tv_find_text1, tv_find_text2;
	private View wire1,wire2;
	private ImageView iv_seek,iv_post;
	private LinearLayout ll_team_lin1,ll_team_lin2;
	/**
	 * Tag of the selected tab, "find" or "legue"; these exact strings must match the ones
	 * getFragmentByTag and showFragments compare against.
	 */
	private String TYPE = "find";
	public static boolean isForeground = false;
	private SharedPreferences sp;
	/**
	 * The receiver's filter accepts only this action, so senders must broadcast exactly this
	 * string.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private ImageView tv_team,tv_my,tv_match,iv_menu_dialog;
	private Button btn_home_news;
	/**
	 * Screen height in pixels, read once in onCreateView; setAnimation starts each menu item this
	 * far below its final position.
	 */
	private int height;
	/**
	 * Shared by menuDialog and selectTeam; the menu cases in onClick dismiss whichever dialog was
	 * assigned last.
	 */
	private AlertDialog dlg;
	private Gson gson = new Gson();
	/**
	 * Null until the first successful getTeam reply; holds joined teams tagged rank "1" first,
	 * then teams tagged "2".
	 */
	private List<TeamEntity> teamData;
	private TeamListAdapter1 adapter1;
	/**
	 * Status code from getstatus: 0 is set when not logged in, 4 on network failure, and
	 * rankDialog branches on these plus 1 and 3.
	 */
	private int rank = 0;
	private int rank1;
	/**
	 * Team id handed to MatchAddActivity under the extra "tid".
	 */
	private int tid = 0;
	private Intent intent;
	/** 定位管理器 */
	private LocationManagerProxy aMapLocManager = null;
	/** 定位点信息对象 */
	private AMapLocation aMapLocation;
	/**
	 * Order matters here: init binds the bottom icons, the push library and receiver are set up,
	 * the screen height is read, and initTabHast must create both tab fragments before
	 * showFragments looks them up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.find_activity1, container,
				false);
		// Child manager so the tab fragments live inside this fragment's own layout; onDetach
		// clears it again by reflection.
		fm = getChildFragmentManager();
		init();
		JPushInterface.init(appointView.getContext());
        registerMessageReceiver();
        
        // The height feeds setAnimation, so each menu item slides in from a full screen height
        // below.
        WindowManager wm = (WindowManager) appointView.getContext().getSystemService( appointView.getContext().WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight(); 
        
        iv_post = (ImageView) appointView.findViewById(R.id.iv_post);
        iv_post.setOnClickListener(this);
        
        ll_team_lin1 = (LinearLayout) appointView.findViewById(R.id.ll_team_lin1);
        ll_team_lin2 = (LinearLayout) appointView.findViewById(R.id.ll_team_lin2);
		tv_find_text1 = (TextView) appointView.findViewById(R.id.tv_find_text1);
		tv_find_text2 = (TextView) appointView.findViewById(R.id.tv_find_text2);
		wire1 = appointView.findViewById(R.id.wire1);
		wire2 = appointView.findViewById(R.id.wire2);
		iv_seek = (ImageView)appointView.findViewById(R.id.iv_seek);
		
		// Each tab click records its tag in TYPE before switching, so TYPE always names the tab
		// last shown.
		ll_team_lin1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TYPE = "find";
				showFragments(TYPE);
			}
		});

		ll_team_lin2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TYPE = "legue";
				showFragments(TYPE);
			}
		});
		
		iv_seek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(appointView.getContext(), FindSeekActivity.class));
			}
		});
		// Must run before showFragments, otherwise getFragmentByTag returns a null field and
		// isAdded would throw.
		initTabHast();
		showFragments(TYPE);
		return appointView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 定位（onPause 时停止）
		aMapLocManager = LocationManagerProxy.getInstance(appointView.getContext());
		// Registers this fragment as the listener; fixes arrive in
		// onLocationChanged(AMapLocation), which stops updates after the first non-null fix, so
		// each resume yields at most one stored position.
		aMapLocManager.requestLocationData("lbs", -1, 15, this);
		// getRank is asynchronous and chains getTeam, so until both replies arrive rank and
		// teamData keep their previous values.
		if(LoginUtils.getLoginType(appointView.getContext())){
			getRank();
		}else{
			rank = 0;
		}
		// Analytics session start, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(appointView.getContext());
	}
	@SuppressLint("NewApi")
	private void initTabHast() {
		findFragment = new FindPiazzaFragment1(); // 广场
		legueFragment = new LegueFragment(); // 联赛
	}

	/**
	 * 修改显示的内容 不会重新加载
	 **/
	private void showFragments(String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		/**
		 * 如果此fragment没被add过则添加
		 **/
		if (!getFragmentByTag(tag).isAdded()) {
			trans.replace(R.id.fl_find_layout, getFragmentByTag(tag), tag);
			trans.commit();
		}
		if(tag.equals("find")){
			tv_find_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_find_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			// The post button is visible only on the square tab and hidden on the league tab.
			iv_post.setVisibility(View.VISIBLE);
		}
		if(tag.equals("legue")){
			tv_find_text1.setTextColor(getResources().getColor(R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_find_text2.setTextColor(getResources().getColor(R.color.text_blue));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_blue));
			iv_post.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null for any other tag; callers only pass "find" or "legue".
	 */
	private Fragment getFragmentByTag(String tag) {
		if ("find".equals(tag)) { // 广场
			return findFragment;
		} else if ("legue".equals(tag)) { // 联赛
			return legueFragment;
		}
		return null;
	}
	
	/**
	 * 初始化，绑定控件以及事件监听
	 */
	private void init() {
		tv_team = (ImageView)appointView. findViewById(R.id.tv_team);
		tv_team.setOnClickListener(this);
		tv_my = (ImageView)appointView.findViewById(R.id.tv_my);
		tv_my.setOnClickListener(this);
		tv_match = (ImageView)appointView.findViewById(R.id.tv_match);
		tv_match.setOnClickListener(this);
		iv_menu_dialog = (ImageView)appointView.findViewById(R.id.iv_menu_dialog);
		iv_menu_dialog.setOnClickListener(this);
	}
	
	/**
	 * 主页底部弹出框
	 */
	@SuppressLint("NewApi")
	private void menuDialog(){
		dlg = new AlertDialog.Builder(appointView.getContext(), R.style.Transparent).create();
		dlg.show();
		Window window = dlg.getWindow();  
        window.setContentView(R.layout.menu_dialog);
    	RelativeLayout rl_exit = (RelativeLayout) window.findViewById(R.id.rl_exit);//退出
    	LinearLayout ll_set = (LinearLayout) window.findViewById(R.id.ll_set);//设置
    	LinearLayout ll_nearby = (LinearLayout) window.findViewById(R.id.ll_nearby);//全球附近
    	LinearLayout ll_chat = (LinearLayout) window.findViewById(R.id.ll_chat);
    	LinearLayout ll_photo = (LinearLayout) window.findViewById(R.id.ll_photo);//拍照
    	LinearLayout ll_match = (LinearLayout) window.findViewById(R.id.ll_match);//创建比赛
    	LinearLayout ll_news = (LinearLayout) window.findViewById(R.id.ll_news);//我的消息
    	btn_home_news= (Button) window.findViewById(R.id.btn_home_news);//消息个数
    	
    	rl_exit.setOnClickListener(this);
    	ll_set.setOnClickListener(this);
    	ll_nearby.setOnClickListener(this);
    	ll_chat.setOnClickListener(this);
    	ll_photo.setOnClickListener(this);
    	ll_match.setOnClickListener(this);
    	ll_news.setOnClickListener(this);
        // Staggered durations of 700 and 800 ms make the second-column items settle later than the
        // others.
        setAnimation(ll_set,700);
        setAnimation(ll_nearby,800);
        setAnimation(ll_chat,700);
        setAnimation(ll_photo,700);
        setAnimation(ll_match,800);
        setAnimation(ll_news,700);
        window.setGravity(Gravity.BOTTOM);
        newsNum();
	}
	
	/**
	 * 获取消息数量
	 */
	private void newsNum(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,"http://api.example/api/message/getMsgNum?uid="+LoginUtils.getUserId(appointView.getContext()), new RequestCallBack<String>() {
			@SuppressWarnings("unused")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body passes through StringUtils.resultAes before it is parsed as JSON.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result"+result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" touches the badge; any other status, or a count of 0, leaves
					// it as the layout defines it.
					if(mJson.getString("status").equals("1"))
					{
						int num = Integer.valueOf(mJson.getString("data"));
						if(num>0){
							btn_home_news.setVisibility(View.VISIBLE);
							// Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
							if(num > 99){
								btn_home_news.setText("99+");
							}else {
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
				Log.d("jack", "msg:"+error.getMessage());
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 加载动画设置
	 */
	@SuppressLint("NewApi")
	private void setAnimation(View view,int time){
		AnimationSet set = new AnimationSet(true);//实例化一个AnimationSet对象   
		TranslateAnimation animation = new TranslateAnimation(0, 0,height, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(time);   
		set.addAnimation(animation);    // 添加动画到我们刚创建的AnimationSet
		set.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	/**
	 * Called only after getRank succeeds, so teams are fetched after rank is known.
	 */
	private void getTeam(){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,"http://api.example/api/team/myTeamIndex?uid="+LoginUtils.getUserId(appointView.getContext()), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result"+result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1"))
					{
						JSONObject jsonObj = mJson.getJSONObject("data");
						int join = jsonObj.getInt("join");
						int add = jsonObj.getInt("add");
						// A fresh list replaces the old one only when status is "1"; otherwise the
						// previous teamData stays.
						teamData = new ArrayList<TeamEntity>();
				        // Example: join 2 and add 1 give three entries, the two from jlist tagged
				        // "1" and the one from alist tagged "2"; selectTeam opens match creation
				        // only for "2".
				        if(join>0){
				        	JSONArray jlist = jsonObj.getJSONArray("jlist");
				        	for(int i = 0;i < jlist.length();i++){
				        		TeamEntity te = gson.fromJson(jlist.get(i).toString(), TeamEntity.class);
				        		te.setRank("1");
				        		teamData.add(te);
				        	}
				        }
				        if(add>0){
				        	JSONArray alist = jsonObj.getJSONArray("alist");
				        	for(int i = 0;i < alist.length();i++){
				        		TeamEntity te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
				        		te.setRank("2");
				        		teamData.add(te);
				        	}
				        }
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:"+msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Checks run in order: 0 sends the user to login, 4 or an empty team list show the no-team
	 * message, 3 opens the team picker, and 1 shows the not-captain message. The empty-list check
	 * before the later branches guarantees get(0) has an element.
	 */
	private void rankDialog(){
		if(rank == 0){
			Intent intent = new Intent(appointView.getContext(), LoginActivity.class);
			startActivity(intent);
			Toast.makeText(appointView.getContext(), "您还未登陆，请先登陆！", Toast.LENGTH_LONG).show();
		}else if(rank == 4){
			Toast.makeText(appointView.getContext(), "您还未加入或创建过球队！", Toast.LENGTH_LONG).show();
		}else if(teamData == null || teamData.isEmpty()){
			Toast.makeText(appointView.getContext(), "您还未加入或创建过球队！", Toast.LENGTH_LONG).show();
		}else if(rank == 3){
			selectTeam();
		}else if(rank == 1){
			if(teamData.size()>1){
				Toast.makeText(appointView.getContext(), "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG).show();
			}else {
				tid = Integer.valueOf(teamData.get(0).getId());
				Toast.makeText(appointView.getContext(), "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG).show();
			}
		}else{
			if(teamData.size()>1){
				selectTeam();
			}else {
				tid = Integer.valueOf(teamData.get(0).getId());
				Intent intent = new Intent(appointView.getContext(), MatchAddActivity.class);
				intent.putExtra("tid",tid);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 队长或队员选择球队,比赛创建
	 */
	private void selectTeam(){
		dlg = new AlertDialog.Builder(appointView.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();  
        window.setContentView(R.layout.match_team_dialog);
        HorizontalListView lv_list = (HorizontalListView)window.findViewById(R.id.lv_list);
        adapter1 = new TeamListAdapter1(appointView.getContext(),teamData);
        lv_list.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				dlg.dismiss();
				rank1 = Integer.valueOf(teamData.get(arg2).getRank());
				tid = Integer.valueOf(teamData.get(arg2).getId());
				if(rank1 == 2){
					Intent intent = new Intent(appointView.getContext(), MatchAddActivity.class);
					intent.putExtra("tid",tid);
					startActivity(intent);
				}else{
					Toast.makeText(appointView.getContext(), "您不是队长身份无法创建比赛！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Re-checks login because the reply arrives later. The status field is stored directly as
	 * rank, then getTeam is chained; a JSON error leaves rank unchanged and skips the team fetch.
	 */
	private void getRank(){
		if(LoginUtils.getLoginType(appointView.getContext())){
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,"http://api.example/api/game/getstatus?uid="+LoginUtils.getUserId(appointView.getContext()), new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result.toString());
					try {
						Log.d("jack", "result"+result);
						JSONObject mJson = new JSONObject(result);
						rank = mJson.getInt("status");
						getTeam();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("jack", "msg:"+msg);
					// A network failure sets rank 4, which rankDialog treats the same as having no
					// team.
					rank = 4;
					Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
				}
			});
		}else{
			rank = 0;
		}
	}
	
	@Override
	public void onPause() {
		// Location stops before the superclass pause so no fix is delivered while paused.
		stopLocation();
		super.onPause();
		MobclickAgent.onPause(appointView.getContext());
	}
	
	/** 
	 * 销毁定位
	 */
	private void stopLocation(){
		if(aMapLocManager != null){
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	/**
	 * The listener interface requires these plain Location callbacks; they do nothing, and only
	 * the AMapLocation overload acts.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored and updates keep running until a real fix or onPause.
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// City code and description fall back to empty strings when the fix carries no extras
			// bundle.
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n定位时间:"
					+ "0000"
					+ "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
					+ location.getProvince() + "\n市:" + location.getCity()
					+ "\n区(县):" + location.getDistrict() + "\n区域编码:"
					+ location.getAdCode());
			
			// Stopping here makes the request one-shot per resume.
			stopLocation();
			Log.d("jack", "city:"+location.getCity());
			sp = appointView.getContext().getSharedPreferences("map", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Longitude and latitude are stored as decimal strings under "lng" and "lat", so
			// readers must parse them back; commit writes synchronously.
			editor.putString("lng", geoLng+"");
			editor.putString("lat", geoLat+"");
			editor.commit();
		}
	}
	
	@Override
	public void onDestroy() {
	    // Pairs with the registration in onCreateView, which runs once per view creation.
	    appointView.getContext().unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	//for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
	/**
	 * The filter holds only MESSAGE_RECEIVED_ACTION, at the highest ordered-broadcast priority.
	 */
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        appointView.getContext().registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * uritempFile is the crop output file read back under request code 2; filePath carries each
	 * successive image path through the photo chain.
	 */
	private Uri uritempFile;
	private String filePath;
	/**
	 * 拍照或从相册选图
	 */
	private void uploadingAvatar(){
		new AlertDialog.Builder(appointView.getContext()).setItems(new String[] { "照相", "相册" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// filePath must be set before launching, because the code-0 branch decodes
						// the photo from this same path.
						filePath = FileUtils.getFileName("img" + System.currentTimeMillis() + ".jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
						startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(appointView.getContext(), DynamicPost.class);
						startActivityForResult(intent,8001);
								
					}
				}
			}).setNegativeButton(null, null).show();
	}
	
	/**
	 * 结果返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: a bounds-only decode, then a decode downsampled by inSampleSize 3, then a
		// rotated JPEG copy that is cropped. An OutOfMemoryError is caught, and then no crop
		// starts.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			opts.inSampleSize = 3;
			opts.inJustDecodeBounds = false;
			String imgName = "img" + System.currentTimeMillis() + ".jpg";
			try{
				Bitmap bmp=BitmapFactory.decodeFile(filePath, opts);
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(ImageUtils.toRotatingBtimap(filePath, bmp), imgName, 100);
				Uri imageUri = Uri.fromFile(new File(FileUtils.getFilePath(),imgName));
				startPhotoZoom(imageUri,100);
			}catch(OutOfMemoryError e){}
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Gallery result: the stream is opened twice because the bounds pass consumes the
			// first one; the crop then works on the original content URI.
			try {
				// 从相册查询图片
				Bitmap bitmap;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeStream(appointView.getContext().getContentResolver()
						.openInputStream(data.getData()), null, opts);
				opts.inSampleSize = 3;
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(appointView.getContext().getContentResolver().openInputStream(data.getData()), null, opts);
				//传递照片
				String imgName = "img" + System.currentTimeMillis() + ".jpg";
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap, imgName);
				startPhotoZoom(data.getData(),100);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			try {
				InputStream in = appointView.getContext().getContentResolver()
						.openInputStream(uritempFile);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				FileUtils.closeStream(in);
				filePath = ImageUtils.saveTeamPhotoBitmap(bitmap, "img" + System.currentTimeMillis() + ".png", 1);
				//post
				Intent intent = new Intent(appointView.getContext(), FindPostActivity.class);
				intent.putExtra("filePath", filePath);
				startActivity(intent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 照片裁剪
	 */
	private void startPhotoZoom(Uri data,int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 6);
		intent.putExtra("aspectY", 5);
		intent.putExtra("outputX", size*6);
		intent.putExtra("outputY", size*5);
		uritempFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() +"/"+"small.png"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, 2);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.iv_post:
			Intent intent = new Intent(appointView.getContext(), DynamicPost.class);
			startActivity(intent);
			break;
		case R.id.tv_match:
			startActivity(new Intent(appointView.getContext(), MatchActivity.class));
			break;
			
		case R.id.iv_menu_dialog:
			menuDialog();
			break;
			
		case R.id.tv_team:
			startActivity(new Intent(appointView.getContext(), TeamHomeActivity.class));
			break;
			
		case R.id.tv_my:
			startActivity(new Intent(appointView.getContext(), PersonageActivity.class));
			break;
		// Exit and chat only close the menu.
		case R.id.rl_exit:
			dlg.dismiss();
			break;
			
		case R.id.ll_nearby://全球附近
			startActivity(new Intent(appointView.getContext(), NearbyMapActivity.class));
			dlg.dismiss();
			break;
		case R.id.ll_set://设置
			// This intent is the local declared in the iv_post case, since all cases of a switch
			// share one scope; the field of the same name is not assigned here.
			intent = new Intent(appointView.getContext(), PersonageSetActivity.class);
			intent.putExtra("set", true);
			startActivity(intent);
			dlg.dismiss();
			break;
		case R.id.ll_chat:
			dlg.dismiss();
			break;
		case R.id.ll_match://创建比赛
			// The menu closes before rankDialog runs, because rankDialog may store a new picker
			// dialog in dlg.
			dlg.dismiss();
			rankDialog();
			break;
		case R.id.ll_photo://拍照
			dlg.dismiss();
			uploadingAvatar();
			break;
		case R.id.ll_news://我的消息
			startActivity(new Intent(appointView.getContext(), MyNewsActivity.class));
			dlg.dismiss();
			break;
		default:
			break;
		}
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				// Non-empty extras are copied into showMsg; the message is then only logged, and
				// nothing is shown on screen.
				if (!StringUtils.isNull(extras)) {
					showMsg.append(extras);
				}
				Log.d("jack", "messge:"+messge+"     extras:"+extras);
				// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
			}
		}
	}
	
	/**
	 * Result callback for push alias and tag setting: codes 0 and 6002 have no visible effect
	 * here, and any other code only builds a log string.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback(){

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				break;
			case 6002:
					if (!ExampleUtil.isConnected(appointView.getContext())) {
					}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				break;
			}

			
		}
		
	};
	
	@Override
	public void onDetach() {
		// After detaching, the support Fragment's private child manager field is cleared by
		// reflection so a later attach builds a new one. If that field name is absent, the lookup
		// fails and a RuntimeException is thrown.
		super.onDetach();
		
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
			
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		
	}
	
}

/*
 * Shows a team's players as swipeable grid pages, one page per group returned by the server, and
 * lets the user view a player, remove players, leave the team or hand over the captaincy. Startup
 * reads the team and statistics objects from the launching intent, then getTeamUser fetches the
 * grouped player list, records the captain, and setViewPager builds one grid per group. Shared
 * state ties the flows together: adapterI tracks the visible page, gridI holds the tapped grid
 * position, and the first grid adapter's isShow flag decides whether a tap opens details or a
 * removal prompt. The share button opens a bottom dialog whose rows are wired back to onClick, so
 * onClick serves both the screen's views and the dialog rows.
 */
package com.app.olasports.activity.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.nearby.NearbyPlayerActivity;
import com.app.olasports.adapter.TeamPlayerGridAdapter;
import com.app.olasports.adapter.TeamPlayerListAdapter;
import com.app.olasports.adapter.TeamPlayerPagerAdapter;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.entity.TeamStatisticsEntity;
import com.app.olasports.entity.TeamUserEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, grid-item and page-change listener, so one onClick handles the toolbar,
 * the cancel bar and the rows of the dialogs built in shareDialog.
 */
public class TeamPlayerActivity extends Activity implements OnClickListener,OnItemClickListener,OnPageChangeListener{
	
	private ImageView iv_return;								//返回提点击事件
	private ImageView iv_share;									//分享点击事件
	private ImageView iv_player_role;							//队长图片
	private LinearLayout ll_player_cancel;						//取消按钮布局
	private TextView tv_player_cancel;							//取消按钮
	private TextView tv_player_title;							//球队球员title
	private ViewPager vp_pager;									//球员滚动界面
	
	private TeamPlayerPagerAdapter padapters;					//滚动界面适配器
	/**
	 * One grid adapter per page, in page order; index i here matches index i in teamUsers and
	 * player.
	 */
	private List<TeamPlayerGridAdapter> adapters;				//滚动界面内部列表适配器
	private List<GridView> gadapters;							//滚动界面中内部列表集合
	private Gson gson;											//解析数据
	/**
	 * Holds whichever bottom dialog is open, the share dialog or the captain picker; onClick and
	 * the picker dismiss it after handling a row.
	 */
	private AlertDialog dlg;
	/**
	 * Player detail dialog, closed by its own close icon.
	 */
	private AlertDialog mDlg;
	
	private TeamInfoEntity tInfo;								//队伍信息
	private TeamStatisticsEntity tSat;							//队伍数据统计
	/**
	 * Players grouped as the server returns them; each inner list is one page, and its first
	 * entry's place decides that page's label.
	 */
	private List<List<TeamUserEntity>> teamUsers;				//队员信息
	/**
	 * Flat list backing the captain picker, with a placeholder entry at position 0.
	 */
	private List<TeamUserEntity> teamUser;
	/**
	 * Last player found with role "1" while loading; stays null if none is seen, and is compared
	 * with the logged-in user id to choose the share dialog layout.
	 */
	private TeamUserEntity eut;									//队长
	
	private View[] player;										//滚动界面集合
	private int tid;											//球队id
	/**
	 * Index of the visible page, changed only in onPageSelected; it starts at 0 because the pager
	 * opens on its first page.
	 */
	private int adapterI;										//队员列表table页面
	/**
	 * Position tapped in the current page's grid; showUser and deleteTeamUser read it together
	 * with adapterI.
	 */
	private int gridI;											//队员条目
	
	
	/**
	 * Read from the intent with a default of 0; a value of 0 blocks the share dialog.
	 */
	private int rank;											//权限
	
	public TeamPlayerActivity() {
		adapterI = 0;
		gson = new Gson();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_player_activity);
		init();
	}
	
	private void init(){
		// Requires the extras "tinfo" and "tsat"; tid is parsed from the team id string, so a
		// non-numeric id throws NumberFormatException here.
		tInfo = (TeamInfoEntity) getIntent().getSerializableExtra("tinfo");
		tSat = (TeamStatisticsEntity) getIntent().getSerializableExtra("tsat");
		tid = Integer.valueOf(tInfo.getId());
		rank = getIntent().getIntExtra("rank", 0);
		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_player_role = (ImageView) findViewById(R.id.iv_player_role);
		ll_player_cancel = (LinearLayout) findViewById(R.id.ll_player_cancel);
		tv_player_cancel = (TextView) findViewById(R.id.tv_player_cancel);
		tv_player_cancel.setOnClickListener(this);
		tv_player_title = (TextView) findViewById(R.id.tv_player_title);
		// For a team named Lions with 12 users the title reads "Lions (12)".
		tv_player_title.setText(tInfo.getName() + " (" + tSat.getUsers() + ")");
		// Views are bound first because the response handler writes to iv_player_role and the
		// pager.
		getTeamUser();
	}
	
	/**
	 * 获得球员数据
	 */
	private void getTeamUser(){
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 makes each call fetch fresh data, so the reload after a captain change
		// shows the new state.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sports-server.example/api/team/teamUsers?tid=" + tid;
		String url_palce = "http://sports-server.example/api/team/TeamPlaceUsers?tid=" + tid;
		// The callback runs after the request completes, so nothing that uses teamUsers, adapters
		// or player exists until setViewPager runs inside it.
		http.send(HttpMethod.GET, url_palce, new RequestCallBack<String>() {

			@Override//成功
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body goes through StringUtils.resultAes before JSON parsing; the parsed
				// object is expected to carry status, msg and data.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Status "1" means success and "0" failure with a message; any other status
					// does nothing.
					if(mJson.getString("status").equals("1")){//成功
						
						JSONArray jsonArr = mJson.getJSONArray("data");
						// A new outer list replaces the old one on each load, so a reload rebuilds
						// every page from scratch.
						teamUsers = new ArrayList<List<TeamUserEntity>>();
						for(int i = 0; i < jsonArr.length(); i++){
							List<TeamUserEntity> tue = new ArrayList<TeamUserEntity>();
							// Each data element is one group whose list array holds that group's
							// players.
							JSONArray jsonList = jsonArr.getJSONObject(i).getJSONArray("list");
							for(int j = 0; j < jsonList.length(); j++){
								TeamUserEntity tu = gson.fromJson(jsonList.get(j).toString(), TeamUserEntity.class);
								tue.add(tu);
								String role = tu.getRole();
								// Role "1" marks the captain and its avatar goes into
								// iv_player_role; if several entries carry that role, the last one
								// read wins.
								if(!StringUtils.isNull(role)
										&& role.equals("1")){
									eut = tu;
									
									// Avatar URL is the server root, then the avatar path, then
									// big.png.
									String url = "http://sports-server.example/" + tu.getAvatar() + "big.png";
									ImageUtils.setRadiusImageViewbg(getApplicationContext(), 
											iv_player_role, url);
								}
							}
							teamUsers.add(tue);
						}
						setViewPager();
					}else if(mJson.getString("status").equals("0")){//失败
						
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						
					}
				} catch (JSONException e) {
					// A malformed body is only printed; the screen keeps its previous state.
					e.printStackTrace();
				}
			}
			
			@Override//失败
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				// A network failure only logs and shows a toast; the request is not retried.
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 设置球员界面
	 */
	private void setViewPager(){
		LayoutInflater inflater = LayoutInflater.from(this);
		player = new View[teamUsers.size()];
		adapters = new ArrayList<TeamPlayerGridAdapter>();
		gadapters = new ArrayList<GridView>();
		for(int i = 0; i < player.length; i++){
			// Inflated without a parent; the views are handed to the pager adapter, which places
			// them.
			View view = inflater.inflate(R.layout.team_player_pager, null);
			GridView gv_grid = (GridView) view.findViewById(R.id.gv_grid);
			TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
			// The label comes from the first player's 1-based user_place, so each group needs at
			// least one player: place "2" gives index 1 and locations[1], while anything outside 1
			// to 4 falls back to locations[0].
			int index = Integer.valueOf(teamUsers.get(i).get(0).getUser_place())-1;
			if(index > -1
					&& index < 4){
				tv_text.setText(UrlUtils.locations[index]);
			}else{
				tv_text.setText(UrlUtils.locations[0]);
			}
			// Each grid adapter gets its page's list itself, so removals from teamUsers appear
			// after notifyDataSetChanged.
			TeamPlayerGridAdapter adapter = new TeamPlayerGridAdapter(this, teamUsers.get(i), handler);
			gadapters.add(gv_grid);
			adapters.add(adapter);
			
			gv_grid.setAdapter(adapters.get(i));
			// All grids share this activity as listener, so onItemClick sees only the position;
			// the page comes from adapterI.
			gv_grid.setOnItemClickListener(this);

			player[i] = view;
		}
		padapters = new TeamPlayerPagerAdapter(player);
		padapters.notifyDataSetChanged();
		vp_pager.setAdapter(padapters);
		vp_pager.setOnPageChangeListener(TeamPlayerActivity.this);
	}

	/**
	 * Empty handler passed to every grid adapter.
	 */
	Handler handler = new Handler(){
		
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//删除模式
		if(adapters.get(0).isShow()){
			
			gridI = position;
			removeItemDialog();
		
		//查看模式
		}else{
			gridI = position;
			showUser();
		}
	}
	
	/**
	 * 显示队员详细信息
	 */
	private void showUser(){
		// Shown before its window content is set, so the custom layout replaces the default dialog
		// content.
		mDlg = new AlertDialog.Builder(this).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.tactics_dialog_pager);
		ImageView iv_no = (ImageView) window.findViewById(R.id.iv_no);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		Button btn_button1 = (Button) window.findViewById(R.id.btn_button1);
		Button btn_button2 = (Button) window.findViewById(R.id.btn_button2);
		Button btn_button3 = (Button) window.findViewById(R.id.btn_button3);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
		
		// The player is looked up by adapterI and gridI, which onPageSelected and onItemClick set
		// before this runs.
		String url = "http://sports-server.example/" + teamUsers.get(adapterI).get(gridI).getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(this, iv_img1, url);
		tv_text1.setText(teamUsers.get(adapterI).get(gridI).getName());
		// Converts the 1-based place to an index into UrlUtils.locations; for example, place "3"
		// reads locations[2].
		int i = Integer.valueOf(teamUsers.get(adapterI).get(gridI).getUser_place())-1;
		tv_text2.setText(UrlUtils.locations[i]);
		
		// A missing height or weight shows as 0cm or 0kg.
		String heightText = "0cm";
		String weightText = "0kg";
		
		if(!StringUtils.isNull(teamUsers.get(adapterI).get(gridI).getHeight())){
			heightText = teamUsers.get(adapterI).get(gridI).getHeight() + "cm";
		}
		if(!StringUtils.isNull(teamUsers.get(adapterI).get(gridI).getWeight())){
			weightText = teamUsers.get(adapterI).get(gridI).getWeight() + "kg";
		}
		btn_button1.setText(heightText);
		btn_button2.setText(weightText);
		tv_text3.setText(teamUsers.get(adapterI).get(gridI).getAppearance());
		tv_text4.setText(teamUsers.get(adapterI).get(gridI).getGoal());

		iv_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The tv_text1 to tv_text4 ids belong to rows of the share dialog, so those cases rely on
		// dlg having just been created by shareDialog.
		switch(v.getId()){
		case R.id.iv_return://返回
			finish();
			break;
		case R.id.tv_text1://退出球队
			
			//判断是否为球队队长
			if(eut != null && eut.getId().equals(LoginUtils.getUserId(this))){
				Toast.makeText(this, "请选择一名球员为队长", Toast.LENGTH_LONG).show();
				dlg.dismiss();
				changeRoleDialog();
				return;
			}
			outTeam();
			dlg.dismiss();
			break;
		case R.id.iv_share://分享
			// Only users with a non-zero rank may open the team action dialog.
			if(rank!=0){
				shareDialog();
			}else{
				Toast.makeText(getApplicationContext(), "您不本队队长或球员，无法执行此操作！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_text2://添加球员
			startActivity(new Intent(this, NearbyPlayerActivity.class));
			dlg.dismiss();
			break;
		// Shows the cancel bar and switches every grid into delete mode; the cancel bar's button
		// later switches them back.
		case R.id.tv_text3://删除球员
			dlg.dismiss();
			ll_player_cancel.setVisibility(View.VISIBLE);
			clickRemove();
			break;
		case R.id.tv_text4://关闭
			dlg.dismiss();
			break;
		case R.id.tv_player_cancel://取消按钮
			ll_player_cancel.setVisibility(View.GONE);
			clickRemove();
			break;
		}
	}
	
	/**
	 * 更换队长
	 */
	private void changeRoleDialog(){
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.area_dialog);
		ListView lv_list = (ListView) window.findViewById(R.id.lv_list);
		
		// Builds one list across all pages: a cancel placeholder at position 0, then every player
		// not marked captain, so positions from 1 map straight to candidates.
		teamUser = new ArrayList<TeamUserEntity>();
		
		for(int i = 0; i < teamUsers.size(); i++){
			List<TeamUserEntity> t = teamUsers.get(i);
			for(int j = 0; j < t.size(); j++){
				// Added once, just before the first player of the first group.
				if(i == 0 && j == 0){
					TeamUserEntity tu = new TeamUserEntity();
					tu.setName("取消");
					teamUser.add(tu);
				}
				String role = t.get(j).getRole();
				if(StringUtils.isNull(role) || !role.equals("1")){
					teamUser.add(t.get(j));
				}
			}
		}
		
		TeamPlayerListAdapter tpAdapter = new TeamPlayerListAdapter(this, teamUser);
		lv_list.setAdapter(tpAdapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the placeholder and only closes the dialog.
				if(position == 0){
					dlg.dismiss();
				}else{
					changeRole(teamUser.get(position));
					dlg.dismiss();
				}
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * 改变队员队长
	 */
	private void changeRole(TeamUserEntity user){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// uid is the current user and tuid the chosen new captain.
		String url = "http://sports-server.example/api/team/setNewCaptain?" + 
				"tid=" + tid + 
				"&uid=" + LoginUtils.getUserId(this) +
				"&tuid=" + user.getId();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){//成功
						
						// Reloads all players so the pages and the captain avatar reflect the new
						// captain.
						getTeamUser();
						
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						
					}else if(mJson.getString("status").equals("0")){//失败
						
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 退出队员
	 */
	private void outTeam(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// Both uid and del_uid carry the logged-in user's id.
		String url = "http://sports-server.example/api/team/exitTeam?tid=" + tid + "&uid=" + LoginUtils.getUserId(this)
				+ "&del_uid=" + LoginUtils.getUserId(this);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){//成功
						
						// Removes the current user from each page's list locally, at most once per
						// page because of the break, then refreshes that page.
						for(int i = 0; i < player.length; i++){
							List<TeamUserEntity> luser = teamUsers.get(i);
							for(int j = 0; j < luser.size(); j++){
								if(luser.get(j).getId().equals(LoginUtils.getUserId(getApplicationContext()))){
									teamUsers.get(i).remove(j);
									padapters.notifyDataSetChanged();
									adapters.get(i).notifyDataSetChanged();
									break;
								}
							}
						}
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						
					}else if(mJson.getString("status").equals("0")){//失败
						
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 点击删除
	 */
	private void clickRemove(){
		
		// Flips every adapter based on the first adapter's current flag, keeping all pages in the
		// same mode.
		if(adapters.get(0).isShow()){
			for(int i = 0; i < player.length; i++){
				adapters.get(i).setShow(false);
				adapters.get(i).notifyDataSetChanged();
				padapters.notifyDataSetChanged();
			}
		}else{
			for(int i = 0; i < player.length; i++){
				adapters.get(i).setShow(true);
				adapters.get(i).notifyDataSetChanged();
				padapters.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 删除队员
	 */
	private void removeItemDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否请离该球员？");
		// Only the confirm button sends the delete request; the negative button leaves the list
		// unchanged.
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	deleteTeamUser();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.dismiss();
            }
        });
        builder.create().show();
	}
	
	/**
	 * 删除选中队员
	 */
	private void deleteTeamUser(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// The page and player are captured when the request is sent, so a swipe or another tap
		// before the response does not change which entry is removed.
		final int page = adapterI;
		final TeamUserEntity delUser = teamUsers.get(adapterI).get(gridI);
		String url = "http://sports-server.example/api/team/deleteUser?" + 
				"tid=" + tid + 
				"&uid=" + LoginUtils.getUserId(this) + 
				"&del_uid=" + delUser.getId();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){//成功
						
						for(int i = 0; i < player.length; i++){
							if(page == i){
								// Removal goes by entry rather than by position, so a list that
								// shifted in the meantime still loses the intended player.
								teamUsers.get(i).remove(delUser);
								padapters.notifyDataSetChanged();
								adapters.get(i).notifyDataSetChanged();
							}
						}
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						
					}else if(mJson.getString("status").equals("0")){//失败
						
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 分享
	 */
	private void shareDialog(){
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		Log.d("dev", "eid:" + (eut == null ? null : eut.getId()) + "  uid:" + LoginUtils.getUserId(this));
		// Anyone who is not the recorded captain, including when no captain was found, gets the
		// two-row dialog; the captain gets four rows: leave, add, delete and close.
		if(eut == null || !eut.getId().equals(LoginUtils.getUserId(this))){
			window.setContentView(R.layout.share_dialog4);
			TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
			TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
			tv_text1.setText(R.string.team_player_text12);
			tv_text2.setText(R.string.sharedialog_text4);
			tv_text1.setOnClickListener(this);
			tv_text2.setOnClickListener(this);
		}else{
			window.setContentView(R.layout.share_dialog3);
			TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
			TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
			TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
			TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
			tv_text1.setText(R.string.team_player_text13);
			tv_text2.setText(R.string.team_player_text1);
			tv_text3.setText(R.string.team_player_text2);
			tv_text4.setText(R.string.sharedialog_text4);
			tv_text1.setOnClickListener(this);
			tv_text2.setOnClickListener(this);
			tv_text3.setOnClickListener(this);
			tv_text4.setOnClickListener(this);
		}
		window.setGravity(Gravity.BOTTOM);
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps adapterI on the visible page for showUser and deleteTeamUser.
		adapterI = arg0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session timing starts here and is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

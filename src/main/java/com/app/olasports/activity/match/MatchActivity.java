/*
 * Hosts the match screen, which has three tabs and a role check that decides whether the add
 * button may open match creation. On start, getRank asks the server for the user's status. For a
 * logged-in user that status becomes rank, and getTeam then loads the joined and created teams.
 * rankDialog then either stores rank and team id directly or lets the user pick a team in a
 * dialog. saveRank writes rank and tid to the "tabrank" preferences, onClick reads the same two
 * fields to gate creation, and a "match_tab" broadcast chooses which tab onResume shows next.
 */
package com.app.olasports.activity.match;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.TeamListAdapter1;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.fragment.match.MatchAppointFragment;
import com.app.olasports.fragment.match.MatchMyFragment;
import com.app.olasports.fragment.match.MatchTeamActivity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.HorizontalListView;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MatchActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentTabHost fth_match_tab;
	/**
	 * tabInit uses these in reverse order: tab 0 shows title[2] and tab 2 shows title[0].
	 */
	private String[] title = { "我的比赛", "队内赛", "约战" };
	private ImageView iv_return,iv_match_add;
	private List<TeamEntity> teamData,joinTeam,addTeam;
	/**
	 * Role code: 0 for a guest, 1 or 2 as stamped by getTeam on joined or created teams, 3
	 * straight from the server, and 4 when the status or team request fails. It starts at 4, so
	 * the add button stays blocked until a role arrives.
	 */
	private int rank = 4;
	private AlertDialog dlg;
	private SharedPreferences sp;
	/**
	 * Id of the team the current role belongs to. It stays 0 until rankDialog or the picker sets
	 * it, and MatchAddActivity receives that 0 if no team was chosen.
	 */
	private int tid = 0;
	private Gson gson = new Gson();
	/**
	 * Tab index for the next onResume. The broadcast receiver sets it, and onResume resets it to 0
	 * after using it.
	 */
	private int tab = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_activity);
		initView();
		registerBoradcastReceiver();// 创建广播
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_match_add = (ImageView) findViewById(R.id.iv_match_add);
		iv_match_add.setOnClickListener(this);
		sp = getSharedPreferences("tabrank", MODE_PRIVATE);
		tabInit();
		getRank();
	}

	private void getRank(){
		// Every outcome closes this dialog: success, JSON error, network failure and the guest
		// branch.
		WhirlDialog.createLoadingDialog(this);
	   if(LoginUtils.getLoginType(this)){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"http://server.example/api/game/getstatus?uid="+LoginUtils.getUserId(this), new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WhirlDialog.closeDialog();
					String result = StringUtils.resultAes(responseInfo.result.toString());
					JSONObject mJson;
					try {
						Log.d("jack", "result" + result);
						mJson = new JSONObject(result);
						// The server status becomes rank directly. getTeam may still force it to
						// 4, and rankDialog decides what follows; for example, status 3 always
						// opens the team picker.
						rank = mJson.getInt("status");
						getTeam();
					} catch (JSONException e) {
						WhirlDialog.closeDialog();
						e.printStackTrace();
					}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				WhirlDialog.closeDialog();
				Log.d("jack","msg:"+msg);
				// Falls back to 4, which blocks creation. Nothing is saved and rankDialog is not
				// called, so the preferences keep whatever they held before.
				rank = 4;
				Toast.makeText(MatchActivity.this, "网络无响应",
						Toast.LENGTH_LONG).show();
				
			}			 
		 });
	   }else{
		   WhirlDialog.closeDialog();
		   rank = 0;//游客
		   // The guest role is saved here, and rankDialog then takes its 0 branch and saves the
		   // same pair again.
		   saveRank();
		   rankDialog();
	   }
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 设置当前的tabbaritem
		fth_match_tab.setCurrentTab(tab);
		// A broadcast received while the activity was away picks the tab shown on return.
		// Resetting to 0 makes that a one-time choice, so later resumes open tab 0.
		tab = 0;
		MobclickAgent.onResume(this);
	}
	
	private void tabInit() {
		fth_match_tab = (FragmentTabHost) findViewById(R.id.fth_match_tab);
		fth_match_tab.setup(this, getSupportFragmentManager(),
				R.id.fl_match_layout);
		// Passing 0 hides the dividers. Tabs are added as indexes 0 to 2, so index 0, the default
		// on resume, is the appointment tab.
		fth_match_tab.getTabWidget().setShowDividers(0);
		// 创建tab
		fth_match_tab.addTab(
				fth_match_tab.newTabSpec("match").setIndicator(
						getIndicatorView(title[2], R.layout.match_tab)),
				MatchAppointFragment.class, null);
		fth_match_tab.addTab(
				fth_match_tab.newTabSpec("time").setIndicator(
						getIndicatorView(title[1], R.layout.match_tab)),
				TeamTab.class, null);
		fth_match_tab.addTab(
				fth_match_tab.newTabSpec("home").setIndicator(
						getIndicatorView(title[0], R.layout.match_tab)),
				MatchMyFragment.class, null);
	}
	private void rankDialog(){
		// Ranks 0 and 4 need no team and rank 3 always asks. Rank 1, and any other value through
		// the final else, uses joinTeam or addTeam and asks only when the list holds more than one
		// team. For example, rank 2 with one created team whose id is "15" saves tid 15 without a
		// dialog. This relies on getTeam having filled those lists.
		if(rank==0||rank==4){
			saveRank();
		}else if(rank==3){
			selectTeam();
		}else if(rank==1){
			if (joinTeam.size()>1){
				selectTeam();
			}else{
				tid = Integer.valueOf(joinTeam.get(0).getId());
				saveRank();
			}
		}else{
			if (addTeam.size()>1){
				selectTeam();
			}else{
				tid = Integer.valueOf(addTeam.get(0).getId());
				saveRank();
			}
		}
	}
	
	private void selectTeam() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_team_dialog);
		HorizontalListView lv_list = (HorizontalListView) window.findViewById(R.id.lv_list);
		// teamData holds joined teams first, then created ones, so a clicked position maps
		// straight back into it.
		TeamListAdapter1 adapter = new TeamListAdapter1(this, teamData);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dlg.dismiss();
				// The picked team's stamped rank replaces the server's rank. A rank-3 user who
				// picks a joined team therefore ends with rank 1 and loses the add button.
				rank = Integer.valueOf(teamData.get(arg2).getRank());
				tid = Integer.valueOf(teamData.get(arg2).getId());
				Log.d("jack", "rank:"+rank);
				saveRank();
			}
		});
		// The picker can't be dismissed by touching outside it, and Back closes the whole activity
		// rather than only the dialog.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					finish();
					return true;
				}
				return false;
			}
		});

	}
	
	private View getIndicatorView(String textname, int id) {
		View view = LayoutInflater.from(this).inflate(id, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_text);
		tv.setText(textname);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_match_add:
			// Only ranks other than 0, 1 and 4, such as 2 or 3, reach MatchAddActivity, and they
			// carry the saved tid.
			if(rank==0||rank==1||rank==4){
				Toast.makeText(this, "您不是队长身份无法创建球赛！", Toast.LENGTH_LONG).show();
			}else{
				Intent intent=new Intent(this,MatchAddActivity.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	private void saveRank() {
		Log.e("jack", "rank:"+rank);
		SharedPreferences.Editor tabrank = sp.edit();
		tabrank.putInt("tid",tid);
		// rank and tid are written together in one synchronous commit, so the stored pair matches
		// the in-memory fields.
		tabrank.putInt("rank", rank);
		tabrank.commit();
	}	
	private void getTeam() {
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://server.example/api/team/myTeamIndex?uid="+LoginUtils.getUserId(this),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						JSONObject mJson;
						try {
							Log.d("jack", "result" + result);
							mJson = new JSONObject(result);
							// Any status other than "1" forces rank 4, even when the status
							// request returned a higher rank.
							if (mJson.getString("status").equals("1")) {
								JSONObject jsonObj = mJson.getJSONObject("data");
								int join = jsonObj.getInt("join");//是否有队加入
								int add = jsonObj.getInt("add");//是否有队创建
								teamData = new ArrayList<TeamEntity>();
								joinTeam = new ArrayList<TeamEntity>();
								if (join>0) {//加入了球队
									JSONArray jlist = jsonObj.getJSONArray("jlist");
									for (int i = 0; i < jlist.length(); i++) {
										TeamEntity te = gson.fromJson(jlist
												.get(i).toString(), TeamEntity.class);
										te.setRank("1");//rank1加入的队
										joinTeam.add(te);
									}
									teamData.addAll(joinTeam);
								}
								addTeam = new ArrayList<TeamEntity>();
								if (add>0) {//创建了球队
									JSONArray alist = jsonObj.getJSONArray("alist");
									for (int i = 0; i < alist.length(); i++) {
										TeamEntity te = gson.fromJson(alist
												.get(i).toString(), TeamEntity.class);
										te.setRank("2");//rank2创建的队
										addTeam.add(te);
									}
									teamData.addAll(addTeam);
								}
							} else {
								rank = 4;
							}
							// Reached both after a filled result and after the rank-4 fallback. A
							// JSON error or network failure skips it, and then the rank set by
							// getRank is never saved.
							rankDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack","msg:"+msg);
						Toast.makeText(MatchActivity.this, "网络无响应",
								Toast.LENGTH_LONG).show();
						
					}	
			 
		 });
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			Log.d("jack", "jack");
            finish();
        }
		// Returning false for every key, Back included, leaves the event unconsumed after
		// finish().
		return false; 
	}
	
		public void registerBoradcastReceiver() {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("match_tab");
			// 注册广播
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
		
		// 定义BroadcastReceiver
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("match_tab")) {
					// Only stores the index; the switch happens at the next onResume.
					tab = intent.getIntExtra("tab", 0);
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
		// Pairs with the registration done in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	/** 队内赛 tab: MatchTeamActivity is an Activity, which a FragmentTabHost can't hold, so the tab opens it. */
	public static class TeamTab extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Runs each time this fragment's view is created, and the empty view it returns fills
			// the tab content area.
			startActivity(new Intent(getActivity(), MatchTeamActivity.class));
			return new View(getActivity());
		}
	}
}

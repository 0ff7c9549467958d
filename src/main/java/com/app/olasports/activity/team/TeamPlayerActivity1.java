/*
 * Shows a team's roster, fetched as groups of players, and lets the user view a player's details,
 * remove players, hand the captaincy to someone else or leave the team. init reads the intent
 * extras and calls getTeamUser. Its callback rebuilds teamUsers as a list of per-group lists,
 * records the captain in eut and installs TeamPlayerList1Adapter. Clicks from the adapter arrive
 * through handler as "group,index" text that sets adapterI and gridI, which showUser and
 * deleteTeamUser then read. The share icon opens a bottom dialog whose entries route back through
 * onClick, and the adapter's isShow flag decides whether a tap removes a player or shows the
 * player.
 */
package com.app.olasports.activity.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.nearby.NearbyPlayerActivity;
import com.app.olasports.adapter.TeamPlayerList1Adapter;
import com.app.olasports.adapter.TeamPlayerListAdapter;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队人员—长按球员gridview界面
 * 
 */

public class TeamPlayerActivity1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView iv_return,iv_share,iv_player_role;
	private ListView vp_pager;
	/**
	 * Outer list has one entry per element of the response "data" array; each inner list holds the
	 * players from that element's "list". Every successful fetch replaces it with a new list, and
	 * the adapter is built from it.
	 */
	private List<List<TeamUserEntity>> teamUsers;
	private TeamInfoEntity tInfo;
	private TeamStatisticsEntity tSat;
	private TeamPlayerList1Adapter adapter;
	/**
	 * Group index and position of the last tapped player. handler sets both, onItemClick sets only
	 * gridI, and showUser and deleteTeamUser read them later.
	 */
	private int adapterI = 0,gridI;
	/**
	 * dlg is shared by the share menu and the captain picker, and onClick dismisses whichever one
	 * it currently refers to.
	 */
	private AlertDialog dlg,mDlg;
	/**
	 * Flat list for the captain picker, with a placeholder "取消" entry at index 0 that the picker
	 * treats as cancel.
	 */
	private List<TeamUserEntity> teamUser;
	private LinearLayout ll_player_cancel;
	private TextView tv_player_cancel,tv_player_title;
	/**
	 * Last player with role "1" seen in the latest fetch, and null until a fetch succeeds;
	 * shareDialog does nothing while it is null.
	 */
	private TeamUserEntity eut;
	/**
	 * Defaults to 0 when the extra is absent, and 0 blocks the share menu in onClick.
	 */
	private int rank;
	private int tid;
	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_player_activity1);
		init();
	}
	
	private void init() {
		// Both extras must be present: a missing tinfo fails at the tid parse, and a missing tsat
		// fails when the title is built. tid also needs a numeric id string.
		tInfo = (TeamInfoEntity) getIntent().getSerializableExtra("tinfo");
		tSat = (TeamStatisticsEntity) getIntent().getSerializableExtra("tsat");
		tid = Integer.valueOf(tInfo.getId());
		rank = getIntent().getIntExtra("rank", 0);
		vp_pager = (ListView) findViewById(R.id.vp_pager);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_player_role = (ImageView) findViewById(R.id.iv_player_role);
		ll_player_cancel = (LinearLayout) findViewById(R.id.ll_player_cancel);
		tv_player_cancel = (TextView) findViewById(R.id.tv_player_cancel);
		tv_player_cancel.setOnClickListener(this);
		tv_player_title = (TextView) findViewById(R.id.tv_player_title);
		// For example, name "Lions" with users 12 gives the title "Lions (12)".
		tv_player_title.setText(tInfo.getName()+" ("+tSat.getUsers()+")");
		getTeamUser();
	}
	
	//获取球队人员
	private void getTeamUser() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);//设置不缓存
		http.send(HttpRequest.HttpMethod.GET, "http://ola.example/api/team/TeamPlaceUsers?tid="+tid,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body goes through StringUtils.resultAes before JSON parsing. Status
						// "1" rebuilds the roster, "0" shows the server's msg, and any other
						// status does nothing; JSON errors are only logged.
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result"+result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								 JSONArray jsonArr = mJson.getJSONArray("data");
								 // A fresh list each time, so a refetch after changeRole replaces
								 // the old roster instead of appending to it.
								 teamUsers = new ArrayList<List<TeamUserEntity>>();
								 for (int i = 0; i < jsonArr.length(); i++) {
									 List<TeamUserEntity> tue = new ArrayList<TeamUserEntity>();
									JSONArray jsonList = jsonArr.getJSONObject(i).getJSONArray("list");
									for (int j = 0; j < jsonList.length(); j++) {
										TeamUserEntity tu = gson.fromJson(jsonList.get(j).toString(), TeamUserEntity.class);
										tue.add(tu);
										String role = tu.getRole();
										// A null role counts as not captain. If several players
										// carry role "1", the last one wins both eut and the
										// avatar shown in iv_player_role.
										if (!StringUtils.isNull(role)&&role.equals("1")) {
											eut = tu;//保存当前队长对象
											// The large avatar URL is the avatar path with
											// "big.png" appended.
											String url = "http://ola.example/"+tu.getAvatar()+"big.png";
											ImageUtils.setRadiusImageViewbg(getApplicationContext(), 
													iv_player_role, url);
										}
									}
									teamUsers.add(tue);
								 }
								 setViewPager();
							}else if (mJson.getString("status").equals("0")) {
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), 
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:"+msg);
						Toast.makeText(getApplicationContext(), "网络无响应", 
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	//设置人员配比viewpager
	private void setViewPager() {
		// A new adapter is created on every fetch, and handler is passed in so the adapter can
		// send tap messages back to this activity.
		adapter = new TeamPlayerList1Adapter(this,teamUsers,handler);
		vp_pager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	//handler接收从adapter获取的当前点击view对应的父项中单项的index
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message what 1 carries "group,index" text. For example, "2,3" sets adapterI 2
				// and gridI 3, which selects teamUsers.get(2).get(3); non-numeric parts make
				// Integer.valueOf throw.
				switch (msg.what) {
				case 1:
					String sentence = String.valueOf(msg.obj);
					//存在点击事件，则将点击数据处理并传值
					String[] result = StringUtils.SplitSentence(sentence, ",");
					adapterI = Integer.valueOf(result[0]);
					gridI = Integer.valueOf(result[1]);
					
					//点击事件，如果是长按状态则移除用户，不是则弹出详细配比对话框
					if(adapter.isShow()){
						removeItemDialog();
					}else{
						Log.d("jack", "isshow:false");
						showUser();
					}
					break;
				default:
					break;
				}
			}
		};
		
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//点击事件，如果是长按状态则移除用户，不是则弹出详细配比对话框
		if(adapter.isShow()){
			gridI = arg2;
			removeItemDialog();
		}else{
			gridI = arg2;
			showUser();
		}	
	}
	
	/**
	 * Builds a custom dialog from tactics_dialog_pager, filled from the player at adapterI/gridI;
	 * the dialog closes only through iv_no or the system back behaviour.
	 */
	private void showUser() {
		mDlg = new AlertDialog.Builder(TeamPlayerActivity1.this).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.tactics_dialog_pager);
		
		ImageView iv_no= (ImageView) window.findViewById(R.id.iv_no);
		ImageView iv_img1= (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1= (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2= (TextView) window.findViewById(R.id.tv_text2);
		Button btn_button1= (Button) window.findViewById(R.id.btn_button1);
		Button btn_button2= (Button) window.findViewById(R.id.btn_button2);
		Button btn_button3= (Button) window.findViewById(R.id.btn_button3);
		TextView tv_text3= (TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4= (TextView) window.findViewById(R.id.tv_text4);
		
		String url = "http://ola.example/"+teamUsers.get(adapterI).get(gridI).getAvatar()+"big.png";
		ImageUtils.setRadiusImageViewbg(TeamPlayerActivity1.this, iv_img1, url);
		
		tv_text1.setText(teamUsers.get(adapterI).get(gridI).getName());
		// user_place is 1-based: place "1" reads locations[0]. An empty, non-numeric or
		// out-of-range place throws here.
		int i = Integer.valueOf(teamUsers.get(adapterI).get(gridI).getUser_place())-1;
		Log.d("jack", i+"                   a");
		tv_text2.setText(UrlUtils.locations[i]);
		// Fallback text when height or weight is null or empty, so the buttons never show a bare
		// unit.
		String str1 = "0cm";
		String str2 = "0kg";
		if (!StringUtils.isNull(teamUsers.get(adapterI).get(gridI).getHeight())){
			str1 = teamUsers.get(adapterI).get(gridI).getHeight()+"cm";
		}
		if (!StringUtils.isNull(teamUsers.get(adapterI).get(gridI).getWeight())){
			str2 = teamUsers.get(adapterI).get(gridI).getWeight()+"kg";
		}
		btn_button1.setText(str1);
		btn_button2.setText(str2);
		tv_text3.setText(teamUsers.get(adapterI).get(gridI).getAppearance());
		tv_text4.setText(teamUsers.get(adapterI).get(gridI).getGoal());
		
		iv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_text1://退出球队，队长需先选择新队长
			// A captain must pick a successor before leaving. The menu is dismissed first because
			// changeRoleDialog overwrites dlg, which would otherwise leave the menu open with no
			// reference to it.
			if (eut.getId().equals(LoginUtils.getUserId(TeamPlayerActivity1.this))) {
				Toast.makeText(TeamPlayerActivity1.this, "请选择一名球员为队长", Toast.LENGTH_LONG).show();
				dlg.dismiss();
				changeRoleDialog();
			}else {
				// A non-captain leaves directly; outTeam closes the activity on success.
				outTeam();
				dlg.dismiss();
			}
			break;
		case R.id.iv_share:
			if (rank!=0) {
				shareDialog();
			} else {
				Toast.makeText(getApplicationContext(), "您不本队队长或球员，无法执行此操作！", 
						Toast.LENGTH_LONG).show();
			}
			break;
		// Both dialog layouts give their second entry this id, so it opens NearbyPlayerActivity
		// whichever layout was shown.
		case R.id.tv_text2:
			startActivity(new Intent(TeamPlayerActivity1.this,
					NearbyPlayerActivity.class));
			dlg.dismiss();
			break;
		// Enters removal mode: the cancel bar becomes visible and clickRemove flips the adapter
		// flag on.
		case R.id.tv_text3:
			dlg.dismiss();
			ll_player_cancel.setVisibility(View.VISIBLE);
			clickRemove();
			break;
		case R.id.tv_text4:
			dlg.dismiss();
			break;
			//点击取消移除效果，移除状态变为普通状态
		case R.id.tv_player_cancel:
			ll_player_cancel.setVisibility(View.GONE);
			clickRemove();
			break;
		default:
			break;
		}
	}
	
	//移除
	private void clickRemove() {
		//改变长按状态，根据返回值改变状态
		if(adapter.isShow()){
			adapter.setShow(false);
			adapter.notifyDataSetChanged();
		}else{
			adapter.setShow(true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lists every non-captain player across all groups, behind a cancel placeholder. For example,
	 * groups [[captain, A], [B]] give ["取消", A, B], and tapping position 2 picks B. The
	 * placeholder is added only when the first group has at least one player.
	 */
	private void changeRoleDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.area_dialog);
		ListView lv_list = (ListView) window.findViewById(R.id.lv_list);
		teamUser = new ArrayList<TeamUserEntity>();
		for (int i = 0; i < teamUsers.size();i++){
			List<TeamUserEntity> t = teamUsers.get(i);
			for (int j = 0; j < t.size(); j++) {
				if (i == 0&&j == 0) {
					TeamUserEntity tu = new TeamUserEntity();
					tu.setName("取消");
					teamUser.add(tu);
				}
				String role = t.get(j).getRole();
				if (StringUtils.isNull(role) || !role.equals("1")) {
					teamUser.add(t.get(j));
				}
			}
		}
		TeamPlayerListAdapter tpAdapter = new TeamPlayerListAdapter(this,teamUser);
		lv_list.setAdapter(tpAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					dlg.dismiss();
				} else {
					changeRole(teamUser.get(arg2));
					dlg.dismiss();
				}

			}
		});
		// Set after setContentView so the picker sits at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * Sends the team, the logged-in user as uid and the chosen player as tuid. On success the
	 * roster is fetched again, which refreshes eut and the captain avatar.
	 */
	private void changeRole(final TeamUserEntity u) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);//设置不缓存
		String url = "http://ola.example/api/team/setNewCaptain?tid="+tid+
				"&uid="+LoginUtils.getUserId(TeamPlayerActivity1.this)+"&tuid="+u.getId();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result"+result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								 getTeamUser();
								 Toast.makeText(getApplicationContext(), mJson.getString("msg"), 
											Toast.LENGTH_LONG).show();
							}else if (mJson.getString("status").equals("0")) {
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), 
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:"+msg);
						Toast.makeText(getApplicationContext(), "网络无响应", 
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * Removes the logged-in user from the team, passing the same id as both uid and del_uid.
	 */
	private void outTeam() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);//设置不缓存
		String url = "http://ola.example/api/team/exitTeam?tid="+tid+
				"&uid="+LoginUtils.getUserId(TeamPlayerActivity1.this)+"&del_uid="+LoginUtils.getUserId(TeamPlayerActivity1.this);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result"+result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								// The break only leaves the inner loop, so every group is scanned,
								// and stopping right after remove(j) avoids reading past the
								// shifted list.
								for (int i = 0; i < teamUsers.size(); i++) {
									List<TeamUserEntity> luser = teamUsers.get(i);
									for (int j = 0; j < luser.size(); j++) {
										if (luser.get(j).getId().equals(LoginUtils.getUserId(getApplicationContext()))) {
											teamUsers.get(i).remove(j);
											adapter.notifyDataSetChanged();
											break;
										}
									}
								}
								// The toast uses the application context rather than this
								// activity, which is being finished.
								finish();
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), 
										Toast.LENGTH_LONG).show();
							}else if (mJson.getString("status").equals("0")) {
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), 
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:"+msg);
						Toast.makeText(getApplicationContext(), "网络无响应", 
								Toast.LENGTH_LONG).show();
					}
		});
	}
	
	/**
	 * Confirmation for removal mode. The positive button calls deleteTeamUser, which reads
	 * adapterI and gridI as they are when the button is pressed.
	 */
	private void removeItemDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否请离该球员？");
		//点击确定则移除该球员
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        	 public void onClick(DialogInterface dialog, int whichButton) {
        		deleteTeamUser();
        		dialog.dismiss();
        	 }
        });
        //点击取消则关闭对话框
        builder.setNegativeButton("取消", 
        	 new DialogInterface.OnClickListener() {
        	 public void onClick(DialogInterface dialog, int whichButton) {
        		 dialog.dismiss();
        	 }
        });
        builder.create().show();
	}
	
	/**
	 * Asks the server to remove the selected player, sending the logged-in user as uid and that
	 * player's id as del_uid.
	 */
	private void deleteTeamUser() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);//设置不缓存
		String url = "http://ola.example/api/team/deleteUser?tid="+tid+
				"&uid="+LoginUtils.getUserId(TeamPlayerActivity1.this)+"&del_uid="+teamUsers.get(adapterI).get(gridI).getId();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result"+result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								// Removes the player locally, and drops a group once it is empty
								// so the list shows no empty group. For example, removing the only
								// player of group 1 removes the group, and former group 2 becomes
								// group 1.
								teamUsers.get(adapterI).remove(gridI);
								if (teamUsers.get(adapterI).size() == 0) {
									teamUsers.remove(adapterI);
								}
								adapter.notifyDataSetChanged();
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), 
										Toast.LENGTH_LONG).show();
							}else if (mJson.getString("status").equals("0")) {
								Toast.makeText(getApplicationContext(), mJson.getString("msg"), 
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:"+msg);
						Toast.makeText(getApplicationContext(), "网络无响应", 
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * Returns early until a fetch has found a captain. It then shows a two-entry menu for
	 * non-captains or a four-entry menu for the captain, and tv_text1 in either layout runs the
	 * leave logic in onClick.
	 */
	private void shareDialog() {
		if (eut == null) {
			return;
		}
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		Log.d("jack", "eid:"+eut.getId()+"  uid:"+
				LoginUtils.getUserId(TeamPlayerActivity1.this));
		// Compares the captain's id with the logged-in user's id to choose the menu layout.
		if (!eut.getId().equals(LoginUtils.getUserId(TeamPlayerActivity1.this))) {
			window.setContentView(R.layout.share_dialog4);
			TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
			TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
			
			tv_text1.setText(R.string.team_player_text12);
			tv_text2.setText(R.string.sharedialog_text4);
			
			tv_text1.setOnClickListener(this);
			tv_text2.setOnClickListener(this);
		} else {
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
		// Anchors the share menu to the bottom of the screen after its content is set.
		window.setGravity(Gravity.BOTTOM);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can record when this screen is
		// shown and hidden.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

/*
 * Shows one team's profile, loaded from the server by a team id kept in shared preferences, and
 * offers actions that depend on the viewer's relation to the team. teamInfo sends the request and
 * decodes the reply through StringUtils.resultAes. It parses the team and statistics objects with
 * Gson and stores the rank and follow flag, then setTStat fills the views and attaches click
 * listeners. onClick branches on rank: admins edit or open the group chat, members open the group
 * chat, and anyone else can follow or unfollow or open the invitation-code dialog. That dialog
 * leads to joining by code, applying, or confirming a recruitment. The rank and follow fields are
 * shared by all of these paths, and the join requests call teamInfo again to reload the screen.
 */
package com.app.olasports.fragment.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.team.TeamRedact1Activity;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.entity.TeamStatisticsEntity;
import com.app.olasports.im.DemoApplication;
import com.app.olasports.im.activity.MyChatActivity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamInfoFragment extends Fragment implements OnClickListener{
	
	private ImageView iv_tinfo_img,iv_tinfo_update,iv_tinfo_news;
	private LinearLayout ll_tinfo_update;
	private TextView tv_tinfo_name,tv_tinfo_year,tv_tinfo_age,
	tv_tinfo_relation,tv_tinfo_record,tv_tinfo_area,
	tv_tinfo_site,tv_tinfo_type,tv_tinfo_introduce;
	private Button btn_tinfo_news;
	private AlertDialog dlg;
	private Intent intent;
	/**
	 * Invitation code typed in codeDialog; codeJoinTeam reads this field when it builds its
	 * request.
	 */
	private String code;
	private SharedPreferences sp;
	/**
	 * Loaded from preferences in onCreateView; decides whether the join button in the code dialog
	 * applies to the team or confirms a recruitment.
	 */
	private boolean recruit = false;
	
	private Gson gson = new Gson();
	/**
	 * tInfo and tSat stay null until the first successful teamInfo reply; onClick can use tInfo
	 * safely because its listeners are attached only in setTStat, which runs after both are set.
	 */
	private TeamInfoEntity tInfo;
	private TeamStatisticsEntity tSat;
	
	private String tid;
	private View appointView;
	
	/**
	 * Stops the first onResume from sending a second request, since onCreateView has already
	 * called teamInfo.
	 */
	private boolean isOne = true;
	/**
	 * Overwritten by every teamInfo reply and read by both setTStat and onClick.
	 */
	private int rank = 0;//0前往加入按钮，1发送新消息按钮，2修改按钮
	/**
	 * Set by teamInfo and also flipped locally when a follow or unfollow request succeeds, so the
	 * icon changes without reloading.
	 */
	private int is_team_follow = 0;// 0未关注，1已关注

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.team_info_fragment, container, false);
		 
		// Both tid and recruit come from the "team_tid" preferences file; with no stored tid, the
		// request is sent with an empty tid.
		sp = appointView.getContext().getSharedPreferences("team_tid", Context.MODE_PRIVATE);
		tid = sp.getString("tid","");
		recruit = sp.getBoolean("recruit", false);

		iv_tinfo_img = (ImageView) appointView.findViewById(R.id.iv_tinfo_img);
		iv_tinfo_update = (ImageView) appointView.findViewById(R.id.iv_tinfo_update);
		iv_tinfo_news = (ImageView) appointView.findViewById(R.id.iv_tinfo_news);
		btn_tinfo_news = (Button) appointView.findViewById(R.id.btn_tinfo_news);
		ll_tinfo_update = (LinearLayout) appointView.findViewById(R.id.ll_tinfo_update);
		
		tv_tinfo_name = (TextView) appointView.findViewById(R.id.tv_tinfo_name);
		tv_tinfo_year = (TextView) appointView.findViewById(R.id.tv_tinfo_year);
		tv_tinfo_age = (TextView) appointView.findViewById(R.id.tv_tinfo_age);
		tv_tinfo_relation = (TextView) appointView.findViewById(R.id.tv_tinfo_relation);
		tv_tinfo_record = (TextView) appointView.findViewById(R.id.tv_tinfo_record);
		tv_tinfo_area = (TextView) appointView.findViewById(R.id.tv_tinfo_area);
		tv_tinfo_site = (TextView) appointView.findViewById(R.id.tv_tinfo_site);
		tv_tinfo_type = (TextView) appointView.findViewById(R.id.tv_tinfo_type);
		tv_tinfo_introduce = (TextView) appointView.findViewById(R.id.tv_tinfo_introduce);
		
		// First load of the screen; later loads come from onResume and from successful join
		// requests.
		teamInfo();
		
		return appointView;
	}
	
	/**
	 * 首次显示之后，每次返回时刷新详情
	 */
	public void onResume() {  
		super.onResume();
		if(isOne){
			isOne = false;
		}else{
			teamInfo();
		}
	}
	/**
	 * 获取详情
	 */
	private void teamInfo(){
		HttpUtils http = new HttpUtils();
		// An expiry of 0 keeps xUtils from reusing a cached GET reply, so each visit shows fresh
		// data.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sportsapp.example/api/team/teamInfo"+"?uid="+LoginUtils.getUserId(appointView.getContext())+"&tid="+tid;
		Log.e("devlog", "aaaaa:"+url);
		http.send(HttpMethod.GET,
				url,
			    new RequestCallBack<String>() {
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	// Every callback in this class passes the raw body through
			    	// StringUtils.resultAes before parsing it as JSON.
			    	String result = StringUtils.resultAes(responseInfo.result.toString());
			    	
			    	try {
			        	Log.d("devlog", "result"+result);
						JSONObject mJson = new JSONObject(result);
						// Only status "1" updates the screen; any other status, or a
						// JSONException, leaves the previous fields and views as they were.
						if(mJson.getString("status").equals("1")){
							JSONObject jsonObj = mJson.getJSONObject("data");
							tInfo = gson.fromJson(
									jsonObj.getJSONObject("team").toString(), 
									TeamInfoEntity.class);
							tSat = gson.fromJson(
									jsonObj.getJSONObject("statistics").toString(), 
									TeamStatisticsEntity.class);
							// rank and is_team_follow must be stored before setTStat runs, because
							// setTStat chooses its icons and listeners from them.
							rank = jsonObj.getInt("rank");
							is_team_follow = jsonObj.getInt("is_team_follow");
							Log.d("devlog", "tInfo:"+tInfo.toString());
							Log.d("devlog", "tSat:"+tSat.toString());
							setTStat();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }      
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	Log.d("devlog", "msg:"+msg);
			    	Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			    }        
			});
	}
	/**
	 * 填充数据
	 */
	private void setTStat(){
		// The avatar path from the reply is appended directly to the base image address.
		String url = "http://sportsapp.example/uploads/images/team/avatar/original"+tInfo.getAvatar();
		ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_tinfo_img, url);
		
		
		tv_tinfo_name.setText(tInfo.getName());
		tv_tinfo_year.setText(tInfo.getAge());
		
		// age_bracket is used as an index into StringUtils.age_data_team1; for example "2" shows
		// entry 2, while anything above 3 falls back to entry 0.
		if(Integer.valueOf(tInfo.getAge_bracket())<=3){
			tv_tinfo_age.setText(StringUtils.age_data_team1[Integer.valueOf(tInfo.getAge_bracket())]);
		}else{
			tv_tinfo_age.setText(StringUtils.age_data_team1[0]);
		}
		Log.d("devlog", "aaa:"+tInfo.getNature());
		// Nature codes "1" to "3" map to UrlUtils.nature[code-1], so "3" shows nature[2]; any
		// other value is shown as the raw text.
		if(tInfo.getNature().equals("1")||tInfo.getNature().equals("2")||tInfo.getNature().equals("3")){
			if(Integer.valueOf(tInfo.getNature())>0 && Integer.valueOf(tInfo.getNature()) < 4){
				tv_tinfo_relation.setText(UrlUtils.nature[Integer.valueOf(tInfo.getNature())-1]);
			}else{
				tv_tinfo_relation.setText(UrlUtils.nature[0]);
			}
		}else{
			tv_tinfo_relation.setText(tInfo.getNature());
		}
		// Shows wins, draws and losses from the statistics object on one line.
		tv_tinfo_record.setText("胜:"+tSat.getWin_count()
				  +"   平:"+tSat.getDraw_count()
				  +"   负:"+tSat.getFail_count());
		
		
		// Splitting on the prefix and taking the last piece drops it: "上海市 X" becomes ["", "X"]
		// and shows X, while text without the prefix stays as one piece and is shown whole.
		String[] marea = tSat.getArea_text().split("上海市 ");
		tv_tinfo_area.setText(marea[marea.length - 1]);
		tv_tinfo_site.setText(tSat.getHome_court());
		
		Log.d("devlog", "type:"+Integer.valueOf(tInfo.getType()));
		// Types 0 to 3 index UrlUtils.gp1; other values show UrlUtils.gp[3].
		if(Integer.valueOf(tInfo.getType())>=0 && Integer.valueOf(tInfo.getType()) <4){
			tv_tinfo_type.setText(UrlUtils.gp1[Integer.valueOf(tInfo.getType())]);
		}else{
			tv_tinfo_type.setText(UrlUtils.gp[3]);
		}
		
		tv_tinfo_introduce.setText(tInfo.getIntroduction());
		
		// rank 2 gets the edit and chat icons with both listeners, rank 1 gets only the chat icon
		// and listener, and any other rank gets follow or unfollow plus join.
		if(rank == 2){//管理员
			iv_tinfo_update.setVisibility(View.VISIBLE);
			iv_tinfo_news.setVisibility(View.VISIBLE);
			btn_tinfo_news.setVisibility(View.GONE);
			iv_tinfo_update.setImageResource(R.drawable.ic_teaminfo_redact);
			iv_tinfo_news.setImageResource(R.drawable.ic_teaminfo_news);
			ll_tinfo_update.setOnClickListener(this);
			iv_tinfo_news.setOnClickListener(this);
		}else if(rank == 1){//成员
			iv_tinfo_update.setVisibility(View.GONE);
			iv_tinfo_news.setVisibility(View.VISIBLE);
			btn_tinfo_news.setVisibility(View.GONE);
			iv_tinfo_news.setOnClickListener(this);
		}else{
			iv_tinfo_update.setVisibility(View.VISIBLE);
			iv_tinfo_news.setVisibility(View.VISIBLE);
			btn_tinfo_news.setVisibility(View.GONE);
			// The icon shows the action a click will take: follow when not followed, unfollow when
			// followed.
			if(is_team_follow==0){
				iv_tinfo_update.setImageResource(R.drawable.ic_teaminfo_attention);
			}else{
				iv_tinfo_update.setImageResource(R.drawable.ic_team_unfollow);
			}
			iv_tinfo_news.setImageResource(R.drawable.ic_teaminfo_join);
			
			ll_tinfo_update.setOnClickListener(this);
			iv_tinfo_news.setOnClickListener(this);
		}
	}

	/**
	 * onCreateView reads tid from preferences again, so a value set here before the view exists is
	 * replaced.
	 */
	public void setTid(String tid){
		this.tid = tid;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tinfo_update://修改或关注
			// Admins open the edit screen with the whole team entity as an extra; the other ranks
			// toggle the follow state from the current flag.
			if(rank==2){
				intent = new Intent(appointView.getContext(), TeamRedact1Activity.class);	
				intent.putExtra("tinfo", tInfo);
				startActivity(intent);
			}else{
				if(is_team_follow==0){
					addFollowTeam();
				}else{
					unfollowTeam();
				}
			}
			break;
		case R.id.iv_tinfo_news://加入或申请
			if(rank==2){//管理员
				// The chat login runs asynchronously, and the chat screen is started right away
				// rather than from the login callback.
				loginHx(LoginUtils.getUserPhone(appointView.getContext()),
						"HX_PASSWORD_PLACEHOLDER");
				intent = new Intent(appointView.getContext(), MyChatActivity.class);		
				intent.putExtra("tname", tInfo.getName());
				// The chat screen gets the team name and id, chatType 2, and the team's chat_id as
				// the group id.
				intent.putExtra("chatType", 2);
				intent.putExtra("tid", tInfo.getId());
				intent.putExtra("groupId", tInfo.getChat_id());
				startActivity(intent);
			}else if(rank == 1){//成员
				loginHx(LoginUtils.getUserPhone(appointView.getContext()),
						"HX_PASSWORD_PLACEHOLDER");
				intent = new Intent(appointView.getContext(), MyChatActivity.class);		
				intent.putExtra("tname", tInfo.getName());
				intent.putExtra("chatType", 2);
				intent.putExtra("tid", tInfo.getId());
				intent.putExtra("groupId", tInfo.getChat_id());
				startActivity(intent);
			}else{
				// Viewers who are neither admin nor member get the invitation-code dialog, which
				// also offers joining without a code.
				codeDialog();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 登录环信
	 */
	private void loginHx(final String userName, final String password) {
		// The success callback may arrive off the main thread, so loading groups and conversations
		// is posted to the UI thread, and skipped if the fragment is no longer attached.
		EMChatManager.getInstance().login(userName, password,new EMCallBack() {
					@Override
					public void onSuccess() {
						Activity activity = TeamInfoFragment.this.getActivity();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
									public void run() {
										Log.d("devlog", "userName:" + userName);
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
									}
								});
						}
						
						// The nickname update runs on the callback's own thread whether or not the
						// activity is still attached.
						EMChatManager.getInstance().updateCurrentUserNick(
								DemoApplication.currentUserNick.trim());
					}
					@Override
					public void onError(final int code, final String message) {
						
					}
					@Override
					public void onProgress(int progress, String status) {
					
					}
				});
	}
	/**
	 * 邀请码填入框
	 */
	@SuppressLint("NewApi")
	private void codeDialog(){
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// default AlertDialog layout.
		dlg = new AlertDialog.Builder(appointView.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.team_invitationcode_dialog);
		
		final EditText et_code = (EditText) window.findViewById(R.id.et_code);
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		TextView tv_join = (TextView) window.findViewById(R.id.tv_join);
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);

		// At this point the field is empty; the value actually sent is read again when confirm is
		// tapped.
		code = et_code.getText().toString();
		//确认键
		tv_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				code = et_code.getText().toString();
				dlg.dismiss();
				// The dialog is dismissed first, then the code request is sent, and its result is
				// reported by a toast.
				codeJoinTeam();
			}
		});
		
		//加入球队
		tv_join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The recruit flag from preferences picks between applying to join and confirming
				// a recruitment, each behind its own confirmation dialog.
				if(!recruit){//申请加入
					applyAddDialog();
				}else{//招募
					recruitAddDialog();
				}
			}
		});
		//取消键
		tv_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * 邀请码加入球队
	 */
	private void codeJoinTeam(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sportsapp.example/api/team/teamInviteCode"
				+"?tid="+tid
				+"&uid="+LoginUtils.getUserId(appointView.getContext())
				+"&code="+Uri.encode(code);
		http.send(HttpMethod.GET,
				url,
			    new RequestCallBack<String>() {
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	String result = StringUtils.resultAes(responseInfo.result.toString());
			    	try {
			        	Log.d("devlog", "result"+result);
						JSONObject mJson = new JSONObject(result);
						// On success the screen reloads so the new rank switches the layout to the
						// member view; both "1" and "0" show the server message, and other
						// statuses show nothing.
						if(mJson.getString("status").equals("1")){
							teamInfo();
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}else if(mJson.getString("status").equals("0")){
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }      
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	Log.d("devlog", "msg:"+msg);
			    	Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			    }        
			});
	}
	
	/**
	 * 申请加入
	 */
	private void applyAddDialog(){
		// Asks for confirmation before applyAdd sends the request; cancelling only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(appointView.getContext());
		builder.setTitle("是否申请加入该球队？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				applyAdd();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    });
		builder.create().show();
	}
	private void applyAdd(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sportsapp.example/api/team/applyUser"
				+"?tid="+tid
				+"&uid="+LoginUtils.getUserId(appointView.getContext());
		http.send(HttpMethod.GET,
				url,
			    new RequestCallBack<String>() {
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	String result = StringUtils.resultAes(responseInfo.result.toString());
			    	try {
			        	Log.d("devlog", "result"+result);
						JSONObject mJson = new JSONObject(result);
						// An application does not reload the screen; both known statuses only show
						// the server's message.
						if(mJson.getString("status").equals("1")){
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}else if(mJson.getString("status").equals("0")){
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }      
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	Log.d("devlog", "msg:"+msg);
			    	Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			    }        
			});
	}
	
	/**
	 * 被招募
	 */
	private void recruitAddDialog(){
		// Asks for confirmation before recruitAdd sends the acceptance; cancelling only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(appointView.getContext());
		builder.setTitle("是否确认加入该球队？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				recruitAdd();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    });
		builder.create().show();
	}
	private void recruitAdd(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// status=1 is sent with the confirm request.
		String url = "http://sportsapp.example/api/team/confirm"
				+"?uid="+LoginUtils.getUserId(appointView.getContext())
				+"&tid="+tid
				+"&status=1";
		http.send(HttpMethod.GET,
				url,
			    new RequestCallBack<String>() {
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	String result = StringUtils.resultAes(responseInfo.result.toString());
			    	try {
						JSONObject mJson = new JSONObject(result);
						// Reloads the screen and shows the message whatever status comes back;
						// only a JSON parse error skips both.
						teamInfo();
						Toast.makeText(appointView.getContext(), 
								mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }      
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			    }        
			});
	}
	
	
	/**
	 * 关注球队
	 */
	private void addFollowTeam(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sportsapp.example/api/team/addFollow"
				+"?uid="+LoginUtils.getUserId(appointView.getContext())
				+"&tid="+tid;
		http.send(HttpMethod.GET,
				url,
			    new RequestCallBack<String>() {
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	String result = StringUtils.resultAes(responseInfo.result.toString());
			    	try {
			        	Log.d("devlog", "result"+result);
						JSONObject mJson = new JSONObject(result);
						if(mJson.getString("status").equals("1")){
							// Setting the flag to 1 and showing the unfollow icon makes the next
							// click on the same area call unfollowTeam, matching what setTStat
							// would show after a reload.
							is_team_follow = 1;
							iv_tinfo_update.setImageResource(R.drawable.ic_team_unfollow);
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}else if(mJson.getString("status").equals("0")){
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }      
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	Log.d("devlog", "msg:"+msg);
			    	Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			    }        
			});
	}
	/**
	 * 取消关注球队
	 */
	private void unfollowTeam(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sportsapp.example/api/team/cancelFollow"
				+"?uid="+LoginUtils.getUserId(appointView.getContext())
				+"&tid="+tid;
		http.send(HttpMethod.GET,
				url,
			    new RequestCallBack<String>() {
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	String result = StringUtils.resultAes(responseInfo.result.toString());
			    	try {
			        	Log.d("devlog", "result"+result);
						JSONObject mJson = new JSONObject(result);
						if(mJson.getString("status").equals("1")){
							// Resets the flag to 0 and shows the follow icon, so the next click
							// calls addFollowTeam again.
							is_team_follow = 0;
							iv_tinfo_update.setImageResource(R.drawable.ic_teaminfo_attention);
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}else if(mJson.getString("status").equals("0")){
							Toast.makeText(appointView.getContext(), 
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }      
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	Log.d("devlog", "msg:"+msg);
			    	Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			    }        
			});
	}
}

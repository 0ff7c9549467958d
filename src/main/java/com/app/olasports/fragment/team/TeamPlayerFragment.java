/*
 * Shows a team's players as rows of cells fetched from the server and runs the roster actions:
 * view a profile, remove a player, leave the team, hand over the captaincy and invite players. The
 * team id and the user's rank are read from shared preferences when the view is created, and rank
 * 2 gets the management controls. Cell taps arrive from the list adapter through the Handler as a
 * "row,cell" message and open either a profile dialog or a removal confirmation, depending on the
 * adapter's show flag. The nested list teamUsers is shared with the adapter and edited in place
 * after successful requests, followed by a notify. Each request decodes the reply with
 * StringUtils.resultAes and then reads a JSON "status" field.
 */
package com.app.olasports.fragment.team;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.nearby.NearbyPlayerActivity;
import com.app.olasports.activity.news.NewsMsgChatActivity;
import com.app.olasports.activity.team.InviteActivity;
import com.app.olasports.adapter.TeamPlayerList1Adapter;
import com.app.olasports.adapter.TeamPlayerListAdapter;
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
 * 队员资料Fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class TeamPlayerFragment extends Fragment implements OnClickListener, OnItemClickListener {
	/**
	 * Root view. Its context is used for every dialog, toast and image load, including those run
	 * later from network callbacks.
	 */
	private View appointView;
	private ImageView iv_player_role, iv_team_outplayer, iv_team_changerole, iv_tplayer_news;
	private TextView tv_player_name, tv_player_cancel;
	private LinearLayout ll_player_cancel;
	private Button btn_tplayer_news;
	private ListView vp_pager;
	private TeamPlayerList1Adapter adapter;
	private SharedPreferences sp;
	/**
	 * Team id from the "team_tid" preferences. If nothing is stored it is an empty string, and it
	 * is sent in the query as is.
	 */
	private String tid;
	/**
	 * rank 2 turns on the management controls, and rank 0 is refused the share dialog in onClick.
	 * adapterI and gridI hold the row and cell of the selected player; showUser and deleteTeamUser
	 * read both, so both must point at a real entry first.
	 */
	private int rank, adapterI = 0, gridI;// adapterI:适配器中的位置；gridI:格子；
	private Intent intent;
	/**
	 * dlg is reused by the share dialog and the captain picker, and onClick dismisses dlg for the
	 * dialog entries. mDlg holds the profile dialog.
	 */
	private AlertDialog dlg, mDlg;
	/**
	 * Flat list backing the captain picker. Index 0 is a placeholder entry, so picker positions
	 * match list indices.
	 */
	private List<TeamUserEntity> teamUser;
	/**
	 * One inner list per element of the server's "data" array, filled from that element's "list"
	 * array.
	 */
	private List<List<TeamUserEntity>> teamUsers;
	/**
	 * Captain entry, meaning the last member with role "1" in server order. It stays null until a
	 * load finds one.
	 */
	private TeamUserEntity eut;
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.team_player_fragment, container, false);
		// If no rank is stored it defaults to 0.
		sp = appointView.getContext().getSharedPreferences("team_tid", Context.MODE_PRIVATE);
		tid = sp.getString("tid", "");// 球队id
		rank = sp.getInt("rank", 0);// 队员身份
		// init branches on rank and starts the fetch with tid, so both must be read first.
		init();
		return appointView;
	}

	private void init() {
		vp_pager = (ListView) appointView.findViewById(R.id.vp_pager);
		iv_player_role = (ImageView) appointView.findViewById(R.id.iv_player_role);
		ll_player_cancel = (LinearLayout) appointView.findViewById(R.id.ll_player_cancel);
		tv_player_name = (TextView) appointView.findViewById(R.id.tv_player_name);
		tv_player_cancel = (TextView) appointView.findViewById(R.id.tv_player_cancel);
		tv_player_cancel.setOnClickListener(this);
		iv_team_outplayer = (ImageView) appointView.findViewById(R.id.iv_team_outplayer);
		iv_team_changerole = (ImageView) appointView.findViewById(R.id.iv_team_changerole);
		iv_tplayer_news = (ImageView) appointView.findViewById(R.id.iv_tplayer_news);
		btn_tplayer_news = (Button) appointView.findViewById(R.id.btn_tplayer_news);
		// For rank 2, both icons route to this fragment's onClick. Other ranks lose the remove
		// icon, and the change-role icon becomes a chat button aimed at the captain.
		if (rank == 2) {
			iv_team_changerole.setOnClickListener(this);
			iv_team_outplayer.setOnClickListener(this);
		} else {
			iv_team_outplayer.setVisibility(View.GONE);
			iv_team_changerole.setImageResource(R.drawable.ic_teamplayer_chat);
			iv_team_changerole.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// eut is only set once a loaded roster contains a captain, so a tap before
					// that does nothing.
					if (eut == null) {
						return;
					}
					intent = new Intent(appointView.getContext(), NewsMsgChatActivity.class);
					intent.putExtra("send_uid", eut.getId());// 发送对象id
					startActivity(intent);
				}
			});
		}
		// The invite icon appears only for rank 2. btn_tplayer_news is hidden in both branches.
		if (rank == 2) {
			iv_tplayer_news.setImageResource(R.drawable.ic_teamplayer_recruit);
			iv_tplayer_news.setVisibility(View.VISIBLE);
			btn_tplayer_news.setVisibility(View.GONE);
			iv_tplayer_news.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intnet = new Intent(new Intent(appointView.getContext(), InviteActivity.class));
					intnet.putExtra("tid", tid);
					startActivity(intnet);
				}
			});
		} else {
			iv_tplayer_news.setVisibility(View.GONE);
			btn_tplayer_news.setVisibility(View.GONE);
		}
		// The fetch starts last, so every view above is bound before the callback fills them.
		getTeamUser();

	}

	 /**
	  * For message 1, obj is a "row,cell" string; for example "2,3" sets adapterI=2 and gridI=3.
	  * In removal mode the tap asks to remove that player, otherwise it opens the profile. A part
	  * that is not an integer makes Integer.valueOf throw.
	  */
	 Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String str[] = StringUtils.SplitSentence(String.valueOf(msg.obj), ",");
				adapterI = Integer.valueOf(str[0]);
				gridI = Integer.valueOf(str[1]);
				if (adapter.isShow()) {
					removeItemDialog();

				} else {
					Log.d("jack", "isshow:false");
					showUser();
				}
				break;
			}
		}
	};

	/**
	 * Loads the roster with cache expiry 0, so each call reaches the server. It is called from
	 * init and again after a captain change, and each success replaces teamUsers and the adapter.
	 */
	private void getTeamUser() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://sports.example/api/team/TeamPlaceUsers?tid=" + tid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body is decoded before JSON parsing. A status other than "1" or "0" does
				// nothing, and a JSONException is only printed.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONArray jsonArr = mJson.getJSONArray("data");
						teamUsers = new ArrayList<List<TeamUserEntity>>();
						for (int i = 0; i < jsonArr.length(); i++) {
							List<TeamUserEntity> tue = new ArrayList<TeamUserEntity>();
							JSONArray jsonList = jsonArr.getJSONObject(i).getJSONArray("list");
							for (int j = 0; j < jsonList.length(); j++) {
								TeamUserEntity tu = gson.fromJson(jsonList.get(j).toString(), TeamUserEntity.class);
								tue.add(tu);
								String role = tu.getRole();// 队长
								// Role "1" marks the captain, and a null or empty role is skipped.
								// If several members have it, the last one wins; if none does, eut
								// keeps its earlier value.
								if (!StringUtils.isNull(role) && role.equals("1")) {
									eut = tu;
									// The avatar URL is the host plus the avatar path with
									// "big.png" appended. The same form is used in showUser.
									String url = "http://sports.example/" + tu.getAvatar() + "big.png";
									ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_player_role, url);
								}
							}
							teamUsers.add(tue);
						}
						// The adapter is built only after every row has been parsed.
						setViewPager();
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Each load builds a new adapter around the handler, so its cells can post "row,cell" taps.
	 * Setting the name needs eut to be non-null at this point.
	 */
	private void setViewPager() {
		adapter = new TeamPlayerList1Adapter(appointView.getContext(), teamUsers, handler);
		vp_pager.setAdapter(adapter);
		tv_player_name.setText(eut.getName());
		adapter.notifyDataSetChanged();

	}

	/**
	 * Only gridI is set here; adapterI keeps whatever row was last selected.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter.isShow()) {
			gridI = position;
			removeItemDialog();
		} else {
			gridI = position;
			showUser();
		}
	}

	// 点击人员Item事件
	private void showUser() {
		// The dialog is shown before its window's content is set, so the custom layout fills the
		// shown dialog. All fields come from teamUsers[adapterI][gridI].
		mDlg = new AlertDialog.Builder(appointView.getContext()).create();
		mDlg.show();
		final Window window = mDlg.getWindow();
		window.setContentView(R.layout.tactics_dialog_pager);
		ImageView iv_no = (ImageView) window.findViewById(R.id.iv_no);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		Button btn_button1 = (Button) window.findViewById(R.id.btn_button1);
		Button btn_button2 = (Button) window.findViewById(R.id.btn_button2);
		Button button = (Button) window.findViewById(R.id.btn_button3);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);

		String url = "http://sports.example/" + teamUsers.get(adapterI).get(gridI).getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_img1, url);
		tv_text1.setText(teamUsers.get(adapterI).get(gridI).getName());
		// user_place is 1-based; for example "3" gives index 2 into UrlUtils.locations. A value
		// that is not numeric throws.
		int i = Integer.valueOf(teamUsers.get(adapterI).get(gridI).getUser_place()) - 1;
		Log.d("jack", i + "                   a");
		tv_text2.setText(UrlUtils.locations[i]);
		// Defaults for an empty height or weight; for example a height of "180" shows "180cm".
		String a = "0cm", b = "0kg";
		if (!StringUtils.isNull(teamUsers.get(adapterI).get(gridI).getHeight())) {
			a = (teamUsers.get(adapterI).get(gridI).getHeight()) + "cm";
		}
		if (!StringUtils.isNull(teamUsers.get(adapterI).get(gridI).getWeight())) {
			b = (teamUsers.get(adapterI).get(gridI).getWeight()) + "kg";
		}
		btn_button1.setText(a);
		btn_button2.setText(b);
		tv_text3.setText(teamUsers.get(adapterI).get(gridI).getAppearance());
		tv_text4.setText(teamUsers.get(adapterI).get(gridI).getGoal());
		iv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
		});
	}

	/**
	 * Handles the fragment's icons and the share dialog's entries by view id. The share layouts
	 * reuse the ids tv_text1 to tv_text4.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:// 分享
			if (rank != 0) {// 队长和队员可以进行分享邀请和退出队伍
				shareDialog();
			} else {
				Toast.makeText(appointView.getContext(), "您不本队队长或球员，无法执行此操作！", Toast.LENGTH_LONG).show();
			}
			break;
		// A captain must first pick a successor, so the picker opens; anyone else leaves the team
		// straight away.
		case R.id.tv_text1:
			if (eut.getId().equals(LoginUtils.getUserId(appointView.getContext()))) {
				Toast.makeText(appointView.getContext(), "请选择一名球员为队长", Toast.LENGTH_LONG).show();
				dlg.dismiss();
				changeRoleDialog();// 更换队长
			} else {
				outTeam();// 退出球队
				dlg.dismiss();
			}
			break;
		case R.id.tv_text2:
			startActivity(new Intent(appointView.getContext(), NearbyPlayerActivity.class));
			dlg.dismiss();
			break;
		case R.id.tv_text3:
			dlg.dismiss();
			ll_player_cancel.setVisibility(View.VISIBLE);
			clickRemove();
			break;
		case R.id.tv_text4:
			dlg.dismiss();
			break;
		// The cancel bar hides itself and toggles removal mode back off.
		case R.id.tv_player_cancel:
			ll_player_cancel.setVisibility(View.GONE);
			clickRemove();
			break;
		// Shows the cancel bar and toggles removal mode. If the user is the captain, the successor
		// picker also opens.
		case R.id.iv_team_changerole:
			// 更换队长
			ll_player_cancel.setVisibility(View.VISIBLE);
			clickRemove();
			if (eut != null && eut.getId().equals(LoginUtils.getUserId(appointView.getContext()))) {
				Toast.makeText(appointView.getContext(), "请选择一名球员为队长", Toast.LENGTH_LONG).show();
				changeRoleDialog();// 更换队长
			}
			break;
		// Turns removal mode on, so cell taps then reach removeItemDialog through the handler.
		case R.id.iv_team_outplayer:
			// 删除球员（请离）
			ll_player_cancel.setVisibility(View.VISIBLE);
			clickRemove();
			break;
		default:
			break;
		}
	}

	// 切换队员列表的可删除状态
	private void clickRemove() {
		// The adapter exists only after the first successful load.
		if (adapter == null) {
			return;
		}
		if (adapter.isShow()) {
			adapter.setShow(false);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setShow(true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Flattens every row into teamUser, skips the captain, and puts a cancel entry first. For
	 * example, rows [[A(captain),B],[C]] give [cancel,B,C]. The cancel entry is added only when
	 * the first row has at least one member.
	 */
	private void changeRoleDialog() {
		dlg = new AlertDialog.Builder(appointView.getContext()).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.area_dialog);
		ListView lv_list = (ListView) window.findViewById(R.id.lv_list);
		teamUser = new ArrayList<TeamUserEntity>();
		for (int i = 0; i < teamUsers.size(); i++) {
			List<TeamUserEntity> t = teamUsers.get(i);
			for (int j = 0; j < t.size(); j++) {
				// 列表首项为“取消”
				if (i == 0 && j == 0) {
					TeamUserEntity tu = new TeamUserEntity();
					tu.setName("取消");
					teamUser.add(tu);
				}
				String role = t.get(j).getRole();// 队长
				if (StringUtils.isNull(role) || !role.equals("1")) {
					teamUser.add(t.get(j));
				}
			}
		}
		TeamPlayerListAdapter tpAdapter = new TeamPlayerListAdapter(appointView.getContext(), teamUser);
		lv_list.setAdapter(tpAdapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the cancel entry. Any other position maps straight onto teamUser.
				if (position == 0) {
					dlg.dismiss();
				} else {
					changeRole(teamUser.get(position));
					dlg.dismiss();
				}

			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Sends the team id, the current user and the chosen member. On status 1 it reloads the
	 * roster, so eut and the captain avatar are refreshed.
	 */
	private void changeRole(final TeamUserEntity u) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sports.example/api/team/setNewCaptain?tid=" + tid + "&uid=" + LoginUtils.getUserId(appointView.getContext()) + "&tuid=" + u.getId();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						getTeamUser();
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Leaves the team by sending the current user as both uid and del_uid. On success it removes
	 * that user's first matching cell and returns early; if no cell matches, it still shows the
	 * message. A row left empty here stays in the list.
	 */
	private void outTeam() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sports.example/api/team/exitTeam?tid=" + tid + "&uid=" + LoginUtils.getUserId(appointView.getContext()) + "&del_uid=" + LoginUtils.getUserId(appointView.getContext());
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						for (int i = 0; i < teamUsers.size(); i++) {
							List<TeamUserEntity> luser = teamUsers.get(i);
							for (int j = 0; j < luser.size(); j++) {
								if (luser.get(j).getId().equals(LoginUtils.getUserId(appointView.getContext()))) {
									teamUsers.get(i).remove(j);
									adapter.notifyDataSetChanged();
									Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});

	}

	// 请离队员的确认dialog
	private void removeItemDialog() {
		// The positive button removes whichever player adapterI and gridI point at when it is
		// pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(appointView.getContext());
		builder.setTitle("是否请离该球员？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteTeamUser();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * del_uid is the selected player's id. The callback reads adapterI and gridI again when the
	 * reply arrives, so they must still point at that player.
	 */
	private void deleteTeamUser() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://sports.example/api/team/deleteUser?tid=" + tid + "&uid=" + LoginUtils.getUserId(appointView.getContext()) + "&del_uid=" + teamUsers.get(adapterI).get(gridI).getId();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// A row emptied by the removal is dropped too, so this path leaves no
						// empty row for the adapter.
						teamUsers.get(adapterI).remove(gridI);
						if (teamUsers.get(adapterI).size() == 0) {
							teamUsers.remove(adapterI);
						}
						adapter.notifyDataSetChanged();
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});

	}

	// 分享
	private void shareDialog() {
		// 分享dialog
		dlg = new AlertDialog.Builder(appointView.getContext()).create();
		// The layout depends on whether the current user is the captain: non-captains get
		// share_dialog4 with two entries, the captain gets share_dialog3 with four. Comparing the
		// ids needs eut to be non-null.
		dlg.show();
		final Window window = dlg.getWindow();
		Log.d("jack", "eid:" + eut.getId() + "  uid:" + LoginUtils.getUserId(appointView.getContext()));
		if (!eut.getId().equals(LoginUtils.getUserId(appointView.getContext()))) {// 队员
			window.setContentView(R.layout.share_dialog4);
			TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
			TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
			tv_text1.setText(R.string.team_player_text12);
			tv_text2.setText(R.string.sharedialog_text4);
			tv_text1.setOnClickListener(this);
			tv_text2.setOnClickListener(this);
		} else {// 队长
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
		// Pins the dialog to the bottom of the screen, the same way changeRoleDialog does.
		window.setGravity(Gravity.BOTTOM);
	}

	// ===========================友盟计数开始统计时长==============================
	@Override
	public void onResume() {
		super.onResume();
		// Uses the root view's context, so it relies on onCreateView having already run.
		MobclickAgent.onResume(appointView.getContext());
	}

	// ===========================友盟计数结束统计时长==============================
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(appointView.getContext());
	}
}

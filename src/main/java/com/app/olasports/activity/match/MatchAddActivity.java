/*
 * Collects the fields for a new football match through a series of bottom-anchored pickers,
 * validates them, and POSTs them to the game-create endpoint, then offers sharing to WeChat, QQ or
 * Weibo. onCreate wires the click targets, fetches the court list into sites and registers a
 * "match_add" receiver; onResume refetches the user's teams into teamData and add. Choices live in
 * fields that the dialogs write and addMatch reads: gtype, tid, pid, length, gp_type, gp and
 * mYear..mMinute, where 0, "0" or an empty string means "not chosen yet". The court choice arrives
 * through the broadcast after CitySeekActivity is opened with sites. A successful create opens the
 * success dialog, whose share row opens the share sheet.
 */
package com.app.olasports.activity.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.team.TeamCreateActivity;
import com.app.olasports.adapter.MatchJHListAdapter;
import com.app.olasports.adapter.TeamListDialogAdapter;
import com.app.olasports.entity.SiteEntity;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.utils.sortlistview.CitySeekActivity;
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
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchAddActivity extends Activity implements OnClickListener {

	LayoutInflater mInflater;
	/**
	 * Single dialog slot reused by msgDialog, selectTimeLong, selectTeam, setType and
	 * matchDateDialog; their listeners dismiss through this field, so each closes whichever of
	 * these dialogs was opened most recently.
	 */
	private AlertDialog dlg;
	private ImageView iv_return;
	private Button btn_matchadd_yes;
	private Gson gson = new Gson();
	private LinearLayout ll_add_gtime;

	private TextView tv_add_gtype;
	private TextView tv_add_team;
	private TextView tv_add_name;
	private TextView tv_add_gdate;
	private TextView tv_add_gtime;
	private EditText et_add_gp_price;
	private TextView tv_add_gp_type;
	private TextView tv_add_gp;
	private EditText et_add_gdesc;
	private String matchDaate;
	/**
	 * Labels for the duration picker; selectTimeLong maps row 0, 1 and 2 to length "0.5", "1" and
	 * "2".
	 */
	private String[] timelong = new String[] { "0.5小时", "1小时", "2小时" };

	/**
	 * Value of data.add from the team request; above 0 means teamData was filled and the team row
	 * opens the selection list, otherwise it opens the create-team prompt.
	 */
	private int add;
	private String length = "";
	/**
	 * Stays null until the first successful getTeam; each success replaces it with a new list.
	 */
	private List<TeamEntity> teamData;
	/**
	 * Id of the chosen team; 0 means none, which addMatch accepts only when gtype is 3.
	 */
	private int tid;
	/**
	 * Match kind chosen in setType(1): 1 intra-team, 2 team challenge, 3 pickup game; 0 means not
	 * chosen.
	 */
	private int gtype = 0;
	/**
	 * Cost-split choice stored as index+1 into UrlUtils.gp_type, so 0 stays free to mean "not
	 * chosen".
	 */
	private int gp_type = 0;
	/**
	 * Field-type choice stored as index+1 into UrlUtils.gp, with 0 meaning "not chosen".
	 */
	private int gp = 0;
	
	/**
	 * Share SDK handles, created on demand by qqShare, sinaShare and wxShare rather than in
	 * onCreate.
	 */
	private Tencent mTencent;
	private IWeiboShareAPI sinaApi;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchadd_activity);
		mInflater = LayoutInflater.from(this);
		// init runs before the receiver is registered; init also starts the court-list download.
		init();
		registerBoradcastReceiver();
	}

	private void init() {
		// Keeps the soft keyboard closed when the screen opens even though the form has text
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		btn_matchadd_yes = (Button) findViewById(R.id.btn_matchadd_yes);
		btn_matchadd_yes.setOnClickListener(this);

		tv_add_gtype = (TextView) findViewById(R.id.tv_add_gtype);
		tv_add_team = (TextView) findViewById(R.id.tv_add_team);
		tv_add_name = (TextView) findViewById(R.id.tv_add_name);
		tv_add_gdate = (TextView) findViewById(R.id.tv_add_gdate);
		ll_add_gtime = (LinearLayout) findViewById(R.id.ll_add_gtime);
		ll_add_gtime = (LinearLayout) findViewById(R.id.ll_add_gtime);
		tv_add_gtime = (TextView) findViewById(R.id.tv_add_gtime);
		et_add_gp_price = (EditText) findViewById(R.id.et_add_gp_price);
		tv_add_gp_type = (TextView) findViewById(R.id.tv_add_gp_type);
		tv_add_gp = (TextView) findViewById(R.id.tv_add_gp);
		et_add_gdesc = (EditText) findViewById(R.id.et_add_gdesc);

		// Every form row routes to the shared onClick, which switches on the view id.
		tv_add_gtype.setOnClickListener(this);

		tv_add_team.setOnClickListener(this);
		tv_add_gdate.setOnClickListener(this);
		ll_add_gtime.setOnClickListener(this);
		tv_add_name.setOnClickListener(this);
		tv_add_gp_type.setOnClickListener(this);
		tv_add_gp.setOnClickListener(this);
		// Courts are fetched once here so the list is usually ready before the court row is
		// tapped.
		getSite();
	}

	/**
	 * Shows the post-create dialog; the headline depends on gtype, ll_lin1 closes the activity
	 * through onClick and ll_lin2 opens the share sheet.
	 */
	private void msgDialog() {
		dlg = new AlertDialog.Builder(MatchAddActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.match_dialog1);
		ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		
		if (gtype == 1) {
			tv_text1.setText("队内发布成功！");
		}else if(gtype == 2){
			tv_text1.setText("约战发布成功！");
		}else if(gtype == 3){
			tv_text1.setText("散兵发布成功！");
		}
		tv_text2.setText("赶快分享比赛消息给您的小伙伴！");
		tv_text3.setText("让他们来报名参加吧！");
		iv_img1.setImageResource(R.drawable.ic_match_img6);
		LinearLayout ll_lin1 = (LinearLayout) window.findViewById(R.id.ll_lin1);
		LinearLayout ll_lin2 = (LinearLayout) window.findViewById(R.id.ll_lin2);
		ll_lin1.setOnClickListener(this);
		ll_lin2.setOnClickListener(this);

		dlg.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog

		// Back (first press only, not auto-repeats) finishes the whole activity instead of just
		// closing the dialog; other keys return false so the dialog handles them normally.
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isKeyDown = true;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					finish();
				} else {
					isKeyDown = false;
				}
				return isKeyDown;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the form itself leaves the screen at once, with no confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// One handler for the form rows, the submit button and the two rows of the success dialog.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.ll_lin1:
			finish();
			break;
		case R.id.ll_lin2:
			share();
			break;
		case R.id.tv_add_gtype:
			setType(1);
			break;
		case R.id.tv_add_team:
			// Pickup games (gtype 3) have no team, so the team row does nothing for them; addMatch
			// also omits tid in that case.
			if (gtype != 3) {
				if (add > 0) {
					selectTeam();
				} else {
					addTeam();
				}
			}
			break;
		case R.id.tv_add_name:
			intent = new Intent(MatchAddActivity.this, CitySeekActivity.class);
			// Hands over the current court list; if getSite has not finished yet, the picker
			// receives an empty list.
			intent.putExtra("sites", (Serializable) sites);
			startActivity(intent);
			break;
		case R.id.tv_add_gdate:
			matchDateDialog();
			break;
		case R.id.ll_add_gtime:
			selectTimeLong();
			break;
		case R.id.tv_add_gp_type:
			setType(2);
			break;
		case R.id.tv_add_gp:
			setType(3);
			break;
		case R.id.btn_matchadd_yes:
			// Submit checks, in order: price not empty, price not starting with "-", team label
			// not empty; everything else is checked in addMatch. The team label is never empty
			// after setData, whose prompt or "无" text passes this check, so addMatch's tid test
			// does the real team check.
			String gp_price = et_add_gp_price.getText().toString();
			if (!(StringUtils.isNull(gp_price))) {
					if (!gp_price.startsWith("-")) {
						String teamname = tv_add_team.getText().toString();
						if (!(StringUtils.isNull(teamname))) {
							addMatch();
						} else {
							Toast.makeText(getApplicationContext(), "球员不能为空！", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "场地费用不能为负数！", Toast.LENGTH_LONG).show();
					}
			} else {
				Toast.makeText(getApplicationContext(), "场地费用不能为空！", Toast.LENGTH_LONG).show();
			}
			break;

		}
	}

	/**
	 * 选择比赛时长
	 */
	private void selectTimeLong() {
		// Bottom list of the three durations; a tap writes both the visible label and length.
		dlg = new AlertDialog.Builder(MatchAddActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.list);
		ListView list = (ListView) window.findViewById(R.id.list);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_add_gtime.setText(timelong[arg2]);
				// Example: tapping the second row shows "1小时" and sets length to "1".
				if (arg2 == 0) {
					length = "0.5";
				} else if (arg2 == 1) {
					length = "1";
				} else {
					length = "2";
				}
				dlg.dismiss();
			}
		});
		MatchJHListAdapter dadapter = new MatchJHListAdapter(MatchAddActivity.this, timelong);
		list.setAdapter(dadapter);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Shown when the user has no team: the positive button opens TeamCreateActivity and the
	 * negative button only closes this dialog.
	 */
	private void addTeam() {
		View view = mInflater.inflate(R.layout.add_dialog_layout, null);
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
		dialog.setContentView(view);
		positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MatchAddActivity.this, TeamCreateActivity.class));
			}
		});
		Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Bottom list built from teamData; a tap stores the team id and shows its name.
	 */
	private void selectTeam() {
		dlg = new AlertDialog.Builder(MatchAddActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.list);
		ListView list = (ListView) window.findViewById(R.id.list);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The entity id is a string parsed with Integer.valueOf, so a non-numeric id would
				// throw NumberFormatException here.
				tid = Integer.valueOf(teamData.get(arg2).getId());
				tv_add_team.setText(teamData.get(arg2).getName());
				dlg.dismiss();
			}
		});
		TeamListDialogAdapter dadapter = new TeamListDialogAdapter(MatchAddActivity.this, teamData);
		list.setAdapter(dadapter);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Reuses one three-option sheet for three pickers: type 1 sets the match kind, 2 the cost
	 * split and 3 the field type; the fourth text is always the cancel action.
	 */
	private void setType(int type) {
		dlg = new AlertDialog.Builder(MatchAddActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog3);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
		tv_text4.setText("取消");
		tv_text4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		switch (type) {
		case 1:
			tv_text1.setText("队内比赛");
			tv_text2.setText("球队约赛");
			tv_text3.setText("散兵踢球");
			tv_text1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The form is reset only when the kind actually changes, so picking the
					// current kind again keeps what was entered.
					if (gtype != 1) {
						gtype = 1;
						tv_add_gtype.setText("队内比赛");
						setData("请选择比赛球队");
					}
					dlg.dismiss();
				}
			});
			tv_text2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (gtype != 2) {
						gtype = 2;
						tv_add_gtype.setText("球队约赛");
						setData("请选择比赛球队");
					}
					dlg.dismiss();

				}
			});
			tv_text3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (gtype != 3) {
						gtype = 3;
						tv_add_gtype.setText("散兵踢球");
						// Pickup games show "无" in the team row in place of a prompt.
						setData("无");
					}
					dlg.dismiss();
				}
			});
			break;
		case 2:
			tv_text1.setText(UrlUtils.gp_type[0]);
			tv_text2.setText(UrlUtils.gp_type[1]);
			tv_text3.setText(UrlUtils.gp_type[2]);
			tv_text1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored as 1..3 while the label shows entry 0..2 of UrlUtils.gp_type.
					gp_type = 1;
					tv_add_gp_type.setText(UrlUtils.gp_type[0]);
					dlg.dismiss();
				}
			});
			tv_text2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gp_type = 2;
					tv_add_gp_type.setText(UrlUtils.gp_type[1]);
					dlg.dismiss();
				}
			});
			tv_text3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gp_type = 3;
					tv_add_gp_type.setText(UrlUtils.gp_type[2]);
					dlg.dismiss();
				}
			});
			break;
		case 3:
			tv_text1.setText(UrlUtils.gp[0]);
			tv_text2.setText(UrlUtils.gp[1]);
			tv_text3.setText(UrlUtils.gp[2]);
			tv_text1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same index+1 scheme as the cost split, using UrlUtils.gp.
					gp = 1;
					tv_add_gp.setText(UrlUtils.gp[0]);
					dlg.dismiss();
				}
			});
			tv_text2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gp = 2;
					tv_add_gp.setText(UrlUtils.gp[1]);
					dlg.dismiss();
				}
			});
			tv_text3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gp = 3;
					tv_add_gp.setText(UrlUtils.gp[2]);
					dlg.dismiss();
				}
			});
			break;
		}
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Puts every row back to its prompt and clears tid, gp_type and gp; pid, length and
	 * mYear..mMinute are not touched, so those earlier choices still satisfy addMatch.
	 */
	private void setData(String s) {
		tv_add_team.setText(s);
		tv_add_name.setText("请选择比赛球场");
		tv_add_gdate.setText("请选择比赛时间");
		tv_add_gtime.setText("请选择比赛时长");
		et_add_gp_price.setText("");
		tv_add_gp_type.setText("请选择分摊方式");
		tv_add_gp.setText("请选择场地类型");
		et_add_gdesc.setText("");
		tid = 0;
		gp_type = 0;
		gp = 0;
	}

	/**
	 * Court id sent as pid; "0" means no court matched yet.
	 */
	private String pid = "0";

	/**
	 * Maps the picked court back to an id by comparing names with sites; the first match wins. If
	 * no name matches, pid keeps its previous value while the label still changes.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("match_add")) {
				SiteEntity s = (SiteEntity) intent.getSerializableExtra("site");
				for (int i = 0; i < sites.size(); i++) {
					if (sites.get(i).getName().equals(s.getName())) {
						pid = sites.get(i).getId();
						break;
					}
				}
				Log.d("dev", "pid:" + pid);
				tv_add_name.setText(s.getName());
			}
		}
	};

	/**
	 * Must run before any court pick is broadcast; onDestroy undoes it.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("match_add");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 添加比赛
	 */
	private void addMatch() {
		// Nested checks run in a fixed order: team (or pickup), date, duration, court, match kind,
		// cost split, field type. The first failure shows its toast and nothing is sent.
		if (tid != 0 || gtype == 3) {
			// mYear stays 0 until matchDateDialog's confirm accepts a date, so 0 marks "no date
			// chosen".
			if (mYear == 0) {
				Toast.makeText(this, "请选择比赛日期！", Toast.LENGTH_LONG).show();
				return;
			}
			if (!(StringUtils.isNull(length))) {
				if (!(pid.equals("0"))) {
					if (gtype != 0) {
						if (gp_type != 0) {
							if (gp != 0) {
								RequestParams params = new RequestParams();
								HttpUtils http = new HttpUtils();
								params.addBodyParameter("uid", LoginUtils.getUserId(this));
								// tid is sent only for team-based kinds; pickup games omit it.
								if (gtype != 3) {
									params.addBodyParameter("tid", "" + tid);
								}
								params.addBodyParameter("pid", pid);
								params.addBodyParameter("gtype", "" + gtype);
								// Built without zero padding: month 3, day 7, 9:05 become "-3-7
								// 9:5" after the year.
								String gdate = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute;
								params.addBodyParameter("gdate", gdate);
								params.addBodyParameter("length", length);
								params.addBodyParameter("gp_price", et_add_gp_price.getText().toString());
								params.addBodyParameter("gp_type", "" + gp_type);
								params.addBodyParameter("gp", "" + gp);
								params.addBodyParameter("gdesc", et_add_gdesc.getText().toString());
								http.send(HttpRequest.HttpMethod.POST, "http://api.matchday.example/api/game/create", params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										// The raw body is passed through StringUtils.resultAes
										// before JSON parsing, in each of the three requests here.
										String result = StringUtils.resultAes(responseInfo.result.toString());
										try {
											Log.d("dev", "result" + result);
											JSONObject mJson = new JSONObject(result);
											// Only status "1" shows the server message and the
											// success dialog; other statuses give no feedback, and
											// a parse error is only logged.
											if (mJson.getString("status").equals("1")) {
												Toast.makeText(getApplicationContext(), mJson.getString("msg"),
														Toast.LENGTH_LONG).show();
												msgDialog();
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
							} else {
								Toast.makeText(this, "请选择场地类型方式！", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, "请选择费用分摊方式！", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "请选择比赛对手！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "您还没有创建球队", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请选择比赛时长！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "您还没有选择球队", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Written together only by matchDateDialog's confirm; mMonth is 1-based, unlike DatePicker's
	 * month.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * 比赛时间
	 */
	@SuppressLint("NewApi")
	private void matchDateDialog() {
		// The picker opens on DateUtils.getDate1 entries 0..2 as year, 1-based month and day,
		// which is why 1 is subtracted from the month before DatePicker.init.
		final String[] date = DateUtils.getDate1();
		dlg = new AlertDialog.Builder(MatchAddActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.date_dialog);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择比赛日期");
		final DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
		datePicker.setCalendarViewShown(false);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		// Reaches into the DatePicker's own child views and hides the first child of its first
		// inner group; this relies on the platform's internal layout of that widget.
		ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
		ViewGroup childView = (ViewGroup) rootView.getChildAt(0);
		childView.getChildAt(0).setVisibility(View.GONE);

		final TimePicker timePicker = (TimePicker) window.findViewById(R.id.time_picker);
		// 设置timePicker为24小时制
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker arg0, int hour, int minute) {
				Integer.valueOf(date[3]).intValue();
				Integer.valueOf(date[4]).intValue();
			}
		});
		datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Integer.valueOf(date[0]).intValue();
						Integer.valueOf(date[1]).intValue();
						Integer.valueOf(date[2]).intValue();
					}
				});
		datePicker.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清理焦点
				datePicker.clearFocus();
				dlg.dismiss();
				// The chosen moment goes to DateUtils.compareDate as "y-M-d H:m " text; a result
				// of 1 is rejected with the "not earlier than today" toast, and any other result
				// is accepted.
				int type = DateUtils.compareDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + " ", "yyyy-MM-dd HH:mm");
				if (type != 1) {
					mYear = datePicker.getYear();
					mMonth = datePicker.getMonth() + 1;
					mDay = datePicker.getDayOfMonth();
					mHour = timePicker.getCurrentHour();
					mMinute = timePicker.getCurrentMinute();
					// Display text is month-day hour:minute, e.g. month index 2, day 7 and 9:05
					// give "3-7 9:5", followed by the weekday from DateUtils.getWeek.
					matchDaate = new StringBuilder().append(datePicker.getMonth() + 1).append("-").append(datePicker.getDayOfMonth()).append(" ").append(mHour).append(":")
							.append(mMinute).toString();
					StringBuffer sb = new StringBuffer();
					sb.append(matchDaate).append(" ").append("星期").append(DateUtils.getWeek(mYear + "-" + mMonth + "-" + mDay));
					tv_add_gdate.setText(sb);
				} else {
					Toast.makeText(getApplicationContext(), "比赛时间不得早于今天！", Toast.LENGTH_LONG).show();
				}
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	@SuppressLint("NewApi")
	private void matchStartEndDateDialog() {
		View view = View.inflate(getApplicationContext(), R.layout.date1_dialog, null);
		final TimePicker timePicker1 = (TimePicker) view.findViewById(R.id.time_picker1);
		timePicker1.setIs24HourView(true);
		timePicker1.setCurrentHour(12);
		timePicker1.setCurrentMinute(00);
		final TimePicker timePicker2 = (TimePicker) view.findViewById(R.id.time_picker2);
		timePicker2.setIs24HourView(true);
		timePicker2.setCurrentHour(14);
		timePicker2.setCurrentMinute(00);
		AlertDialog.Builder builder = new AlertDialog.Builder(MatchAddActivity.this);
		builder.setView(view);
		builder.setTitle("请选择比赛时间");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				if (timePicker1.getCurrentHour() <= timePicker2.getCurrentHour()) {
					if (timePicker1.getCurrentHour() == timePicker2.getCurrentHour() && timePicker1.getCurrentMinute() != timePicker2.getCurrentMinute()) {
						sb.append(StringUtils.addTimeString(timePicker1.getCurrentHour())).append(":").append(StringUtils.addTimeString(timePicker1.getCurrentMinute()));
						tv_add_gtime.setText(sb);
						StringBuffer sb1 = new StringBuffer();
						sb1.append(StringUtils.addTimeString(timePicker2.getCurrentHour())).append(":").append(StringUtils.addTimeString(timePicker2.getCurrentMinute()));
						tv_add_gtime.setText(sb1);
						timePicker1.clearFocus();
					} else if (timePicker1.getCurrentHour() != timePicker2.getCurrentHour() && timePicker1.getCurrentMinute() == timePicker2.getCurrentMinute()) {
						sb.append(StringUtils.addTimeString(timePicker1.getCurrentHour())).append(":").append(StringUtils.addTimeString(timePicker1.getCurrentMinute()));
						tv_add_gtime.setText(sb);
						StringBuffer sb1 = new StringBuffer();
						sb1.append(StringUtils.addTimeString(timePicker2.getCurrentHour())).append(":").append(StringUtils.addTimeString(timePicker2.getCurrentMinute()));
						tv_add_gtime.setText(sb1);
						timePicker1.clearFocus();
					} else if (timePicker1.getCurrentHour() != timePicker2.getCurrentHour() && timePicker1.getCurrentMinute() != timePicker2.getCurrentMinute()) {
						sb.append(StringUtils.addTimeString(timePicker1.getCurrentHour())).append(":").append(StringUtils.addTimeString(timePicker1.getCurrentMinute()));
						tv_add_gtime.setText(sb);
						StringBuffer sb1 = new StringBuffer();
						sb1.append(StringUtils.addTimeString(timePicker2.getCurrentHour())).append(":").append(StringUtils.addTimeString(timePicker2.getCurrentMinute()));
						tv_add_gtime.setText(sb1);
						timePicker1.clearFocus();
					} else if (timePicker1.getCurrentHour() == timePicker2.getCurrentHour() && timePicker1.getCurrentMinute() == timePicker2.getCurrentMinute()) {
						Toast.makeText(getApplicationContext(), "比赛开始时间不得等于比赛结束时间！", Toast.LENGTH_LONG).show();
					} else if (timePicker1.getCurrentHour() == timePicker2.getCurrentHour() && timePicker1.getCurrentMinute() == timePicker2.getCurrentMinute()) {
						Toast.makeText(getApplicationContext(), "比赛开始时间不得等于比赛结束时间！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "比赛开始时间不得大于比赛结束时间！", Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.show();
	}

	private List<SiteEntity> sites = new ArrayList<SiteEntity>();

	/**
	 * Appends every entry of data to sites on status "1"; the list is never cleared, which holds
	 * because init is the only caller.
	 */
	private void getSite() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://api.matchday.example/api/court/getList", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONArray jsonArr = mJson.getJSONArray("data");
						for (int i = 0; i < jsonArr.length(); i++) {
							// Each array element is re-serialized and mapped to SiteEntity with
							// the shared Gson instance.
							SiteEntity site = gson.fromJson(jsonArr.get(i).toString(), SiteEntity.class);
							sites.add(site);
						}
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
	 * Builds title and description from the current form labels, then loads the icon into a
	 * throwaway ImageView; the WeChat request is sent only from the load callback, so a failed
	 * load sends nothing. flag is the scene passed in by share: timeline or chat.
	 */
	private void wxShare(final int flag){
		final String img = "http://api.matchday.example/static/images/ic_launcher.png";
		final String des = "我将于"+ tv_add_gdate.getText()+tv_add_gtime.getText().toString()
				+"在"+tv_add_name.getText().toString()+"举行"
				+tv_add_gtype.getText().toString()+"足球比赛，更多足球消息请进入：www.matchday.example";
		final String title = "我发布了"+tv_add_gtype.getText().toString()+"比赛,赶快来报名吧！";
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.matchday.example";
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		BitmapUtils bit = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		bit.display(iv, img, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				// Copies the loaded bitmap to ARGB_8888 before converting it to the thumbnail
				// bytes.
				Bitmap bm = arg2.copy(Bitmap.Config.ARGB_8888, false);
				msg.thumbData = Util.bmpToByteArray(bm, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}
			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
			}
		});
	}
	
	/**
	 * Makes a transaction tag from the type followed by the current millisecond count, or just the
	 * count when type is null.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(String.valueOf(type)).append(System.currentTimeMillis()).toString();
	}
	/**
	 * Passes the icon URL directly to QQ instead of downloading it; no listener is given, so the
	 * share result is not observed.
	 */
	private void qqShare(){
		final String img = "http://api.matchday.example/static/images/ic_launcher.png";
		final String des = "我将于"+ tv_add_gdate.getText()+"在"+tv_add_name.getText().toString()+"举行"+tv_add_gtype.getText().toString()+"足球比赛，更多足球消息请进入：www.matchday.example";
		final String title = "我发布了"+tv_add_gtype.getText().toString()+"比赛,赶快来报名吧！";
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		Bundle bun = new Bundle();
		bun.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		bun.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		bun.putString(QQShare.SHARE_TO_QQ_SUMMARY, des);
		bun.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
		bun.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://www.matchday.example");
		bun.putString(QQShare.SHARE_TO_QQ_APP_NAME, "OLA喝彩");
		Log.e("dev", img);
		mTencent.shareToQQ(MatchAddActivity.this, bun, null);
	}
	
	/**
	 * Like wxShare, the request is built only after the icon bitmap loads, and nothing happens if
	 * loading fails.
	 */
	private void sinaShare() {
		final String img = "http://api.matchday.example/static/images/ic_launcher.png";
		sinaApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		sinaApi.registerApp();
		final ImageObject imageobj = new ImageObject();
		BitmapUtils bit = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		bit.display(iv, img, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				imageobj.setImageObject(arg2);
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				final String des = "我将于"+ tv_add_gdate.getText()+"在"+tv_add_name.getText().toString()+"举行"+tv_add_gtype.getText().toString()+"足球比赛，更多足球消息请进入：www.matchday.example";
				final String title = "我发布了"+tv_add_gtype.getText().toString()+"比赛,赶快来报名吧！";
				final String mUrl = "http://www.matchday.example";
				// Descriptions under 100 characters are used whole; longer ones keep the first 100
				// characters plus "...", so a 120-character text becomes 100 characters and "...".
				if (des.length() < 100) {
					textObject.text = title + "\n" + des + "\n" + mUrl;
				} else {
					textObject.text = title + "\n" + des.subSequence(0, 100) + "..." + "\n" + mUrl;
				}
				textObject.actionUrl = "http://www.matchday.example";
				textObject.description = "http://www.matchday.example";
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobj;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				sinaApi.sendRequest(MatchAddActivity.this, request);
			}
			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
			}
		});
	}
	/**
	 * Local dlg shadows the field, so opening the share sheet does not replace the dialog held in
	 * the field.
	 */
	private void share() {
		 final AlertDialog dlg = new AlertDialog.Builder(this).create();
	        dlg.show();
	        Window window = dlg.getWindow();
	        window.setContentView(R.layout.share_dialog);
	        WindowManager m = getWindowManager();  
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高 
			android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值 
			// Example: on a 1920-pixel-high display the sheet is 576 pixels tall and as wide as
			// the screen.
			p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
			p.width = d.getWidth();    //宽度设置为全屏
			window.setAttributes(p);
	        ImageView wxbyq = (ImageView) window.findViewById(R.id.btn_share_wxbyq);
	        wxbyq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					// Both WeChat buttons share wxShare and differ only in the scene constant.
					wxShare(SendMessageToWX.Req.WXSceneTimeline);
				}
			});
	        ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
	        wx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					wxShare(SendMessageToWX.Req.WXSceneSession);
				}
			});
	        ImageView qq = (ImageView) window.findViewById(R.id.btn_share_qq);
	        qq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					qqShare();
				}
			});
	        ImageView sina = (ImageView) window.findViewById(R.id.btn_share_sina);
	        sina.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					sinaShare();
				}
			});
	        window.setGravity(Gravity.BOTTOM);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页重新获取球队，刚创建的球队也可选择
		getTeam();
		// Usage statistics session, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver from onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Reads data.add first and, only when it is above 0, fills a fresh teamData from data.alist;
	 * otherwise teamData is left empty.
	 */
	private void getTeam() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://api.matchday.example/api/team/myTeamIndex" + "?uid=" + LoginUtils.getUserId(this), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						add = jsonObj.getInt("add");
						teamData = new ArrayList<TeamEntity>();
						if (add > 0) {
							JSONArray alist = jsonObj.getJSONArray("alist");
							for (int i = 0; i < alist.length(); i++) {
								TeamEntity te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
								// Every fetched team is marked with rank "2" before it is stored.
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
				Log.d("dev", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
}

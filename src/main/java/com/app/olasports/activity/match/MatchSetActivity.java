/*
 * Lets the signed-in user fill in and post a new football match, then offers to share it. init
 * wires each field's click to a bottom-anchored picker dialog and starts two asynchronous GETs:
 * one fills add and teamData, which unlock the team match types and the team picker, and one fills
 * sites for the site search screen. Choices land in shared fields (gtype, tid, pid, length, the
 * date parts, gp_type, gp). The site arrives by a 'match_add' broadcast, registered in onCreate
 * and unregistered in onDestroy. The confirm button checks the price, addMatch checks the rest in
 * order and POSTs, and a status of "1" opens a success dialog leading to the share sheet.
 */
package com.app.olasports.activity.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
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

/**
 * 发布比赛
 */
public class MatchSetActivity extends Activity implements OnClickListener {

    /**
     * One Gson instance shared by getSite and getTeam to map each JSON array element to a
     * SiteEntity or TeamEntity.
     */
    private Gson gson = new Gson();
    private ImageView iv_return;
    private Button btn_matchadd_yes;
    /**
     * Holds whichever picker dialog was opened last. The list, option and cancel listeners dismiss
     * through this field, so they close the most recent picker. share() keeps its own local dialog
     * instead.
     */
    private AlertDialog dlg;
    private TextView tv_add_gtype;
    private TextView tv_add_team;
    private TextView tv_add_name;
    private TextView tv_add_gdate;
    private TextView tv_add_gtime;
    private LinearLayout ll_add_gtime;
    private TextView tv_add_gp_type;
    private TextView tv_add_gp;
    private EditText et_add_gp_price;
    private EditText et_add_gdesc;
    /**
     * Chosen team id. 0 means none, which addMatch refuses for gtype 2 and 3. It is set from
     * teamData in selectTeam and reset to 0 by setData.
     */
    private int tid;
    /**
     * Labels for the duration list. Positions 0, 1 and 2 map to length values "0.5", "1" and "2"
     * in selectTimeLong, so the array and those branches must stay in the same order.
     */
    private String[] timelong = new String[]{"0.5小时", "1小时", "2小时"};
    /**
     * Duration sent as 'length'. It keeps its initial value until a row in the duration list is
     * picked, and setData does not reset it.
     */
    private String length = "";
    /**
     * Match type: 0 until chosen, then 1 for 散兵踢球, 2 for 球队约赛 and 3 for 队内比赛, as set by the
     * options in setType(1). msgDialog, the team picker and the tid rules in addMatch all read it.
     */
    private int gtype = 0;
    /**
     * Cost split code from 1 to 3, one above the index of the UrlUtils.gp_type label picked. 0
     * means not chosen.
     */
    private int gp_type = 0;
    /**
     * Field type code from 1 to 3, one above the index of the UrlUtils.gp label picked. 0 means
     * not chosen.
     */
    private int gp = 0;
    /**
     * Parts of the confirmed match time. They are written only when the date dialog's confirm
     * passes the compare check. mYear stays 0 until then, which addMatch reads as no date. mMonth
     * holds the 1-based month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Label text in the form month-day hour:minute, built together with the date parts and without
     * the year.
     */
    private String matchDaate;
    /**
     * Teams from getTeam. It is null until the first successful response. selectTeam indexes it by
     * list position, so its order must match the adapter built from it.
     */
    private List<TeamEntity> teamData;
    /**
     * The 'add' value from the team response. Above 0 it enables the two team match types and the
     * team picker, and it also gates filling teamData. It stays 0 until the response arrives, so
     * those taps do nothing before then.
     */
    private int add;

    /**
     * SDK handles, created anew each time the matching share runs.
     */
    private Tencent mTencent;
    private IWXAPI api;
    private IWeiboShareAPI sinaApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matchadd_activity);
        init();
        // Registered here to pair with unregisterReceiver in onDestroy. This receiver is the only
        // path by which a chosen site reaches pid and tv_add_name.
        registerBoradcastReceiver();
    }

    /**
     * Binds the views, routes their clicks to onClick and starts the two network loads. Both loads
     * return asynchronously, so add, teamData and sites may still be empty when the user starts
     * tapping.
     */
    private void init() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
        tv_add_gtype.setOnClickListener(this);
        tv_add_team.setOnClickListener(this);
        tv_add_gdate.setOnClickListener(this);
        ll_add_gtime.setOnClickListener(this);
        tv_add_name.setOnClickListener(this);
        tv_add_gp_type.setOnClickListener(this);
        tv_add_gp.setOnClickListener(this);
        // These calls only start requests. Their callbacks fill add, teamData and sites later.
        getTeam();
        getSite();
    }

    /**
     * Shown after the server accepts the match. The headline follows gtype; gtype 0 has no
     * headline, but addMatch never posts with gtype 0. Outside touches are ignored, and back
     * finishes the whole activity rather than only the dialog. The user therefore leaves through
     * ll_lin1 (finish), ll_lin2 (share) or back.
     */
    private void msgDialog() {
        // 获取Dialog
        dlg = new AlertDialog.Builder(MatchSetActivity.this).create();
        // The dialog is shown first and its window content replaced afterwards, so the views are
        // looked up with window.findViewById and not from a builder view. The other pickers follow
        // the same order.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.match_dialog1);
        ImageView iv_img1 = (ImageView) window.findViewById(R.id.iv_img1);
        TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
        TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
        TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
        if (gtype == 1) {
            tv_text1.setText("散兵发布成功！");
        } else if (gtype == 2) {
            tv_text1.setText("约战发布成功！");
        } else if (gtype == 3) {
            tv_text1.setText("队内发布成功！");
        }
        tv_text2.setText("赶快分享比赛消息给您的小伙伴！");
        tv_text3.setText("让他们来报名参加吧！");
        iv_img1.setImageResource(R.drawable.ic_match_img6);
        LinearLayout ll_lin1 = (LinearLayout) window.findViewById(R.id.ll_lin1);
        LinearLayout ll_lin2 = (LinearLayout) window.findViewById(R.id.ll_lin2);
        // Both rows go to the activity's onClick, which tells them apart by id.
        ll_lin1.setOnClickListener(this);
        ll_lin2.setOnClickListener(this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the first back event acts. Repeats from holding the key fall through and
                // return false.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // Success dialog rows: ll_lin1 closes the screen and ll_lin2 opens the share sheet
            // over the success dialog, without dismissing it first.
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
                // The team picker is skipped only for gtype 1, where no tid is sent. selectTeam
                // itself also does nothing while add is 0.
                if (gtype != 1) {
                    selectTeam();
                }
                break;
            case R.id.tv_add_name:
                // The whole site list is passed as a Serializable extra; if getSite has not
                // finished, the list is still empty. The activity is started without asking for a
                // result, so a chosen site reaches this class only through the 'match_add'
                // broadcast.
                intent = new Intent(this, CitySeekActivity.class);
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
                // The price must be present. Zero is accepted and negatives are refused before
                // addMatch runs.
                if (!StringUtils.isNull(et_add_gp_price.getText().toString())) {
                    String money = et_add_gp_price.getText().toString();
                    // Only a leading minus sign is refused here. The text is otherwise sent
                    // exactly as typed.
                    if (!money.startsWith("-")) {
                        addMatch();
                    } else {
                        Toast.makeText(getApplicationContext(), "场地费用不能为负数！",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "场地费用不能为空！",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a bottom list of the three duration labels. Picking row n shows timelong[n] and stores
     * its numeric string in length. For example, row 0 shows 0.5小时 and stores "0.5". The else
     * branch covers row 2, the last row.
     */
    private void selectTimeLong() {
        dlg = new AlertDialog.Builder(MatchSetActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.list);
        ListView list = (ListView) window.findViewById(R.id.list);
        // 监听ListView的按钮点击事件
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_add_gtime.setText(timelong[position]);
                if (position == 0) {
                    length = "0.5";
                } else if (position == 1) {
                    length = "1";
                } else {
                    length = "2";
                }
                dlg.dismiss();// 选择完关闭对话框
            }
        });
        // The adapter reads the same timelong array, so list positions line up with the branches
        // in the click listener.
        MatchJHListAdapter dadapter = new MatchJHListAdapter(this, timelong);
        list.setAdapter(dadapter);
        // 设置对话框出现的位置
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Opens a bottom list built from teamData when add is above 0, and otherwise does nothing.
     * Picking row n parses that team's id string into tid and shows the team's name.
     */
    private void selectTeam() {
        if (add > 0) {
            dlg = new AlertDialog.Builder(MatchSetActivity.this).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.list);
            ListView list = (ListView) window.findViewById(R.id.list);
            // 监听ListView的按钮点击事件
            list.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Integer.valueOf throws NumberFormatException if the team id is not a decimal
                    // integer string.
                    tid = Integer.valueOf(teamData.get(position).getId());
                    tv_add_team.setText(teamData.get(position).getName());
                    dlg.dismiss();// 选择完关闭对话框
                }
            });
            TeamListDialogAdapter dadapter = new TeamListDialogAdapter(this, teamData);
            list.setAdapter(dadapter);
            // 设置对话框出现的位置
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Builds one three-option bottom dialog for three different choices. Type 1 sets the match
     * type, 2 the cost split and 3 the field type, and tv_text4 always cancels. Each option's
     * listener writes its code and label, then dismisses through the dlg field. Any other type
     * value shows the dialog with only the cancel text set.
     */
    private void setType(int type) {
        dlg = new AlertDialog.Builder(MatchSetActivity.this).create();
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
                tv_text1.setText("散兵踢球");
                tv_text2.setText("球队约赛");
                tv_text3.setText("队内比赛");
                tv_text1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking the current type again keeps everything already entered.
                        // Switching to another type clears the form through setData.
                        if (gtype != 1) {
                            gtype = 1;
                            tv_add_gtype.setText("散兵踢球");
                            setData("无");
                        }
                        dlg.dismiss();
                    }
                });
                tv_text2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The team types need add above 0. Without it, the tap only closes the
                        // dialog and gtype is unchanged.
                        if (add > 0) {
                            if (gtype != 2) {
                                gtype = 2;
                                tv_add_gtype.setText("球队约赛");
                                setData("请选择比赛球队");
                            }
                        }
                        dlg.dismiss();
                    }
                });
                tv_text3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (add > 0) {
                            if (gtype != 3) {
                                gtype = 3;
                                tv_add_gtype.setText("队内比赛");
                                setData("请选择比赛球队");
                            }
                        }
                        dlg.dismiss();
                    }
                });
                break;
            case 2:
                // Codes are index plus one: label gp_type[0] is sent as 1, [1] as 2 and [2] as 3.
                tv_text1.setText(UrlUtils.gp_type[0]);
                tv_text2.setText(UrlUtils.gp_type[1]);
                tv_text3.setText(UrlUtils.gp_type[2]);
                tv_text1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // Same index-plus-one mapping for the field type, so label gp[2] is sent as 3.
                tv_text1.setText(UrlUtils.gp[0]);
                tv_text2.setText(UrlUtils.gp[1]);
                tv_text3.setText(UrlUtils.gp[2]);
                tv_text1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            default:
                break;
        }
        // 设置对话框出现的位置
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Resets the form after the match type changes. s goes into the team label (无 for 散兵踢球, a
     * prompt for the team types). Every other label returns to its prompt, both text fields are
     * emptied, and tid, gp_type and gp go back to 0. length, pid and the stored date parts are
     * left as they were.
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
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        // Only the 'match_add' action is listened for. The receiver expects a SiteEntity under the
        // 'site' extra.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("match_add");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 接收选中的球场，更新场地id和名称
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Takes the 'site' extra and looks for a site in sites with the same name. The first
        // match's id becomes pid. When no loaded site matches, including when getSite has not
        // returned yet, pid keeps its earlier value while the label still shows the new name.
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
                Log.d("jack", "pid:" + pid);
                tv_add_name.setText(s.getName());
            }
        }
    };

    /**
     * Court id sent as 'pid'. "0" means none yet, and addMatch refuses to post with it.
     */
    private String pid = "0";
    /**
     * Filled by getSite and read by the site search intent and the broadcast lookup. getSite
     * appends to it without clearing it.
     */
    private List<SiteEntity> sites = new ArrayList<SiteEntity>();

    /**
     * Validates the remaining choices and posts the match. A failed check shows one toast and
     * returns without a request. On a response whose decoded status is "1", it toasts the server's
     * msg and opens msgDialog. Any other status leaves the form as it is with no message, and a
     * body that is not valid JSON is only printed.
     */
    private void addMatch() {
        // The team types (2 and 3) need a picked team first. gtype 0 passes here and is caught
        // further down.
        if (gtype > 1 && tid == 0) {
            Toast.makeText(this, "您还没有选择球队", Toast.LENGTH_LONG).show();
            return;
        }
        // mYear is 0 only until the date dialog has been confirmed once.
        if (mYear == 0) {
            Toast.makeText(this, "请选择比赛日期！", Toast.LENGTH_LONG).show();
            return;
        }
        if (!StringUtils.isNull(length)) {
            // The checks run in a fixed order: team, date, duration, then pid, then match type,
            // then cost split, then field type. Only the first missing choice gets a toast. pid is
            // "0" until a broadcast site matches one in the loaded list.
            if (!pid.equals("0")) {
                if (gtype != 0) {
                    if (gp_type != 0) {
                        if (gp != 0) {
                            RequestParams params;
                            HttpUtils http;
                            params = new RequestParams();
                            http = new HttpUtils();
                            params.addBodyParameter("uid", LoginUtils.getUserId(this));
                            // gid is read from the launching intent's extras and sent unchanged.
                            params.addBodyParameter("gid", getIntent().getStringExtra("gid"));
                            // tid is sent only for the two team types, which are refused above
                            // until a team is picked (setData clears it when the type changes).
                            if (gtype != 1) {
                                params.addBodyParameter("tid", tid + "");
                            }
                            params.addBodyParameter("pid", pid);
                            params.addBodyParameter("gtype", gtype + "");
                            // The parts are joined without zero padding, so month 3, day 7 at 9:05
                            // comes out as "-3-7 9:5" after the year. mMonth is already 1-based
                            // because the date dialog adds the offset. The date dialog has been
                            // confirmed, since addMatch refuses while mYear is still 0.
                            String gdate = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute;
                            params.addBodyParameter("gdate", gdate);
                            params.addBodyParameter("length", length);
                            // The price is sent as the raw text, which onClick has already checked
                            // for presence and a leading minus.
                            params.addBodyParameter("gp_price",
                                    et_add_gp_price.getText().toString());
                            params.addBodyParameter("gp_type", gp_type + "");
                            params.addBodyParameter("gp", gp + "");
                            params.addBodyParameter("gdesc",
                                    et_add_gdesc.getText().toString());
                            // Every choice travels as a string form field. Numeric fields are
                            // turned into text by appending an empty string.
                            http.send(HttpRequest.HttpMethod.POST,
                                    "http://api.example/api/game/change", params,
                                    new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // The body is passed through StringUtils.resultAes
                                            // before it is parsed as JSON.
                                            String result = StringUtils.resultAes(responseInfo.result.toString());
                                            try {
                                                Log.d("jack", "result" + result);
                                                JSONObject mJson = new JSONObject(result);
                                                if (mJson.getString("status")
                                                        .equals("1")) {
                                                    Toast.makeText(
                                                            getApplicationContext(),
                                                            mJson.getString("msg"),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    msgDialog();

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Log.d("jack", "msg:" + msg);
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "网络无响应", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "请选择场地类型方式！",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "请选择费用分摊方式！",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "请选择比赛对手！", Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(this, "您还没有创建球队", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "请选择比赛时长！", Toast.LENGTH_LONG).show();
        }

    }

    @SuppressLint("NewApi")
    private void matchDateDialog() {
        final String[] date = DateUtils.getDate1();
        dlg = new AlertDialog.Builder(MatchSetActivity.this).create();
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(R.layout.date_dialog);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        tv_text.setText("请选择比赛日期");
        final DatePicker datePicker = (DatePicker) window
                .findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);

        // 确定 Button
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
        // The year spinner is hidden by its position among DatePicker's own child views. This
        // depends on the platform picker's layout having the year as its first spinner.
        ViewGroup Vg = (ViewGroup) datePicker.getChildAt(0);
        ViewGroup mSpinners = (ViewGroup) Vg.getChildAt(0);
        mSpinners.getChildAt(0).setVisibility(View.GONE); // 不显示年

        final TimePicker timePicker = (TimePicker) window
                .findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        timePicker
                .setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hour,
                                              int minute) {
                        Integer.valueOf(date[3]).intValue();
                        Integer.valueOf(date[4]).intValue();
                    }
                });
        // 初始化一个自定义日期监听器
        datePicker.init(Integer.valueOf(date[0]), // 初始化年
                Integer.valueOf(date[1]).intValue() - 1, // 初始化月
                Integer.valueOf(date[2]), // 初始化日期
                new DatePicker.OnDateChangedListener() {
                    // 参数为当前设置的日期
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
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
            public void onClick(View p1) {
                // Focus is cleared first so that a value being typed into a spinner is applied
                // before the picker is read.
                datePicker.clearFocus();
                dlg.dismiss();

                // getMonth() is 0-based, hence the +1. The string has no zero padding and ends in
                // a space: month index 2, day 7, 9:05 gives the year followed by "-3-7 9:5 ". A
                // result of 1 is refused with the not-earlier-than-today toast.
                int type = DateUtils.compareDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1)
                        + "-" + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":"
                        + timePicker.getCurrentMinute() + " ", "yyyy-MM-dd HH:mm");
                if (type != 1) {
                    mYear = datePicker.getYear();
                    mMonth = datePicker.getMonth() + 1;
                    mDay = datePicker.getDayOfMonth();
                    mHour = timePicker.getCurrentHour();
                    mMinute = timePicker.getCurrentMinute();
                    // The label shows month and day without the year, followed by the weekday that
                    // DateUtils.getWeek gives for the full year-month-day string.
                    matchDaate = (datePicker.getMonth() + 1)
                            + "-" + datePicker.getDayOfMonth() + " "
                            + mHour + ":" + mMinute;
                    tv_add_gdate
                            .setText(matchDaate
                                    + " 星期"
                                    + DateUtils.getWeek(mYear + "-"
                                    + mMonth + "-"
                                    + mDay));
                } else {
                    Toast.makeText(getApplicationContext(),
                            "比赛时间不得早于今天！", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // 设置对话框出现的位置
        window.setGravity(Gravity.BOTTOM);
    }

    @SuppressLint("NewApi")
    private void matchStartEndDateDialog() {
        View view = View.inflate(getApplicationContext(),
                R.layout.date1_dialog, null);
        final TimePicker timePicker1 = (TimePicker) view
                .findViewById(R.id.time_picker1);
        timePicker1.setIs24HourView(true);
        timePicker1.setCurrentHour(12);
        timePicker1.setCurrentMinute(0);
        final TimePicker timePicker2 = (TimePicker) view
                .findViewById(R.id.time_picker2);
        timePicker2.setIs24HourView(true);
        timePicker2.setCurrentHour(14);
        timePicker2.setCurrentMinute(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MatchSetActivity.this);

        builder.setView(view);
        builder.setTitle("请选择比赛时间");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        StringBuffer sb = new StringBuffer();
                        if (timePicker1.getCurrentHour().intValue() > timePicker2
                                .getCurrentHour().intValue()) {
                            Toast.makeText(getApplicationContext(),
                                    "比赛开始时间不得大于比赛结束时间！",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            if (!(timePicker1.getCurrentHour() == timePicker2
                                    .getCurrentHour() && timePicker1
                                    .getCurrentMinute() == timePicker2
                                    .getCurrentMinute())) {
                                sb.append(StringUtils.addTimeString(timePicker1
                                        .getCurrentHour()))
                                        .append(":")
                                        .append(StringUtils.addTimeString(timePicker1
                                                .getCurrentMinute()));
                                tv_add_gtime.setText(sb);
                                StringBuffer sb1 = new StringBuffer();
                                sb1.append(StringUtils.addTimeString(timePicker2.getCurrentHour()))
                                        .append(":")
                                        .append(StringUtils.addTimeString(timePicker2
                                                .getCurrentMinute()));
                                tv_add_gtime.setText(sb1);
                                timePicker1.clearFocus();
                            } else {
                                if (!(timePicker1.getCurrentHour() == timePicker2.getCurrentHour() && timePicker1.getCurrentMinute() == timePicker2.getCurrentMinute())) {

                                } else {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "比赛开始时间不得等于比赛结束时间！",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });
        builder.show();
    }

    /**
     * Loads the court list. On decoded status "1", each element of 'data' is mapped to a
     * SiteEntity and appended to sites. Other statuses and bad JSON leave sites as it was.
     */
    private void getSite() {

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://api.example/api/court/getList",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("jack", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            if (mJson.getString("status").equals("1")) {
                                JSONArray jsonArr = mJson.getJSONArray("data");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    SiteEntity site = gson.fromJson(jsonArr.get(i)
                                            .toString(), SiteEntity.class);
                                    sites.add(site);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("jack", "msg:" + msg);
                        Toast.makeText(getApplicationContext(), "网络无响应",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 微信分享
     */
    private void wxShare(final int flag) {
        // Builds a webpage message from the current labels (date, duration, site and type). The
        // request is sent only inside the image load callback, so the thumbnail bytes are in place
        // first, and nothing is sent if the image fails to load. flag is passed unchanged as the
        // request's scene, and the two share buttons pass 1 and 0.
        final String img = "http://api.example/static/images/ic_launcher.png";
        String des = "我将于" + tv_add_gdate.getText() + tv_add_gtime.getText().toString()
                + "在" + tv_add_name.getText().toString() + "举行"
                + tv_add_gtype.getText().toString() + "足球比赛，更多足球消息请进入：www.portal.example";
        String title = "我发布了" + tv_add_gtype.getText().toString() + "比赛,赶快来报名吧！";
        // A new API object is created and registered on every share.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.portal.example";
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;
        BitmapUtils bit = new BitmapUtils(this);
        // The throwaway ImageView only gives BitmapUtils a target. The bitmap itself is taken from
        // the callback.
        final ImageView iv = new ImageView(this);
        bit.display(iv, img, new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View arg0, String arg1,
                                        Bitmap bitmap, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                // An ARGB_8888 copy of the loaded bitmap is converted into the thumbnail bytes.
                Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                msg.thumbData = Util.bmpToByteArray(bm, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = flag;
                api.sendReq(req);
            }

            @Override
            public void onLoadFailed(View arg0, String arg1,
                                     Drawable arg2) {

            }

        });

    }

    /**
     * Makes a request id from the type and the current time, for example "webpage" followed by the
     * milliseconds. A null type gives the milliseconds alone. Two calls within the same
     * millisecond give the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * QQ分享
     */
    private void qqShare() {
        // Shares a link card through mTencent.shareToQQ. Title, summary (date, site and type, with
        // no duration), icon URL and target link go into the bundle with req_type 1. The listener
        // is null, so no share result comes back here.
        String img = "http://api.example/static/images/ic_launcher.png";
        String des = "我将于" + tv_add_gdate.getText() + "在" + tv_add_name.getText().toString()
                + "举行" + tv_add_gtype.getText().toString() + "足球比赛，更多足球消息请进入：www.portal.example";
        String title = "我发布了" + tv_add_gtype.getText().toString() + "比赛,赶快来报名吧！";
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Bundle bun = new Bundle();
        bun.putInt("req_type", 1);
        bun.putString("title", title);
        bun.putString("summary", des);
        bun.putString("imageUrl", img);
        bun.putString("targetUrl", "http://www.portal.example");
        bun.putString("appName", "Kickoff喝彩");
        Log.e("jack", img);
        mTencent.shareToQQ(this, bun, null);
    }

    /**
     * 新浪分享
     */
    private void sinaShare() {
        // Loads the icon, then builds a text-plus-image message in the callback and sends it with
        // a time-based transaction id. Nothing is sent if the image fails to load.
        String img = "http://api.example/static/images/ic_launcher.png";
        sinaApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        sinaApi.registerApp();
        final ImageObject imageobj = new ImageObject();
        BitmapUtils bit = new BitmapUtils(this);
        final ImageView iv = new ImageView(this);
        bit.display(iv, img, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View arg0, String arg1,
                                        Bitmap bitmap, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                imageobj.setImageObject(bitmap);
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                String des = "我将于" + tv_add_gdate.getText() + "在" + tv_add_name.getText().toString()
                        + "举行" + tv_add_gtype.getText().toString() + "足球比赛，更多足球消息请进入：www.portal.example";
                String title = "我发布了" + tv_add_gtype.getText().toString() + "比赛,赶快来报名吧！";
                String mUrl = "http://www.portal.example";
                // The description is cut at 100 characters. One of 120 characters becomes its
                // first 100 plus "...", and one of exactly 100 also takes this branch and gains
                // "..." with nothing removed.
                if (des.length() < 100) {
                    textObject.text = title + "\n" + des + "\n" + mUrl;
                } else {
                    textObject.text = title + "\n" + des.subSequence(0, 100) + "..." + "\n" + mUrl;
                }
                textObject.actionUrl = "http://www.portal.example";
                textObject.description = "http://www.portal.example";
                weiboMessage.textObject = textObject;
                weiboMessage.imageObject = imageobj;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                sinaApi.sendRequest(MatchSetActivity.this, request);
            }

            @Override
            public void onLoadFailed(View arg0, String arg1,
                                     Drawable arg2) {
            }

        });
    }

    /**
     * 弹出分享框
     *
     */
    private void share() {
        // The local dlg shadows the field, so the share buttons dismiss this sheet and the field
        // keeps pointing at the last picker. Each button closes the sheet before starting its
        // share.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,share_dialog.xml文件中定义view内容
        window.setContentView(R.layout.share_dialog);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The sheet is 30% of the display height and the full width. On a display 1920 pixels
        // tall, that is 576 pixels.
        lp.height = (int) (display.getHeight() * 0.3);
        lp.width = display.getWidth();
        window.setAttributes(lp);
        ImageView wxbyq = (ImageView) window.findViewById(R.id.btn_share_wxbyq);
        wxbyq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                wxShare(1);
            }
        });
        ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
        wx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                wxShare(0);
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
        // MobclickAgent is called in pairs in onResume and onPause so each visit to this screen is
        // timed.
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
        // Pairs with the registration in onCreate. Without this call, the receiver would outlive
        // the destroyed activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Requests the user's teams, with the user id in the query. On decoded status "1", it stores
     * data.add and replaces teamData with a fresh list. That list is filled from data.alist only
     * when add is above 0, and each team's rank is set to "2". Other statuses or bad JSON leave
     * add and teamData unchanged, which is 0 and null on the first call.
     */
    private void getTeam() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://api.example/"
                        + "api/team/myTeamIndex?uid="
                        + LoginUtils.getUserId(MatchSetActivity.this),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("jack", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            if (mJson.getString("status").equals("1")) {
                                JSONObject jsonObj = mJson.getJSONObject("data");
                                // getInt throws JSONException when 'add' is missing, which skips
                                // the list rebuild and leaves teamData as it was.
                                add = jsonObj.getInt("add");
                                teamData = new ArrayList<TeamEntity>();
                                if (add > 0) {
                                    JSONArray alist = jsonObj.getJSONArray("alist");
                                    for (int i = 0; i < alist.length(); i++) {
                                        TeamEntity te = gson.fromJson(alist.get(i).toString(),
                                                TeamEntity.class);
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
                        Log.d("jack", "msg:" + msg);
                        Toast.makeText(getApplicationContext(), "网络无响应",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

}

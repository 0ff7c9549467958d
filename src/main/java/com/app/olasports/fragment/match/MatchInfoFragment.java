/*
 * Shows one match's details and lets a row of the challenger list confirm that team. onCreateView
 * reads gid and rank, loads the match with matchAppoint and listens for the match_update
 * broadcast. matchAppoint parses the match, the challenger teams and the sign-ups; for status 2 it
 * also starts two getBm requests whose results fill fbms and ybms later. setInfo fills the views
 * from mInfo and runs again after each getBm reply, so it must cope with lists that are still
 * empty. A challenger choice flows from the list adapter through handler message 1 to yzConfirm,
 * whose success broadcast makes the fragment reload itself.
 */
package com.app.olasports.fragment.match;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.MatchBmGridAdapter;
import com.app.olasports.adapter.MatchYzAdapter;
import com.app.olasports.entity.BmEntity;
import com.app.olasports.entity.MatchGetBmEntity;
import com.app.olasports.entity.MatchInfoEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setInfo registers this fragment as the click listener on the phone TextViews, depending on rank.
 */
public class MatchInfoFragment extends Fragment implements View.OnClickListener {
    private View appointView;
    private ListView lv_match_list;
    private GridView gv_match_fgrid;
    private GridView gv_match_ygrid;
    private ImageView iv_match_fimg;
    private TextView tv_match_fname;
    private TextView tv_match_fphone;
    private TextView tv_match_fshow;

    private TextView tv_match_gdesc;

    /**
     * Match parsed from the latest getgame reply; it is replaced on every reload and read by
     * setInfo, yzConfirm and getBm's callback.
     */
    private MatchInfoEntity mInfo;
    private List<BmEntity> bms;
    /**
     * Challenger teams, filled only when status is not 0; when status is 2, index 0 is shown as
     * the opposing team, and yzConfirm indexes the list by position.
     */
    private List<YzTeamEntity> yzTeam;
    private String gid;
    /**
     * Read once from the fragment arguments; setInfo uses values 0 to 3 to choose which phone
     * numbers become clickable and which notes are hidden.
     */
    private int rank;
    private TextView tv_match_fyznum;
    private Button btn_match_text;
    private Gson gson = new Gson();
    private ImageView iv_match_yimg;
    private TextView tv_match_yyznum;
    private TextView tv_match_yname;
    private TextView tv_match_yphone;
    private TextView tv_match_yshow;
    private LinearLayout ll_lin1;
    private LinearLayout ll_lin2;
    private LinearLayout ll_yzlin1;
    private LinearLayout ll_yzlin2;
    /**
     * Row index delivered by handler message 1; it must be set before yzConfirm runs.
     */
    private int position;
    /**
     * Sign-ups of the host team and of the first challenger, assigned only for status 2; getBm
     * returns these lists empty and fills them when its request completes.
     */
    private List<MatchGetBmEntity> fbms;
    private List<MatchGetBmEntity> ybms;
    private MatchAppointActivity matchAppoin;
    /**
     * Shared with MatchYzAdapter and, through onAttach, with MatchAppointActivity; message 1
     * carries an Integer row index and confirms that challenger, while message 2 reloads the
     * match.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The index is stored first because yzConfirm reads the field, not the
                    // message.
                    position = (Integer) msg.obj;
                    yzConfirm();
                    break;
                case 2:
                    matchAppoint();
                    break;
                // Messages with any other what value are ignored.
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appointView = inflater.inflate(R.layout.match_info_fragment, container, false);
        lv_match_list = (ListView) appointView.findViewById(R.id.lv_match_list);

        iv_match_fimg = (ImageView) appointView.findViewById(R.id.iv_match_fimg);
        tv_match_fname = (TextView) appointView.findViewById(R.id.tv_match_fname);
        tv_match_fphone = (TextView) appointView.findViewById(R.id.tv_match_fphone);
        tv_match_fshow = (TextView) appointView.findViewById(R.id.tv_match_fshow);
        btn_match_text = (Button) appointView.findViewById(R.id.btn_match_text);
        tv_match_gdesc = (TextView) appointView.findViewById(R.id.tv_match_gdesc);

        iv_match_yimg = (ImageView) appointView.findViewById(R.id.iv_match_yimg);
        tv_match_yname = (TextView) appointView.findViewById(R.id.tv_match_yname);
        tv_match_gdesc = (TextView) appointView.findViewById(R.id.tv_match_gdesc);
        tv_match_yphone = (TextView) appointView.findViewById(R.id.tv_match_yphone);
        tv_match_yshow = (TextView) appointView.findViewById(R.id.tv_match_yshow);

        ll_lin1 = (LinearLayout) appointView.findViewById(R.id.ll_lin1);
        ll_lin2 = (LinearLayout) appointView.findViewById(R.id.ll_lin2);
        ll_yzlin1 = (LinearLayout) appointView.findViewById(R.id.ll_yzlin1);
        ll_yzlin2 = (LinearLayout) appointView.findViewById(R.id.ll_yzlin2);


        gv_match_fgrid = (GridView) appointView.findViewById(R.id.gv_match_fgrid);
        tv_match_fyznum = (TextView) appointView.findViewById(R.id.tv_match_fyznum);
        gv_match_ygrid = (GridView) appointView.findViewById(R.id.gv_match_ygrid);
        tv_match_yyznum = (TextView) appointView.findViewById(R.id.tv_match_yyznum);

        // Both values come from the arguments of the fragment tagged info; gid goes into every
        // request URL and body, so it must be read before matchAppoint below.
        gid = getFragmentManager().findFragmentByTag("info").getArguments().getString("gid");
        rank = getFragmentManager().findFragmentByTag("info").getArguments().getInt("rank");

        // The first load starts before the receiver is registered; this registration is undone in
        // onDestroyView, so each created view adds exactly one receiver.
        matchAppoint();
        registerBoradcastReceiver();


        return appointView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void matchAppoint() {

        HttpUtils http = new HttpUtils();
        // A cache expiry of zero makes each reload, including the one triggered by the broadcast,
        // go to the server instead of reusing an earlier GET reply.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET,
                "http://sports-api.example/api/game/getgame?gid=" + gid,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The raw body is passed through StringUtils.resultAes, and the JSON is
                        // parsed from its output.
                        String result = StringUtils.resultAes(responseInfo.result
                                .toString());
                        try {
                            Log.d("MatchInfo", "result" + result);
                            JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
                            //报名用户列表
                            bms = new ArrayList<BmEntity>();
                            // Fresh lists on each reply, so a reload replaces the earlier entries
                            // instead of appending to them.
                            yzTeam = null;
                            yzTeam = new ArrayList<YzTeamEntity>();
                            mInfo = gson.fromJson(jsonObj.toString(), MatchInfoEntity.class);
                            // Challenger teams are read only when status differs from 0; for
                            // status 0, yzTeam stays empty.
                            if (!mInfo.getStatus().equals("0")) {
                                int yznum = jsonObj.getInt("yznum");//已经应战队伍个数
                                if (yznum > 0) {
                                    JSONArray yzJson = jsonObj.getJSONArray("yzteam");
                                    for (int i = 0; i < yzJson.length(); i++) {
                                        YzTeamEntity yzt = gson.fromJson(yzJson.get(i).toString(), YzTeamEntity.class);
                                        yzTeam.add(yzt);
                                    }
                                }
                            }
                            JSONArray bmJson = jsonObj.getJSONArray("bmusers");
                            for (int i = 0; i < bmJson.length(); i++) {
                                BmEntity bm = gson.fromJson(bmJson.get(i).toString(), BmEntity.class);
                                bms.add(bm);
                            }
                            // For status 2, both getBm calls return empty lists at once; their
                            // replies fill the lists, update the head-count labels and call
                            // setInfo again, so setInfo can run three times for one load.
                            if (mInfo.getStatus().equals("2")) {//已经约战
                                fbms = getBm(appointView.getContext(), gid, mInfo.getTid());
                                ybms = getBm(appointView.getContext(), gid, yzTeam.get(0).getId());
                            }


                            // Runs with whatever the lists hold at this point; for status 2 they
                            // are still empty, so the grids get adapters only on the later calls.
                            setInfo();


                        } catch (JSONException e) {
                            // A missing or malformed field stops parsing before setInfo, leaving
                            // the views as they were.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("MatchInfo", "msg:" + msg);
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setInfo() {
        String url = "http://sports-api.example/" + mInfo.getUavatar() + "big.png";
        ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_match_fimg, url);
        tv_match_fphone.setText(mInfo.getPhone());
        tv_match_fname.setText(mInfo.getUname());
        if (StringUtils.isNull(mInfo.getGdesc())) {
            tv_match_gdesc.setText("队长什么都没说，有问题请留言~");
        } else {
            tv_match_gdesc.setText(mInfo.getGdesc());
        }
        // Ranks 2 and 3 get the same treatment; any rank outside 0 to 3 leaves listeners and
        // visibility untouched.
        if (rank == 0) {
            tv_match_fshow.setVisibility(View.VISIBLE);
        } else if (rank == 1) {
            tv_match_fphone.setOnClickListener(this);
            tv_match_fshow.setVisibility(View.GONE);
        } else if (rank == 2) {
            tv_match_fphone.setOnClickListener(this);
            tv_match_yphone.setOnClickListener(this);
            tv_match_fshow.setVisibility(View.GONE);
            tv_match_yshow.setVisibility(View.GONE);
        } else if (rank == 3) {
            tv_match_fphone.setOnClickListener(this);
            tv_match_yphone.setOnClickListener(this);
            tv_match_fshow.setVisibility(View.GONE);
            tv_match_yshow.setVisibility(View.GONE);
        }
        // Only status 1 gets the challenger list; the adapter receives rank and the handler so
        // that a row can send message 1 with its index.
        if (mInfo.getStatus().equals("1")) {

            MatchYzAdapter yzAdapter = new MatchYzAdapter(appointView.getContext(), yzTeam, rank, handler);
            lv_match_list.setAdapter(yzAdapter);
        }

        // Status must be a numeric string for Integer.valueOf; values other than 0, 1 and 2 leave
        // both layouts as they were.
        switch (Integer.valueOf(mInfo.getStatus())) {
            case 0:
                ll_lin1.setVisibility(View.GONE);
                ll_lin2.setVisibility(View.GONE);
                break;
            case 1:
                ll_lin1.setVisibility(View.VISIBLE);
                ll_lin2.setVisibility(View.GONE);
                break;
            case 2:
                ll_lin1.setVisibility(View.GONE);
                ll_lin2.setVisibility(View.VISIBLE);
                // The size checks skip the grid adapters on the first pass, before the getBm
                // replies have arrived.
                if (fbms.size() > 0) {
                    MatchBmGridAdapter fbmadapter = new MatchBmGridAdapter(appointView.getContext(), fbms);
                    gv_match_fgrid.setAdapter(fbmadapter);
                }
                if (ybms.size() > 0) {
                    MatchBmGridAdapter ybmadapter = new MatchBmGridAdapter(appointView.getContext(), ybms);
                    gv_match_ygrid.setAdapter(ybmadapter);
                }
                btn_match_text.setText("客");
                ll_yzlin1.setVisibility(View.GONE);
                ll_yzlin1.setVisibility(View.VISIBLE);
                // Index 0 of yzTeam supplies the opposing team's name and avatar.
                tv_match_yname.setText(yzTeam.get(0).getName());
                url = "http://sports-api.example/" + yzTeam.get(0).getAvatar() + "big.png";
                ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_match_yimg, url);


                break;


        }


    }

    /**
     * 应战确认哦
     */
    private void yzConfirm() {
        // Posts gid, the host team's tid as ftid and the chosen challenger's id as totid; position
        // must index an entry of the yzTeam list loaded with the current mInfo.
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        params.addBodyParameter("gid", gid);
        params.addBodyParameter("ftid", mInfo.getTid());
        params.addBodyParameter("totid", yzTeam.get(position).getId());
        http.send(HttpRequest.HttpMethod.POST,
                "http://sports-api.example/api/game/confirmyz", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result
                                .toString());
                        try {
                            Log.d("MatchInfo", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            // On status 1, the broadcast reaches this fragment's own receiver,
                            // which calls matchAppoint to reload; the server's msg is shown
                            // whatever the status.
                            if (mJson.getString("status").equals("1")) {
                                Intent mIntent = new Intent("match_update");
                                mIntent.putExtra("update", true);
                                appointView.getContext().sendBroadcast(mIntent);
                            }
                            Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("MatchInfo", "msg:" + msg);
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Returns the list at once, before the request completes, and the callback fills that same
     * list later. For example, tid 5 and gid 12 give getbaoming?tid=5&gid=12.
     */
    public List<MatchGetBmEntity> getBm(final Context context, String gid, String tid) {

        final List<MatchGetBmEntity> bms = new ArrayList<>();
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        String url = "http://sports-api.example/api/game/getbaoming?tid=" + tid + "&gid=" + gid;
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = StringUtils.resultAes(responseInfo.result
                        .toString());
                try {
                    Log.d("MatchInfo", "result" + result);
                    JSONObject mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        JSONArray jsonArray = mJson.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MatchGetBmEntity bm = gson.fromJson(jsonArray.get(i).toString(), MatchGetBmEntity.class);
                            bms.add(bm);
                        }
                        (tid.equals(mInfo.getTid()) ? tv_match_fyznum : tv_match_yyznum).setText("共" + bms.size() + "人");
                        // Re-renders so that the now-filled list gets its grid adapter.
                        setInfo();
                    } else if (mJson.getString("status").equals("0")) {
                        Toast.makeText(context, mJson.getString("msg"), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("MatchInfo", "msg:" + msg);
                Toast.makeText(context, "网络无响应", Toast.LENGTH_LONG).show();
            }
        });
        return bms;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MatchAppointActivity; giving it the handler lets the
        // activity send messages 1 and 2 to this fragment.
        matchAppoin = (MatchAppointActivity) activity;
        matchAppoin.setHandler(handler);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only match_update intents with update set to true trigger a reload, which is exactly
            // what yzConfirm sends on success.
            if (intent.getAction().equals("match_update")) {
                boolean update = intent.getBooleanExtra("update", false);
                if (update) {
                    matchAppoint();
                }
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("match_update");
        // Registered on the view's context, so it must be unregistered through the same context.
        appointView.getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is released, pairing the registration made in onCreateView.
        appointView.getContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }
}

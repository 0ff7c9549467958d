/*
 * Lists one team's match history with an optional filter by match type. The team id is read from
 * the "team_tid" preferences when the view is created. Each onResume refetches the history,
 * decrypts and parses it into data, and calls selectType, which builds typeData for the current
 * type gt and binds the list that applies. The handler is handed to the host TeamDataActivity in
 * onAttach; a what 1 message sets gt and rebinds without a new request. A row click opens one of
 * three match screens chosen by the match's gtype and passes the match id.
 */
package com.app.olasports.fragment.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.adapter.MatchListAdapter;
import com.app.olasports.entity.MatchEntity;
import com.app.olasports.fragment.match.MatchAppointActivity;
import com.app.olasports.fragment.match.MatchSkirmisherActivity;
import com.app.olasports.fragment.match.MatchTeamActivity1;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMatchFragment extends Fragment implements View.OnClickListener{
    private View appointView;
    private Gson gson = new Gson();
    private ListView list;
    private PopupWindow pop;
    private TeamDataActivity teamDataAppoin;

    private List<MatchEntity> data;
    private List<MatchEntity> typeData;
    private MatchListAdapter adapter;

    private SharedPreferences sp;
    private String tid;

    /**
     * Sent as query parameters on every request; they stay 0 in this class.
     */
    private int week_day = 0;
    private int area_id = 0;
    private int game_style = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appointView = inflater.inflate(R.layout.team_match_fragment, container, false);

        init();
        return appointView;
    }

    private void init() {
        sp = appointView.getContext().getSharedPreferences("team_tid", Context.MODE_PRIVATE);
        // If no team id has been saved, the empty string is sent as tid.
        tid = sp.getString("tid", "");

        list = (ListView) appointView.findViewById(R.id.lv_team_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                int index;
                // gt 0 means the unfiltered list is bound; any other value means typeData is
                // bound, so the row position must index the same list the adapter holds.
                if (gt == 0) {
                    index = Integer.valueOf(data.get(position).getGtype());
                } else {
                    index = Integer.valueOf(typeData.get(position).getGtype());
                }
                // gtype 1 opens MatchTeamActivity1, gtype 2 opens MatchAppointActivity, and any
                // other value opens MatchSkirmisherActivity.
                if (index == 1) {
                    Log.d("jack", "MatchSkirmisherActivity");
                    intent = new Intent(appointView.getContext(), MatchTeamActivity1.class);
                } else {
                    if (index == 2) {
                        intent = new Intent(appointView.getContext(), MatchAppointActivity.class);
                    } else {
                        intent = new Intent(appointView.getContext(), MatchSkirmisherActivity.class);
                    }
                }
                // the list shows typeData while a type filter is active
                List<MatchEntity> shown = gt == 0 ? data : typeData;
                intent.putExtra("gid", shown.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history is refetched on every resume, so coming back from a match screen shows
        // current results; onCreateView has already set up the list and tid by then.
        getMatch();
    }

    @Override
    public void onClick(View v) {
        int id;
        id = v.getId();

    }

    private void getMatch() {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        String url = "http://sports-api.example/api/team/TeamGameHistory?" +
                "week_day=" + week_day +
                "&area_id=" + area_id +
                "&game_style=" + game_style +
                "&tid=" + tid;
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes the shared loading dialog as soon as any successful response arrives,
                // before parsing.
                WhirlDialog.closeDialog();
                String result = StringUtils.resultAes(responseInfo.result.toString());
                JSONObject mJson;
                data = null;
                // data gets a fresh list before parsing, so a reload replaces the old matches
                // instead of adding to them.
                data = new ArrayList<MatchEntity>();
                try {
                    Log.d("jack", "result" + result);
                    mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        JSONArray jsonObj;
                        jsonObj = mJson.getJSONArray("data");//得到data 对象
                        MatchEntity me;
                        for (int i = 0; i < jsonObj.length(); i++) {
                            me = gson.fromJson(jsonObj.getJSONObject(i).toString(), MatchEntity.class);
                            // Only when isend is anything other than "0" is the nested "score"
                            // object read: fscore goes to Fnum and tscore to Ynum.
                            if (!me.getIsend().equals("0")) {
                                JSONObject jsonNum;
                                jsonNum = jsonObj.getJSONObject(i).getJSONObject("score");
                                me.setFnum(jsonNum.getString("fscore"));
                                me.setYnum(jsonNum.getString("tscore"));
                            }
                            data.add(me);
                        }
                        // The list is rebound only for status "1"; other statuses and parse errors
                        // leave the previous adapter in place.
                        selectType();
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
     * Current type filter: 0 shows every match, and any other value keeps only matches whose gtype
     * equals it. Only the handler changes it.
     */
    private int gt = 0;

    private void selectType() {
        typeData = new ArrayList<MatchEntity>();

        // For example, gt 2 over matches with gtype 1, 2, 2, 3 leaves typeData with the two gtype
        // 2 matches.
        for (int i = 0; i < data.size(); i++) {
            int g = Integer.valueOf(data.get(i).getGtype());
            if (gt == g) {
                typeData.add(data.get(i));
            }
        }

        // A new adapter is built on each call, so the click handler's choice between data and
        // typeData has to follow the same gt test.
        if (gt == 0) {
            adapter = new MatchListAdapter(appointView.getContext(), data, handler);
        } else {
            adapter = new MatchListAdapter(appointView.getContext(), typeData, handler);
        }
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // obj is unboxed as an int, so the sender must put an Integer type value
                    // there; filtering reuses the data already loaded.
                    gt = (int) msg.obj;
                    selectType();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be TeamDataActivity, and passing the handler through
        // setHandler is how the host gets the handler that receives the what 1 type messages.
        teamDataAppoin = (TeamDataActivity) activity;
        teamDataAppoin.setHandler(handler);
    }
}

/*
 * Shows the signed-in user's joined teams in a list and lets the user leave one of them. If the
 * login check passes at view creation, getTeam asks a parent TeamHomeFragment to refresh its
 * header, then fetches the user's team index, decrypts it with StringUtils.resultAes, splits it
 * into joined and other teams, and binds the joined ones to TeamJoinListAdapter. The adapter gets
 * the fragment's handler, and a what 1 message carrying a row index stores that index in position
 * and opens a confirmation dialog. Confirming calls outTeam, which sends the exit request for that
 * team and reloads through getTeam on success.
 */
package com.app.olasports.fragment.team;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.adapter.TeamJoinListAdapter;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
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

public class TeamJoinFragment extends Fragment {

    private View appointView;
    private Gson gson = new Gson();
    private ListView list;
    private TextView tv_team_text;

    /**
     * Teams read from the "jlist" array and marked with rank "1"; the adapter is built on this
     * list, so list rows, click positions and the stored position all index into it. It is
     * replaced with a new list on each successful load.
     */
    private List<TeamEntity> joinTeam;
    /**
     * Teams read from the "alist" array and marked with rank "2"; filled on each load but only
     * held in this field.
     */
    private List<TeamEntity> addTeam;
    private TeamJoinListAdapter adapter;
    private Intent intent;
    /**
     * Row index of the team the user chose to leave; the handler must set it before outTeamDialog
     * runs, because both the dialog text and outTeam's request read it.
     */
    private int position;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appointView = inflater.inflate(R.layout.team_home_fragment, container, false);
        list = (ListView) appointView.findViewById(R.id.list);
        tv_team_text = (TextView) appointView.findViewById(R.id.tv_team_text);

        // A request is made only for a logged-in user; otherwise the list stays empty and the text
        // view shows a not-logged-in message.
        if (LoginUtils.getLoginType(appointView.getContext())) {
            getTeam();
        } else {
            tv_team_text.setVisibility(View.VISIBLE);
            tv_team_text.setText("您还没有登录！");
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(appointView.getContext(), TeamDataActivity.class);
                // The row position maps straight onto joinTeam because the adapter was built on
                // that same list; type 0 is passed to TeamDataActivity along with the team id.
                intent.putExtra("id", joinTeam.get(position).getId());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        return appointView;
    }

    private void getTeam() {
        // getParentFragment returns null when this fragment is not nested, and the instanceof test
        // is then false, so the header refresh is skipped.
        if (getParentFragment() instanceof TeamHomeFragment) {
            ((TeamHomeFragment) getParentFragment()).getTeam();//头部数量随列表刷新
        }
        HttpUtils http = new HttpUtils();
        // Cache expiry 0 keeps xUtils from returning a stored response, so a reload after leaving
        // a team shows current data.
        http.configCurrentHttpCacheExpiry(0);
        String url = "http://sports-api.example/api/team/myTeamIndex?uid=" + LoginUtils.getUserId(appointView.getContext());
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body arrives encrypted and is decrypted before being parsed as JSON.
                String result = StringUtils.resultAes(responseInfo.result.toString());
                JSONObject mJson;
                try {
                    Log.d("jack", "result" + result);
                    mJson = new JSONObject(result);
                    // Only status "1" changes the lists or views; any other status leaves the
                    // screen as it was. A JSONException is printed and nothing else happens.
                    if (mJson.getString("status").equals("1")) {
                        JSONObject jsonObj;
                        JSONArray alist;
                        JSONArray jlist;
                        int add, join;

                        TeamEntity te;
                        addTeam = new ArrayList<TeamEntity>();
                        joinTeam = new ArrayList<TeamEntity>();
                        jsonObj = mJson.getJSONObject("data");//得到data 对象
                        // The counts decide whether each array is read at all, so a count of 0
                        // means that array key is never touched; for example, join 0 and add 2
                        // read only "alist" and leave joinTeam empty.
                        join = jsonObj.getInt("join");
                        add = jsonObj.getInt("add");
                        if (join > 0) {
                            jlist = jsonObj.getJSONArray("jlist");
                            for (int i = 0; i < jlist.length(); i++) {
                                te = gson.fromJson(jlist.get(i).toString(), TeamEntity.class);
                                // The rank value records which array the entity came from, "1" for
                                // joined teams.
                                te.setRank("1");
                                joinTeam.add(te);
                            }
                        }
                        if (add > 0) {
                            alist = jsonObj.getJSONArray("alist");
                            for (int i = 0; i < alist.length(); i++) {
                                te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
                                te.setRank("2");
                                addTeam.add(te);
                            }
                        }
                        adapter = new TeamJoinListAdapter(appointView.getContext(), joinTeam, handler);
                        list.setAdapter(adapter);
                        // Visibility follows the join count from the server, not the list size:
                        // join 3 hides the text view, while join 0 shows it with a no-teams
                        // message over an empty list.
                        if (join != 0) {
                            if (adapter == null) {
                                adapter = new TeamJoinListAdapter(appointView.getContext(), joinTeam, handler);
                                list.setAdapter(adapter);
                            } else {
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                            tv_team_text.setVisibility(View.GONE);
                        } else {
                            tv_team_text.setVisibility(View.VISIBLE);
                            tv_team_text.setText("您还没有加入任何球队！");
                        }
                        // The whole data object, both counts and arrays, is stored under the key
                        // "Team" through SaveUtils after each successful load.
                        SaveUtils.save(appointView.getContext(), "Team", jsonObj.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("jack", "msg:" + msg);
                // On a network failure the list keeps its previous contents and only a toast is
                // shown.
                Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 退出球队 弹窗
     */
    private void outTeamDialog() {
        String str;
        AlertDialog.Builder builder = new AlertDialog.Builder(appointView.getContext()).setTitle("提示");
        // The team name comes from joinTeam at the stored position, so the dialog names the row
        // the adapter reported.
        str = "是否退出" + joinTeam.get(position).getName() + "球队?";
        builder.setMessage(str);

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // The exit request is asynchronous, so the dialog closes at once and the
                        // result shows up later as a toast and a reload.
                        outTeam();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 退出球队
     */
    private void outTeam() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        // uid and del_uid are both the current user's id, so the request removes the user themself
        // from team tid.
        String url = "http://sports-api.example/api/team/exitTeam?tid=" + joinTeam.get(position).getId() + "&uid=" + LoginUtils.getUserId(appointView.getContext())
                + "&del_uid=" + LoginUtils.getUserId(appointView.getContext());
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = StringUtils.resultAes(responseInfo.result.toString());
                JSONObject mJson;
                try {
                    Log.d("jack", "result" + result);
                    mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        // On success getTeam reloads the header count and the list so the team
                        // just left drops out, and the server's msg is shown. Status "0" only
                        // shows msg, and any other status shows nothing.
                        getTeam();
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
     * Receives what 1 messages from the adapter; obj is unboxed as an int, so the sender must put
     * an Integer row index there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    position = (int) msg.obj;
                    outTeamDialog();
                    break;
            }
        }
    };
}

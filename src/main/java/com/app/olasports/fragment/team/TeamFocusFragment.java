/*
 * Shows the teams the signed-in user follows, taken from the "flist" array of the same team index
 * endpoint, and handles unfollow and join-application actions. onCreateView fetches once when
 * logged in; onResume refetches on later returns and also asks a TeamHomeFragment parent to
 * refresh. The adapter is created on the first non-empty load and then given each new list through
 * setData. Adapter buttons post to handler with a row index saved in position, which the confirm
 * dialogs and request URLs read. A successful unfollow reloads the list, while a join application
 * only shows the server's message.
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
import com.app.olasports.adapter.TeamFocusListAdapter;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.utils.LoginUtils;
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

public class TeamFocusFragment extends Fragment {
    private View appointView;
    private ListView list;
    private TeamFocusListAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Rows shown in the list and used for row taps and position lookups. Null before the first
     * successful load, and replaced by a new list on each one.
     */
    private List<TeamEntity> flist;
    private Intent intent;
    /**
     * True until the first onResume, so that call skips the fetch onCreateView already started.
     */
    private boolean isOne = true;
    /**
     * Row index from the latest handler message; read when a dialog is built and again when its
     * request URL is built.
     */
    private int position;
    private TextView tv_team_text;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appointView = inflater.inflate(R.layout.team_home_fragment, container, false);
        list = (ListView) appointView.findViewById(R.id.list);
        tv_team_text = (TextView) appointView.findViewById(R.id.tv_team_text);
        // When logged out, no request is sent and the "You have not logged in yet!" text shows
        // instead.
        if (LoginUtils.getLoginType(appointView.getContext())) {
            getTeam();
        } else {
            tv_team_text.setVisibility(View.VISIBLE);
            tv_team_text.setText("您还没有登录！");
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                intent = new Intent(appointView.getContext(), TeamDataActivity.class);
                // arg2 indexes flist, the list most recently handed to the adapter.
                intent.putExtra("id", flist.get(arg2).getId());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        return appointView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes call getTeam whether or not the user is logged in; the uid still comes
        // from LoginUtils.
        if (isOne) {
            isOne = false;
        } else {
            getTeam();
        }
    }

    private void getTeam() {
        if (getParentFragment() instanceof TeamHomeFragment) {
            ((TeamHomeFragment) getParentFragment()).getTeam();//头部数量随列表刷新
        }
        HttpUtils http = new HttpUtils();
        // This fetch uses a cache expiry of 10, while the other requests in this class use 0.
        http.configCurrentHttpCacheExpiry(10);
        String url = "http://teams.example/api/team/myTeamIndex?uid=" + LoginUtils.getUserId(appointView.getContext());
        // The uid is logged before the request is sent.
        Log.d("jack", "uid:" + LoginUtils.getUserId(appointView.getContext()));
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("jack", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            // Any status other than "1" leaves the current list and text as they
                            // are.
                            if (mJson.getString("status").equals("1")) {
                                flist = null;
                                // A new list on each load; the adapter keeps the old one until
                                // setData hands it this one.
                                flist = new ArrayList<>();
                                JSONObject jsonObj = mJson.getJSONObject("data");
                                // The "follow" count gates reading "flist". If the count is
                                // positive but the array is missing, JSONException is thrown and
                                // caught below.
                                int follow = jsonObj.getInt("follow");
                                if (follow > 0) {
                                    JSONArray jlist = jsonObj.getJSONArray("flist");
                                    for (int i = 0; i < jlist.length(); i++) {
                                        TeamEntity te = gson.fromJson(jlist.get(i).toString(), TeamEntity.class);
                                        // Each followed team is tagged rank "1" before the adapter
                                        // sees it.
                                        te.setRank("1");
                                        flist.add(te);
                                    }
                                }
                                // A non-zero count shows the list. The adapter is built once, on
                                // the first non-empty load; later loads rebind and notify it. For
                                // example, a second load with 3 teams rebinds, notifies, and then
                                // setData passes the 3-item list.
                                if (follow != 0) {
                                    if (adapter == null) {
                                        adapter = new TeamFocusListAdapter(appointView.getContext(), flist, handler);
                                        list.setAdapter(adapter);
                                    } else {
                                        list.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The adapter was built with the list from its first load, so
                                    // each later flist has to be passed in here for rows and
                                    // position lookups to agree.
                                    adapter.setData(flist);
                                    tv_team_text.setVisibility(View.GONE);
                                } else {
                                    // With zero follows, an existing adapter gets the empty list
                                    // so earlier rows disappear, and the "You have not followed
                                    // any team yet!" text shows.
                                    if (adapter != null) adapter.setData(flist);
                                    tv_team_text.setVisibility(View.VISIBLE);
                                    tv_team_text.setText("您还没有关注任何球队！");
                                }
                                // The "msg" key is read from "data". If it is missing,
                                // JSONException is thrown after the UI update has finished, and
                                // the catch below only prints it.
                                Log.d("jack", "msg:" + jsonObj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("jack", "msg:" + msg);
                        // On failure a "network not responding" toast appears and the list is
                        // unchanged.
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Passed to TeamFocusListAdapter. For what 1 and 2, obj must be an Integer row index, unboxed
     * by the cast. what 3 carries no index.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://取消关注
                    position = (int) msg.obj;
                    unfollowTeamDialog();
                    break;
                case 2://申请加入
                    position = (int) msg.obj;
                    applyAddDialog();
                    break;
                // Redraws the current rows without refetching.
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void unfollowTeamDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appointView.getContext()).setTitle("提示");
        // The team name comes from flist at the position just stored.
        builder.setMessage("是否取消关注" + flist.get(position).getName() + "球队?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The unfollow request is sent before the dialog closes; it runs asynchronously,
                // so the dialog closes at once.
                unfollowTeam();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void unfollowTeam() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0 * 1000);
        // tid is the id at position in the current flist, read when the user confirms.
        String url = "http://teams.example/api/team/cancelFollow?uid=" + LoginUtils.getUserId(appointView.getContext()) + "&tid=" + flist.get(position).getId();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("jack", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            if (mJson.getString("status").equals("1")) {
                                // On success the list is refetched so the unfollowed team drops
                                // out, and then the server's msg is toasted.
                                getTeam();
                                Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();

                            } else if (mJson.getString("status").equals("0")) {
                                // Status "0" only toasts msg; any other status shows nothing.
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


    private void applyAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appointView.getContext());
        // Only the title is set; the dialog does not name the team.
        builder.setTitle("是否申请加入该球队？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Here the dialog closes first and the asynchronous request follows.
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

    private void applyAdd() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0 * 1000);
        // The team id comes before the user id in this endpoint's query string.
        String url = "http://teams.example/api/team/applyUser?tid=" + flist.get(position).getId() + "&uid=" + LoginUtils.getUserId(appointView.getContext());
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("jack", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            // Status "1" and status "0" both just toast the server's msg; no
                            // reload follows, so the list keeps its rows.
                            if (mJson.getString("status").equals("1")) {
                                Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                            } else if (mJson.getString("status").equals("0")) {
                                Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed, so the user sees no result.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("jack", "msg:" + msg);
                        // A failed application request shows the same network toast as the other
                        // calls.
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }
}

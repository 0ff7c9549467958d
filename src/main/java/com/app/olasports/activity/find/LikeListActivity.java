/*
 * Shows the users who liked a topic, whose id comes from the "id" extra, and lets the viewer open
 * a user's profile or recruit that user into one of the viewer's teams. onCreate starts two
 * independent requests. getTeam fills addTeam from the teams listed under alist, and getData fills
 * data and builds the list adapter. Row taps arrive from LikeListAdapter as handler messages
 * carrying the row index. Message 1 goes through zmDialog to zm, and message 2 opens
 * PersonageInfoFragmentActivity.
 */
package com.app.olasports.activity.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.user.PersonageInfoFragmentActivity;
import com.app.olasports.adapter.LikeListAdapter;
import com.app.olasports.adapter.TeamListDialogAdapter;
import com.app.olasports.entity.LikeEntity;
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

public class LikeListActivity extends Activity implements OnClickListener{
	private String id;
	/**
	 * Shared by both requests to turn each JSON element into an entity.
	 */
	private Gson gson = new Gson();
    private ListView lv_list;								//点赞用户列表
    private LikeListAdapter adapter;
    private List<LikeEntity> data;
    /**
     * Null until getTeam gets status "1"; holds only the teams read from alist.
     */
    private List<TeamEntity> addTeam;
	/**
	 * Row index from the last handler message. zm reads it when it builds the recruit request, so
	 * the recruited user is the row tapped before the team dialog.
	 */
	private int pos;
	private AlertDialog dlg;
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.likelist_activity);
 	    id = getIntent().getStringExtra("id");
 	    lv_list = (ListView) findViewById(R.id.lv_list);
 	    getTeam();
 	    getData();
 	}
 	
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:								//招募球员点击事件
                	pos = (Integer) msg.obj;
                	zmDialog();
                    break;
                case 2:								//查看球员点事件
                	pos = (Integer) msg.obj;
                	Intent intent = new Intent(LikeListActivity.this, PersonageInfoFragmentActivity.class);
                	// The profile screen receives the tapped user's id.
                	intent.putExtra("id", data.get(pos).getId());
                	startActivity(intent);
                	break;
            }
        }
    };
    
    @Override
	public void onClick(View v) {

	}

	/**
     * 获取数据
     */
	private void getData() {
        HttpUtils http = new HttpUtils();
        // A cache expiry of zero keeps xUtils from serving a cached response, so each GET reaches
        // the server.
        http.configCurrentHttpCacheExpiry(0);
        http.send(
                HttpRequest.HttpMethod.GET,
                "http://app-server.example/api/topic/PraiseData/" + id,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	String result= StringUtils.resultAes(responseInfo.result.toString());
                    	try {
                            Log.d("jack", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            // data is replaced before the status check, so a status other than "1"
                            // leaves an empty list and no adapter, and only the server msg is
                            // shown.
                            data = new ArrayList<LikeEntity>();
                            if (mJson.getString("status").equals("1")) {
                                JSONArray jsonData = mJson.getJSONObject("data").getJSONArray("list");
                                for (int i = 0; i < jsonData.length(); i++){
                                    LikeEntity le = gson.fromJson(jsonData.getString(i).toString(), LikeEntity.class);
                                    data.add(le);
                                }
                                // A new adapter is built for each response and given handler, so
                                // its rows can post messages 1 and 2.
                                adapter = new LikeListAdapter(LikeListActivity.this, data, handler);
                                lv_list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(LikeListActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("jack", "msg:" + error.getMessage());
                        Toast.makeText(LikeListActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
	}
	
	/**
	 * 获取我的/ 创建的球队
	 */
	private void getTeam(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://app-server.example/api/team/myTeamIndex?uid=" + LoginUtils.getUserId(this);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						addTeam = new ArrayList<TeamEntity>();
						JSONObject jsonObj = mJson.getJSONObject("data");
						// When add is zero or less, alist is not read and addTeam stays empty.
						int add = jsonObj.getInt("add");
						if (add > 0) {
							JSONArray alist = jsonObj.getJSONArray("alist");
							for (int i = 0; i < alist.length(); i++) {
								TeamEntity te = gson.fromJson(alist.get(i).toString(), TeamEntity.class);
								// Every team taken from alist gets rank "2" before it is stored.
								te.setRank("2");
								addTeam.add(te);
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
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void zmDialog() {
		// 球队列表未加载成功时按没有球队处理
		if(addTeam != null && addTeam.size() > 0){
			// Several teams open a dialog at the bottom of the screen to choose one; exactly one
			// team skips the dialog and recruits at once.
			if (addTeam.size() != 1) {
				dlg = new AlertDialog.Builder(this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.list);
				ListView list = (ListView)window.findViewById(R.id.list);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
						// The dialog row position indexes addTeam directly, because
						// TeamListDialogAdapter is built on the same list.
						dlg.dismiss();
						zm(addTeam.get(position).getId());
					}
				});
				TeamListDialogAdapter dadapter = new TeamListDialogAdapter(this, addTeam);
				list.setAdapter(dadapter);
				window.setGravity(Gravity.BOTTOM);
			} else{
				zm(addTeam.get(0).getId());
			}
		}else{
			Toast.makeText(this, "您还未创建过球队！", Toast.LENGTH_LONG).show();
		}
	}
	
	private void zm(String tid) {// 球迷招募
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// The request names the viewer, the chosen team and the tapped user. The reply msg is
		// shown whatever the status.
		String url = "http://app-server.example/api/team/RecruitUser?uid=" + LoginUtils.getUserId(this)
				+ "&tid=" + tid + "&add_uid=" + data.get(pos).getId();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
}

/*
 * Loads the matches of one user, filters them by game type and lists them, with appearance, goal
 * and best counts shown above the list. The uid comes from the arguments of the fragment tagged
 * "match", and the counts come from the "mymatch" preferences that the host activity writes before
 * it adds this fragment. A "my_match" broadcast changes gtype and filters the already loaded list
 * again without a new request. The broadcast receiver is registered in onCreateView and
 * unregistered in onDestroyView, so each view registers it once.
 */
package com.app.olasports.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.MatchListAdapter;
import com.app.olasports.entity.MatchEntity;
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

public class MyMatchFragment extends Fragment implements View.OnClickListener{
	
	private View appointView;
	private MatchListAdapter adapter;
	/**
	 * Every match from the last successful response; typeData holds the subset whose gtype equals
	 * the current filter.
	 */
	private List<MatchEntity> data;
	private List<MatchEntity> typeData;
	private Gson gson = new Gson();
	private TextView tv_my_appearance,tv_my_goal,tv_my_best,tv_show;
	private SharedPreferences sp;
	private String uid;
	private ListView lv_list;
	/**
	 * The filter value; 0 means no filter, so the full list is shown.
	 */
	private int gtype = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		appointView = inflater.inflate(R.layout.my_match_fragment, container,false);
		// The host activity adds this fragment with replace under the tag "match" and sets its
		// arguments first, so this lookup finds this same fragment's bundle.
		uid = getFragmentManager().findFragmentByTag("match").getArguments().getString("uid");
		tv_my_appearance = (TextView) appointView.findViewById(R.id.tv_my_appearance);
		tv_my_goal = (TextView) appointView.findViewById(R.id.tv_my_goal);
		tv_my_best = (TextView) appointView.findViewById(R.id.tv_my_best);
		
		// The same preferences file that the host activity commits after loading the profile; a
		// missing key shows "0".
		sp = appointView.getContext().getSharedPreferences("mymatch", Context.MODE_PRIVATE);
		tv_my_appearance.setText("出场"+sp.getString("appearance", "0"));
		tv_my_goal.setText("进球"+sp.getString("goal", "0"));
		tv_my_best.setText("最佳"+sp.getString("best", "0"));
		
		lv_list = (ListView) appointView.findViewById(R.id.lv_list);
		tv_show = (TextView) appointView.findViewById(R.id.tv_show);
		// The request is asynchronous, so the list stays empty until onSuccess calls selectType.
		getMyMatch();
		registerBoradcastReceiver();
		return appointView;
	}
	@Override
	public void onClick(View v) {
		
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				break;
			default:
				break;
			}
		}
	};
	
	private void getMyMatch(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://sportsapp.example/api/game/getmyfb?"+"uid="+uid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WhirlDialog.closeDialog();
				String result = StringUtils.resultAes(responseInfo.result.toString());
				JSONArray jsonObj;
				// A fresh list is built for each response, so selectType filters only the latest
				// data and never stale entries.
				data = null;
				data = new ArrayList<MatchEntity>();
				org.json.JSONObject mJson;
				try {
					Log.d("applog", "result"+result);
					mJson = new org.json.JSONObject(result);
					if(mJson.getString("status").equals("1")){
						jsonObj = mJson.getJSONArray("data");
						for(int i = 0; i < jsonObj.length(); i ++){
							MatchEntity me = gson.fromJson(jsonObj.getJSONObject(i).toString(), MatchEntity.class);
							// Only matches whose isend is not "0" carry a "score" object: fscore
							// goes to fnum and tscore to ynum, while other matches keep no scores.
							if(!me.getIsend().equals("0")){
								org.json.JSONObject jsonNum = jsonObj.getJSONObject(i).getJSONObject("score");
								me.setFnum(jsonNum.getString("fscore"));
								me.setYnum(jsonNum.getString("tscore"));
							}
							data.add(me);
						}
						// Runs only when status is "1"; any other status leaves the list as it
						// was.
						selectType();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("applog", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 根据类型，筛选比赛
	 */
	private void selectType(){
		// typeData is rebuilt on each call. For example, with gtype 2 and stored types [1, 2, 2],
		// typeData ends with two entries. Integer.valueOf throws NumberFormatException on a gtype
		// that is not numeric.
		typeData = new ArrayList<MatchEntity>();
		for(int i = 0; i < data.size(); i ++){
			int gt = Integer.valueOf(data.get(i).getGtype());
			if(gtype == gt){
				typeData.add(data.get(i));
			}
		}
		// Chooses the same list the adapter will get and shows the empty message only when that
		// list has no entries.
		if((gtype == 0 ? data : typeData).size()>0){
			tv_show.setText("");
		}else{
			tv_show.setText("一场比赛都没有，我也是醉了~");
		}
		if(gtype == 0){
			adapter = new MatchListAdapter(appointView.getContext(), data, handler);
		}else{
			adapter = new MatchListAdapter(appointView.getContext(), typeData, handler);
		}
		// A new adapter is set on each call instead of changing the old adapter's list.
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 比赛类型选择通信
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断广播是否是点击广播传过来的
			if (intent.getAction().equals("my_match")) {
				// A broadcast without the extra resets the filter to 0, which shows every match.
				gtype = intent.getIntExtra("gtype", 0);
				selectType();
			}
		}
	};
	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("my_match");
		appointView.getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; each view lifecycle registers once and
		// unregisters once.
		appointView.getContext().unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}
}

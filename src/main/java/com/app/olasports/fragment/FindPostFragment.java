/*
 * Shows the signed-in user's own topic posts, first from a locally saved JSON copy and then from
 * the server. init runs cache() and then getFindMy(), so the saved list appears at once and is
 * replaced when the network reply arrives. Each successful reply is saved back under the
 * "FindPost" key for the next start. FindMyListAdapter gets handler: message 1 refreshes the list,
 * and message 2 deletes the post at a given index through getDelPost. After the server confirms a
 * delete, getDelPost reloads the list.
 */
package com.app.olasports.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.FindMyListAdapter;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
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

public class FindPostFragment extends Fragment implements View.OnClickListener{

	private View appointView;
	private ImageView iv_return;
	private ListView lv_findmy_list;
	private FindMyListAdapter adapter;
	private List<FindPiazzaEntity> data;
	/**
	 * True until an adapter has been built once; after that, every rebuild also calls
	 * notifyDataSetChanged.
	 */
	private boolean isOne=true;
	private Gson gson=new Gson();
	/**
	 * Index of the post last chosen for deletion. It is both the delete target and the row the
	 * list scrolls to after each rebuild; it starts at 0, so the first load shows the top.
	 */
	private int position=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.find_my_activity, container,
				false);
		init();
		return appointView;
	}

	private void init() {
		iv_return = (ImageView) appointView.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		lv_findmy_list=(ListView) appointView.findViewById(R.id.lv_findmy_list);
		RelativeLayout rl_title=(RelativeLayout) appointView.findViewById(R.id.rl_title);
		rl_title.setVisibility(View.GONE);
		
		// The cache goes first so saved posts show while the request is pending; both paths
		// rebuild data and the adapter the same way.
		cache();
		getFindMy();
	}

	private void cache() {
		// If the saved string is not a JSON array, JSONException is caught below and the list
		// stays empty until the network reply.
		String json=SaveUtils.getData(appointView.getContext(), "FindPost");
		JSONArray arr;
		try {
			arr = new JSONArray(json);
			data=new ArrayList<FindPiazzaEntity>();
			for(int i=0;i<arr.length();i++){
				// Each array element is turned back into a JSON string and mapped to an entity by
				// Gson.
				FindPiazzaEntity fp=gson.fromJson(arr.get(i).toString(), FindPiazzaEntity.class);
				data.add(fp);
			}
			adapter=new FindMyListAdapter(appointView.getContext(),data,handler);
			lv_findmy_list.setAdapter(adapter);
			if (!isOne) {
				adapter.notifyDataSetChanged();
			} else {
				isOne = false;
			}
			lv_findmy_list.setSelection(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getFindMy() {
		HttpUtils http = new HttpUtils();
		// An expiry of 0 keeps xUtils from answering this GET from its HTTP cache, so every call
		// reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://api.example/api/topic/GetList?uid=" + LoginUtils.getUserId(appointView.getContext())+"&s_user=1",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only status "1" replaces the list and the saved copy; any other
							// status leaves both as they were.
							if (mJson.getString("status").equals("1")) {
								JSONObject objData = mJson.getJSONObject("data");
								JSONArray arr = objData.getJSONArray("list");
								data=new ArrayList<FindPiazzaEntity>();
								for(int i=0;i<arr.length();i++){
									FindPiazzaEntity fp=gson.fromJson(arr.get(i).toString(), FindPiazzaEntity.class);
									data.add(fp);
								}
								// A new list and adapter replace the old ones wholesale rather
								// than merging entries.
								adapter=new FindMyListAdapter(appointView.getContext(),data,handler);
								lv_findmy_list.setAdapter(adapter);
								if (!isOne) {
									adapter.notifyDataSetChanged();
								} else {
									isOne = false;
								}
								lv_findmy_list.setSelection(position);
								// Saves just the "list" array, the same shape that cache() parses.
								SaveUtils.save(appointView.getContext(), "FindPost", arr.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// msg.obj must be an Integer index into data; it is stored before getDelPost reads
				// position.
				position=(Integer) msg.obj;
				getDelPost();
				break;
			}
		}
	};
	
	private void getDelPost() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/api/topic/DelTopic/"+data.get(position).getId()+"?uid="+LoginUtils.getUserId(appointView.getContext()),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								// A successful delete reloads the list from the server, and the
								// rebuild scrolls to the deleted row's index; the server's msg is
								// toasted whatever the status.
								getFindMy();
							}
							Toast.makeText(appointView.getContext(),mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
}

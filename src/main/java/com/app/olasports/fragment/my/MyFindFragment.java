/*
 * Shows one user's posts in a grid, with match stats read from shared preferences, and lets the
 * owner delete a post by long-pressing it. onCreateView wires the views, reads the user id and
 * calls getFind. getFind fetches the post list, passes the body through StringUtils.resultAes,
 * parses it into two parallel lists and builds the grid adapter. A long press by the owner stores
 * the grid position and opens delFindDialog. Confirming the dialog calls getDelPost, which deletes
 * the post at that position and, on success, calls getFind again to reload the grid.
 */
package com.app.olasports.fragment.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.find.FindCommentActivity;
import com.app.olasports.adapter.MyFindListAdapter;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.entity.PraiseDataEntity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFindFragment extends Fragment implements View.OnClickListener{
	private View appointView;
	private SharedPreferences sp;
	private TextView tv_my_appearance,tv_my_goal,tv_my_best;
	private GridView gv_my_grid;
	private LinearLayout ll_title;
	/**
	 * data and praise are parallel lists: index i in each belongs to the i-th post of the
	 * response, so one grid position serves both.
	 */
	private List<FindPiazzaEntity> data;
	private List<List<PraiseDataEntity>> praise;
	private Gson gson = new Gson();
	private MyFindListAdapter adapter;
	private Intent intent;
	private boolean isBounce = false;
	private String uid;
	/**
	 * Grid index of the long-pressed post, set before delFindDialog so that getDelPost knows which
	 * entry of data to delete.
	 */
	private int position;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater
				.inflate(R.layout.my_find_framgent, container, false);
		ll_title = (LinearLayout) appointView.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.GONE);
		// The fragment tagged "find" must already be added, with a "uid" argument, before this
		// view is created.
		uid = getFragmentManager().findFragmentByTag("find").getArguments()
				.getString("uid");
		tv_my_appearance = (TextView) appointView.findViewById(R.id.tv_my_appearance);
		tv_my_goal = (TextView) appointView.findViewById(R.id.tv_my_goal);
		tv_my_best = (TextView) appointView.findViewById(R.id.tv_my_best);
		gv_my_grid = (GridView) appointView.findViewById(R.id.gv_my_grid);
		gv_my_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				intent = new Intent(appointView.getContext(),FindCommentActivity.class);
				// The click position indexes both lists directly, which relies on the adapter
				// keeping the same order as data.
				intent.putExtra("comment", (Serializable) data.get(i));
				intent.putExtra("praise", (Serializable) praise.get(i));
				startActivity(intent);
			}
		});
		// Stats fall back to "0" when a key is absent, so a missing goal count shows the goal
		// label followed by 0.
		sp = appointView.getContext().getSharedPreferences("mymatch",
				Context.MODE_PRIVATE);
		tv_my_appearance.setText("出场"+sp.getString("appearance", "0"));
		tv_my_goal.setText("进球"+sp.getString("goal", "0"));
		tv_my_best.setText("最佳"+sp.getString("best", "0"));
		gv_my_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only the list's owner gets the delete dialog; returning true consumes the long
				// press, while false lets other users' presses pass on.
				if (uid.equals(LoginUtils.getUserId(appointView.getContext()))) {
					position = arg2;
					delFindDialog();
					return true;
				}
				return false;
			}
		});
		getFind();
		return appointView;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	private void getFind(){
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 sends every request to the server, so the reload after a deletion
		// sees the updated list.
		http.configCurrentHttpCacheExpiry(0);
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://ola.example/api/topic/GetList?uid="+uid + "&s_user=1",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only status "1" rebuilds the grid; any other status leaves the
							// earlier lists and adapter in place.
							if (mJson.getString("status")
									.equals("1")) {
								JSONArray arr = mJson.getJSONObject("data").getJSONArray("list");
								// Fresh lists are built on each load instead of clearing the old
								// ones, so the old adapter keeps its data until setAdapter
								// replaces it.
								data = new ArrayList<FindPiazzaEntity>();
								praise = new ArrayList<List<PraiseDataEntity>>();
								for (int i = 0; i < arr.length(); i++) {
									FindPiazzaEntity fp = gson.fromJson(arr.get(i).toString(),FindPiazzaEntity.class);
									data.add(fp);
								}
								// This second pass reads each post's praise_data. Its count is
								// copied onto every entry, so count "3" with two entries gives two
								// entities that both hold "3". A post with an empty list still
								// adds an empty list, which keeps the indices aligned with data.
								for (int j=0;j<arr.length();j++) {
									List<PraiseDataEntity> pd = new ArrayList<PraiseDataEntity>();
									JSONObject praise_data = arr.getJSONObject(j).getJSONObject("praise_data");
									String count = praise_data.getString("count");
									JSONArray json = praise_data.getJSONArray("list");
									for (int i = 0; i < json.length(); i++) {
										PraiseDataEntity p = gson.fromJson(json.getJSONObject(i).toString(),PraiseDataEntity.class);
										p.setCount(count);
										pd.add(p);
									}
									praise.add(pd);
								}
								adapter = new MyFindListAdapter(appointView.getContext(), data, praise);
								gv_my_grid.setAdapter(adapter);
								// The raw array is saved under "FindPiazza" only after the grid
								// has been updated.
								SaveUtils.save(appointView.getContext(), "FindPiazza", arr.toString());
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
	// 删除帖子
		private void delFindDialog() {
			// The confirm button starts the delete request. Cancel only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					appointView.getContext()).setTitle("提示");
			builder.setMessage("是否要删除该帖子球队?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The dialog is dismissed right away and does not wait for the request
							// to finish.
							getDelPost();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			// 显示
			builder.create().show();
		}
		// 执行删除
		private void getDelPost() {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(0);
			http.send(
					HttpRequest.HttpMethod.GET,
					"http://ola.example/api/topic/DelTopic/" + data.get(position).getId()
							+ "?uid=" + uid,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = StringUtils
									.resultAes(responseInfo.result.toString());
							try {
								Log.d("jack", "result" + result);
								JSONObject mJson = new JSONObject(result);
								// A successful delete triggers a full reload. The server's msg is
								// shown as a toast whatever the status is.
								if (mJson.getString("status").equals("1")) {
									getFind();
								}
								Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("jack", "msg:" + error.getMessage());
							Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
									.show();
						}
					});
		}
}

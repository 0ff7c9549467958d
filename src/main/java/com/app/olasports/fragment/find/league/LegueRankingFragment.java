/*
 * Loads team standings into a ListView. init finds the list and the tv_text view, then getRanking
 * sends one uncached GET to teamRanking. On success the body passes through StringUtils.resultAes
 * and is parsed as JSON. For status "1", each data element is mapped by Gson to
 * LegueRankingEntity, in array order, and handed to a new LegueRankingAdapter.
 */
package com.app.olasports.fragment.find.league;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.LegueRankingAdapter;
import com.app.olasports.entity.LegueRankingEntity;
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

public class LegueRankingFragment extends Fragment implements OnClickListener {
	private View appointView;
	private ListView lv_list;
	private TextView tv_text;
	private LegueRankingAdapter adapter;
	/**
	 * Rows from the latest successful reply; reset to empty before the status check, so a reply
	 * with another status leaves it empty.
	 */
	private List<LegueRankingEntity> data;
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		appointView = inflater.inflate(R.layout.legue_ranking_frgment,
				container, false);
		init();
		return appointView;
	}

	private void init() {
		lv_list = (ListView) appointView.findViewById(R.id.lv_list);
		tv_text = (TextView) appointView.findViewById(R.id.tv_text);
		// 获取排行信息
		getRanking();
	}

	private void getRanking() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://league-host.example/api/league/teamRanking",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// A new list is built on each successful reply rather than appended
							// to, so a repeat request does not duplicate rows.
							data = new ArrayList<LegueRankingEntity>();
							// Only status "1" sets the adapter; a missing key or bad JSON throws
							// JSONException, which is only printed.
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonArr = mJson.getJSONArray("data");
								for (int i = 0; i < jsonArr.length(); i++) {

									// Each element is turned back into a string and mapped
									// separately, so the rows keep the server's order.
									LegueRankingEntity te = gson.fromJson(jsonArr
											.get(i).toString(),
											LegueRankingEntity.class);
									data.add(te);
								}
								adapter = new LegueRankingAdapter(
										appointView.getContext(), data);
								lv_list.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure is logged and toasted; the list keeps any adapter it had.
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

}

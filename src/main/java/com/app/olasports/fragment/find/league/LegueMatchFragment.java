/*
 * Shows the league match schedule in a list. onCreateView inflates the layout, and init finds the
 * ListView and starts one GET to UrlUtils.LEGUE_MATCH_URL. The callback passes the body through
 * StringUtils.resultAes and parses it as JSON. When status is "1", the whole data array becomes
 * the adapter's list.
 */
package com.app.olasports.fragment.find.league;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.LegueMatchAdapter;
import com.app.olasports.entity.LegueMatchEntity;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联赛赛程：列出联赛的比赛（双方、时间、已赛的比分）
 */
public class LegueMatchFragment extends Fragment implements OnClickListener {
	private View appointView;
	private Gson gson = new Gson();
	private List<LegueMatchEntity> lms;
	private ListView lv_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		appointView = inflater.inflate(R.layout.legue_match_fragment,
				container, false);
		init();
		return appointView;
	}

	private void init() {
		lv_list = (ListView) appointView.findViewById(R.id.lv_list);
		getMatch();
	}

	private void getMatch() {
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 means the schedule is fetched from the server each time, not read from
		// the xUtils cache.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, UrlUtils.LEGUE_MATCH_URL, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject mJson = new JSONObject(StringUtils.resultAes(responseInfo.result.toString()));
					// Any status other than "1" leaves the list without an adapter; a JSON error
					// is only printed.
					if (mJson.getString("status").equals("1")) {
						// Gson maps the whole array in one call; the TypeToken keeps the List
						// element type, so the entries become LegueMatchEntity objects.
						lms = gson.fromJson(mJson.getJSONArray("data").toString(), new TypeToken<List<LegueMatchEntity>>() {}.getType());
						lv_list.setAdapter(new LegueMatchAdapter(appointView.getContext(), lms));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is toasted but not logged, and the list stays as it was.
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}


	@Override
	public void onClick(View v) {

	}

}

/*
 * Loads one match by its gid and, once the match has ended and has at least one responding team,
 * fills a statistics panel with each side's MVP and stat lists. Work runs as a chain of
 * asynchronous xUtils callbacks: matchAppoint fills mInfo and yzTeam, getScore fills the MVP and
 * stat fields, setInfo binds them to the views, and then getFBm and getYBm fetch both teams'
 * sign-up lists. Each step reads fields written by the callback before it, so the order cannot be
 * changed. Every response body passes through StringUtils.resultAes before JSON parsing, and each
 * network failure shows a long toast.
 */
package com.app.olasports.fragment.match;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.MatchStatisticsAdapater;
import com.app.olasports.entity.BaoMingEntity;
import com.app.olasports.entity.GetScoreEntity;
import com.app.olasports.entity.MVPEntity;
import com.app.olasports.entity.MatchInfoEntity;
import com.app.olasports.entity.TJEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchStatisticsFragment extends Fragment {
	private View appointView;
	/**
	 * Match id read in onCreateView and placed in every request URL.
	 */
	private String gid;
	private Gson gson = new Gson();
	private ImageView iv_match_fimg,iv_match_yimg;
	private TextView tv_match_ftext,tv_match_fgp,tv_match_ytext,tv_match_ygp;
	private ListView lv_match_list;

	private MatchStatisticsAdapater adapter;
	/**
	 * Host-side and opponent-side MVPs; getScore resets both to empty MVPEntity objects and
	 * replaces them only when the JSON value is present.
	 */
	private MVPEntity fmvp,kmvp;
	/**
	 * Per-side stat rows from the "ftj" and "ktj" arrays, handed to the list adapter in setInfo.
	 */
	private List<TJEntity> ftj,ktj;
	private int rank;
	private MatchInfoEntity mInfo;
	private GetScoreEntity score;

	/**
	 * Responding teams; recreated empty on each matchAppoint response, and getYBm uses its first
	 * element.
	 */
	private List<YzTeamEntity> yzTeam;
	private LinearLayout ll_match_show;
	/**
	 * Sign-up lists for the host team (fbm) and the first responding team (ybm), filled by getFBm
	 * and getYBm.
	 */
	private List<BaoMingEntity> fbm,ybm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.match_statistics_fragment, container, false);
		iv_match_fimg = (ImageView) appointView.findViewById(R.id.iv_match_fimg);
		tv_match_ftext = (TextView) appointView.findViewById(R.id.tv_match_ftext);
		tv_match_fgp = (TextView) appointView.findViewById(R.id.tv_match_fgp);
		iv_match_yimg = (ImageView) appointView.findViewById(R.id.iv_match_yimg);
		tv_match_ytext = (TextView) appointView.findViewById(R.id.tv_match_ytext);
		tv_match_ygp = (TextView) appointView.findViewById(R.id.tv_match_ygp);
		ll_match_show = (LinearLayout) appointView.findViewById(R.id.ll_match_show);
		lv_match_list = (ListView) appointView.findViewById(R.id.lv_match_list);
		// Arguments come from the fragment registered under the tag "statistics", not from this
		// fragment's own getArguments(), so a fragment with that tag and a bundle must be in the
		// manager first.
		gid = getFragmentManager().findFragmentByTag("statistics").getArguments().getString("gid");
		rank = getFragmentManager().findFragmentByTag("statistics").getArguments().getInt("rank");
		// The request is asynchronous: the view is returned at once, and the panel's visibility is
		// set later in the callback.
		matchAppoint();
		return appointView;
	}
	private void  matchAppoint(){
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each call reach the server rather than reuse a cached body;
		// getFBm and getYBm do not set this.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET,
						"http://sports.example/api/game/getgame?gid="+gid,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = StringUtils.resultAes(responseInfo.result
										.toString()); // 返回的JSON数据
								try {
									Log.d("dev", "result" + result);

									JSONObject json = new JSONObject(result);
									JSONObject jsonObj = json.getJSONObject("data");
									yzTeam = new ArrayList<YzTeamEntity>();
									// The whole data object maps to MatchInfoEntity; status and
									// is_end are then compared as strings.
									mInfo  = gson.fromJson(jsonObj.toString(), MatchInfoEntity.class);
									// Status "0" skips the team parsing, leaving yzTeam empty,
									// which in turn hides the panel below.
									if(!mInfo.getStatus().equals("0")){
										//获取应战队伍
										int yznum = jsonObj.getInt("yznum");
										// yznum only gates the read; the loop runs over the
										// array's own length, so a yzteam array of two entries
										// adds two teams.
										if(yznum > 0){
											JSONArray yzJson = jsonObj.getJSONArray("yzteam");
											for (int i=0; i < yzJson.length(); i++) {
												YzTeamEntity yzt = gson.fromJson(yzJson.get(i).toString(),
														YzTeamEntity.class);
												yzTeam.add(yzt);
											}
										}
									}
									// The score request is chained here, so statistics are only
									// fetched for an ended match with an opponent. Otherwise the
									// panel stays hidden.
									if(!mInfo.getIs_end().equals("0") && yzTeam.size()>0){//约战结束 显示统计
										ll_match_show.setVisibility(View.VISIBLE);
										getScore();
									}else{
										ll_match_show.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {// 断网和服务器问题等。会执行这个方法
								Log.d("dev", "msg:" + msg);
								Toast.makeText(appointView.getContext(),
										"网络无响应", Toast.LENGTH_LONG).show();
							}
						});
	}
	private void setInfo(){
		// Avatar URL is the host prefix plus the avatar path plus "big.png".
		String url = "http://sports.example/" + fmvp.getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_match_fimg, url);
		tv_match_ftext.setText(fmvp.getName());
		tv_match_fgp.setText(fmvp.getPosition_name());
		url = "http://sports.example/" + kmvp.getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(appointView.getContext(), iv_match_yimg, url);
		tv_match_ytext.setText(kmvp.getName());
		tv_match_ygp.setText(kmvp.getPosition_name());
		// Either list may be empty when its count was 0 in getScore.
		adapter = new MatchStatisticsAdapater(appointView.getContext(), ftj, ktj);
		lv_match_list.setAdapter(adapter);
		// The two sign-up requests run in parallel, so their callbacks may finish in either order.
		getFBm();
		getYBm();
	}
	private void getFBm(){
		HttpUtils http = new HttpUtils();
		// tid is the host team from mInfo; the opponent side uses the first responding team in
		// getYBm.
		String url = "http://sports.example/api/game/getbaoming?gid="+gid+"&tid="+mInfo.getTid();

		http.send(HttpMethod.GET,
				url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString()); // 返回的JSON数据
						try {
							Log.d("dev", "result" + result);

							JSONObject json = new JSONObject(result);
							// Created before the status check, so fbm is an empty list rather than
							// null when status is not "1".
							fbm = new ArrayList<BaoMingEntity>();
							if(json.getString("status").equals("1")){
								JSONObject data = json.getJSONObject("data");
								JSONArray list = data.getJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									BaoMingEntity bm = gson.fromJson(list
											.get(i).toString(),
											BaoMingEntity.class);
									fbm.add(bm);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 断网和服务器问题等。会执行这个方法
						Log.d("dev", "msg:" + msg);
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}
	private void getYBm(){
		HttpUtils http = new HttpUtils();
		// yzTeam is non-empty here because this runs only through getScore, which matchAppoint
		// calls only when yzTeam.size() > 0.
		String url = "http://sports.example/api/game/getbaoming?gid="+gid+"&tid="+yzTeam.get(0).getId();

		http.send(HttpMethod.GET,
				url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString()); // 返回的JSON数据
						try {
							Log.d("dev", "result" + result);

							JSONObject json = new JSONObject(result);
							if(json.getString("status").equals("1")){
								JSONObject data = json.getJSONObject("data");
								JSONArray list = data.getJSONArray("list");
								// Unlike fbm, ybm is created only when status is "1"; otherwise it
								// keeps its earlier value, which is null on the first call.
								ybm = new ArrayList<BaoMingEntity>();
								for (int i = 0; i < list.length(); i++) {
									BaoMingEntity bm = gson.fromJson(list
											.get(i).toString(),
											BaoMingEntity.class);
									ybm.add(bm);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// 断网和服务器问题等。会执行这个方法
						Log.d("dev", "msg:" + msg);
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}
	private void getScore(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET,
				"http://sports.example/api/game/getScore?gid="+gid,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString()); // 返回的JSON数据
						try {
							Log.d("dev", "result" + result);

							JSONObject Json = new JSONObject(result);
							JSONObject jsonObj = Json.getJSONObject("data");

							// Lists and MVPs are rebuilt on every response so setInfo never sees
							// data from an earlier call.
							ftj = new ArrayList<TJEntity>();
							ktj = new ArrayList<TJEntity>();

							fmvp = new MVPEntity();
							kmvp = new MVPEntity();
							score = gson.fromJson(jsonObj.toString(), GetScoreEntity.class);
							// isNull is true both for a missing key and for an explicit JSON null,
							// and either case keeps the empty MVPEntity.
							if(!jsonObj.isNull("fmvp")){
								fmvp = gson.fromJson(jsonObj.getJSONObject("fmvp").toString(),
										MVPEntity.class);
							}
							if(!jsonObj.isNull("kmvp")){
								kmvp = gson.fromJson(jsonObj.getJSONObject("kmvp").toString(),
										MVPEntity.class);
							}
							// A count of 0 skips the array even if it is present; a non-numeric
							// count throws NumberFormatException, which the JSONException handler
							// below does not catch.
							if(Integer.valueOf(score.getFcount()) != 0){
								JSONArray fary = jsonObj.getJSONArray("ftj");
								for (int i = 0; i < fary.length(); i++) {
									TJEntity tj = gson.fromJson(fary.get(i).toString(),
											TJEntity.class);
									ftj.add(tj);
								}
							}
							if(Integer.valueOf(score.getKcount()) != 0){
								JSONArray kary = jsonObj.getJSONArray("ktj");
								for (int i = 0; i < kary.length(); i++) {
									TJEntity tj = gson.fromJson(kary.get(i).toString(),
											TJEntity.class);
									ktj.add(tj);
								}
							}

							// Runs only after both MVPs and both lists are filled; a parse error
							// skips it, so no views are bound and no sign-up requests go out.
							setInfo();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 断网和服务器问题等。会执行这个方法
						Log.d("dev", "msg:" + msg);
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}
}

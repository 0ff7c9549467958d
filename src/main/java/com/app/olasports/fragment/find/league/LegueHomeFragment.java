/*
 * Builds the league home screen: a ViewPager of slide images above a grid of teams that signed up.
 * onCreateView inflates the layout, then init wires the views and listeners and starts the slide
 * request, and then getBmTeam starts the team request. Both are xUtils GETs whose callbacks parse
 * a JSON envelope and attach adapters to views held in fields. The pager shows three placeholder
 * images until every fetched slide bitmap has loaded, and only then gets a new adapter. Umeng
 * analytics is told each time the page resumes and pauses.
 */
package com.app.olasports.fragment.find.league;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.LegueBmteamAdapter;
import com.app.olasports.adapter.LeguePagerAdapter;
import com.app.olasports.entity.LegueBmTeamEntity;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事主界面
 */
public class LegueHomeFragment extends Fragment implements
		OnClickListener, OnPageChangeListener {
	/**
	 * Root view inflated in onCreateView; the network callbacks take their context from it for
	 * adapters, toasts and image views, so it must be set before either request starts.
	 */
	private View appointView;
	/**
	 * Child fragment manager that showFragments uses to swap fragments into fl_find_layout.
	 */
	private FragmentManager fm;
	private ViewPager vp_pager;
	private Button btn_bm;
	private Fragment legueHomeFragment;
	/**
	 * Images the pager adapter currently holds; replaced by im once every slide bitmap has loaded.
	 */
	private ArrayList<ImageView> image;
	private LeguePagerAdapter pagerAdapter;
	private GridView gv_grid;
	private Gson gson = new Gson();
	/**
	 * Sign-up teams from the latest reply; reset to an empty list on each successful reply, before
	 * the status check.
	 */
	private List<LegueBmTeamEntity> lbt;
	private LegueBmteamAdapter adapter;
	private TextView tv_text1, tv_text2, tv_text3;
	private RelativeLayout rl_rel1, rl_rel2, rl_rel3;
	private View wire1, wire2, wire3;
	private int select = 0;
	/**
	 * Slide image views built from the latest getSlide reply, in the same order as its data array.
	 */
	private ArrayList<ImageView> im;
	/**
	 * Slide count of the latest reply; the load counter is compared against it to tell when all
	 * bitmaps are in.
	 */
	private int pagerNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		appointView = inflater.inflate(R.layout.legue_home_fragment, container,
				false);
		// The child manager is used because showFragments places fragments inside this fragment's
		// own layout.
		fm = getChildFragmentManager();
		init();
		// 加载报名参与赛事的团队
		getBmTeam();
		return appointView;
	}

	private void init() {
		vp_pager = (ViewPager) appointView.findViewById(R.id.vp_pager);

		image = new ArrayList<ImageView>();

		// Three placeholder images keep the pager filled until the server slides arrive; FIT_XY
		// stretches each one to fill its page.
		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(appointView.getContext());
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.ic_siteinfo_img5);
			image.add(imageView);
		}
		pagerAdapter = new LeguePagerAdapter(image);
		vp_pager.setAdapter(pagerAdapter);
		vp_pager.setOnPageChangeListener(this);
		btn_bm = (Button) appointView.findViewById(R.id.btn_bm);
		gv_grid = (GridView) appointView.findViewById(R.id.gv_grid);
		btn_bm.setOnClickListener(this);
		// 轮播图
		getViewPageImage();
		rl_rel1 = (RelativeLayout) appointView.findViewById(R.id.rl_rel1);
		rl_rel2 = (RelativeLayout) appointView.findViewById(R.id.rl_rel2);
		rl_rel3 = (RelativeLayout) appointView.findViewById(R.id.rl_rel3);
		tv_text1 = (TextView) appointView.findViewById(R.id.tv_text1);
		tv_text2 = (TextView) appointView.findViewById(R.id.tv_text2);
		tv_text3 = (TextView) appointView.findViewById(R.id.tv_text3);
		wire1 = appointView.findViewById(R.id.wire1);
		wire2 = appointView.findViewById(R.id.wire2);
		wire3 = appointView.findViewById(R.id.wire3);
		// The three tab headers send their clicks to this fragment's onClick.
		rl_rel1.setOnClickListener(this);
		rl_rel2.setOnClickListener(this);
		rl_rel3.setOnClickListener(this);
		// 初始化Fragment实例
		legueHomeFragment = new LegueHomeFragment();
	}

	// 报名参与赛事的团对
	private void getBmTeam() {
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 stops xUtils from answering the GET from its HTTP cache, so each time the
		// view is created fresh data is fetched.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				"http://league-host.example/api/league/getSignUpTeam",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw body goes through StringUtils.resultAes before parsing. Text
						// that is then not valid JSON, or a missing status or data key, throws
						// JSONException, which is only printed, and the grid stays unchanged.
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							lbt = new ArrayList<LegueBmTeamEntity>();
							// Only status "1" fills the grid; any other status leaves lbt empty
							// and the grid without a new adapter.
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonArr = mJson.getJSONArray("data");
								for (int i = 0; i < jsonArr.length(); i++) {
									// Each element is turned back into a string and mapped to
									// LegueBmTeamEntity by Gson.
									LegueBmTeamEntity te = gson.fromJson(
											jsonArr.get(i).toString(),
											LegueBmTeamEntity.class);
									lbt.add(te);
								}
								adapter = new LegueBmteamAdapter(
										appointView.getContext(), lbt);
								gv_grid.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the error is logged and a long toast shown; the grid keeps
						// whatever adapter it had.
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 处理ViewPage的轮播图
	private void getViewPageImage() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				"http://league-host.example/api/league/getSlide",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							im = new ArrayList<ImageView>();
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonArr = mJson.getJSONArray("data");
								pagerNum = jsonArr.length();
								// One-element array used as a counter, because the anonymous
								// callbacks cannot reassign a captured local.
								final int[] loaded = new int[1];
								for (int i = 0; i < jsonArr.length(); i++) {
									String url = jsonArr.getJSONObject(i).getString("img_url");
									final ImageView iv = new ImageView(appointView.getContext());
									im.add(iv);
									
									// Each slide gets its own BitmapUtils; display loads the url
									// into iv and reports back through the callback.
									BitmapUtils bit = new BitmapUtils(appointView.getContext());
									bit.display(iv, url, new BitmapLoadCallBack<View>() {

										@Override
										public void onLoadCompleted(
												View container, String uri,
												Bitmap bitmap,
												BitmapDisplayConfig config,
												BitmapLoadFrom from) {
											iv.setImageBitmap(bitmap);
											// The adapter is rebuilt only when the last bitmap
											// completes. With 3 slides, the third onLoadCompleted
											// raises loaded[0] to 3, which equals pagerNum, so the
											// pager switches from placeholders to im. Failed loads
											// are not counted, so any failure keeps the
											// placeholders, and so does an empty data array.
											if(++loaded[0]==pagerNum) {
												image = im;
												pagerAdapter = new LeguePagerAdapter(
														image);
												vp_pager.setAdapter(pagerAdapter);
												pagerAdapter.notifyDataSetChanged();
												
											}
										}

										@Override
										public void onLoadFailed(View container,
												String uri, Drawable drawable) {
										}
									});
								}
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
		case R.id.btn_bm:

			break;
		
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	// 切换fragment
	private void showFragments(String tag) {
		// Replaces the content of fl_find_layout with the fragment for tag, added under that tag.
		// For "home" it then darkens tab 1 and shows its underline, and grays tabs 2 and 3 and
		// hides theirs.
		FragmentTransaction trans = fm.beginTransaction();
		trans.replace(R.id.fl_find_layout, getFragmentByTag(tag), tag);
		trans.commit();
		if (tag.equals("home")) {
			tv_text1.setBackgroundColor(getResources().getColor(
					R.color.text_black));
			wire1.setVisibility(View.VISIBLE);
			tv_text2.setBackgroundColor(getResources().getColor(
					R.color.text_gray1));
			wire2.setVisibility(View.GONE);

			tv_text3.setBackgroundColor(getResources().getColor(
					R.color.text_gray1));
			wire3.setVisibility(View.GONE);
		}
	}

	// 根据tag判断哪个fragment
	private Fragment getFragmentByTag(String tag) {
		// Only "home" maps to a fragment, the instance created in init; any other tag returns
		// null.
		Fragment f = null;
		if ("home".equals(tag)) {
			f = legueHomeFragment;
		}
		return f;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so Umeng analytics records how long this page is visible.
		MobclickAgent.onResume(appointView.getContext());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(appointView.getContext());
	}
}

/*
 * Lists sites, first every site and then, once a location fix arrives, the sites near it. onCreate
 * starts the all-sites fetch and location updates at the same time. The first non-null fix sets
 * located, stops updates and fetches by latitude and longitude. Both responses write into the one
 * sites list the adapter shows, and the located flag discards a late all-sites response so it
 * cannot overwrite the nearby result. Tapping a row opens SiteInfoActivity with that site.
 */
package com.app.olasports.activity.nearby;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.app.olasports.R;
import com.app.olasports.adapter.NearbySiteListAdapter;
import com.app.olasports.entity.NearbySiteEntity;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近球场：先按区域列出全部球场，定位成功后按离当前位置由近到远列出
 */
public class NearbyMapActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AMapLocationListener {

	private ImageView iv_return;
	private ListView lv_nearby_site;

	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<NearbySiteEntity> sites = new ArrayList<NearbySiteEntity>();
	private NearbySiteListAdapter adapter;

	private LocationManagerProxy aMapLocManager = null;
	/** 已定位：之后不再用全部球场的列表覆盖附近球场 */
	private boolean located = false;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_map_activity);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		lv_nearby_site = (ListView) findViewById(R.id.lv_nearby_site);
		lv_nearby_site.setOnItemClickListener(this);
		adapter = new NearbySiteListAdapter(this, sites);
		lv_nearby_site.setAdapter(adapter);

		getSite(UrlUtils.NEARBY_ALLSITE_URL);
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for updates at least 2000 ms and 10 m apart, delivered to
		// onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationData("lbs", 2000, 10, this);
	}

	/** 获取球场列表 */
	private void getSite(final String url) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// If a fix has already triggered the nearby request, an all-sites response that
				// arrives later is dropped. The nearby URL differs, so its response passes.
				if (located && url.equals(UrlUtils.NEARBY_ALLSITE_URL))
					return;
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONArray jsonArr = mJson.getJSONArray("data");
						// Clearing first makes each accepted response replace the list rather than
						// append to it.
						sites.clear();
						for (int i = 0; i < jsonArr.length(); i++) {
							sites.add(gson.fromJson(jsonArr.get(i).toString(), NearbySiteEntity.class));
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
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

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// The flag is set before the nearby request is sent, so any all-sites response after
			// this point is ignored.
			located = true;
			// Updates stop after the first fix, so only one nearby fetch is made.
			stopLocation();
			getSite(UrlUtils.NEARBY_SITE_URL + "?lat=" + location.getLatitude() + "&lng=" + location.getLongitude());
		}
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Setting the field to null makes the second call from onDestroy a no-op.
		aMapLocManager = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SiteInfoActivity.class);
		intent.putExtra("site", sites.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return)
			finish();
	}

	/**
	 * These android.location callbacks are required by the listener interface, but only the
	 * AMapLocation overload is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the location listener when the activity closes before any fix arrived.
		stopLocation();
		super.onDestroy();
	}
}

/*
 * Shows the details of one sports ground chosen on the previous screen, passed in as the
 * serialized "site" extra. init binds the views, then cache fills them from any JSON saved earlier
 * under the ground's id, and getSiteInfo replaces that with a fresh server response. The
 * response's "data" object is saved under the same "SiteInfo" key, so cache reads it on the next
 * visit. The reservation button dials whatever number the phone field shows, which comes from the
 * cache or from the server.
 */
package com.app.olasports.activity.nearby;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.entity.NearbySiteEntity;
import com.app.olasports.entity.SiteInfoEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球场详情页
 */

public class SiteInfoActivity extends Activity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView tv_siteinfo_name, tv_name, tv_address, tv_phone, tv_bus,
			tv_parking, tv_weekday, tv_weekend, tv_text;

	private Button btn_siteinfo_reservation;

	private ImageView iv_return, iv_img;

	private ViewPager vp_pager;
	private ViewGroup group;

	/**
	 * Ground passed in by the calling screen. Its id is both the request parameter and the cache
	 * key.
	 */
	private NearbySiteEntity site;

	/**
	 * Most recently parsed details, from the cache first and then from the network.
	 */
	private SiteInfoEntity siteinfo;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.siteinfo_activity);
		init();
	}

	/**
	 * Views must be bound before cache and getSiteInfo run, because both write into them. The
	 * "site" extra must be present, since both read its id.
	 */
	private void init() {

		tv_siteinfo_name = (TextView) findViewById(R.id.tv_siteinfo_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_bus = (TextView) findViewById(R.id.tv_bus);
		tv_parking = (TextView) findViewById(R.id.tv_parking);
		tv_weekday = (TextView) findViewById(R.id.tv_weekday);
		tv_weekend = (TextView) findViewById(R.id.tv_weekend);
		tv_text = (TextView) findViewById(R.id.tv_text);


		btn_siteinfo_reservation = (Button) findViewById(R.id.btn_siteinfo_reservation);
		btn_siteinfo_reservation.setOnClickListener(this);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		iv_img = (ImageView) findViewById(R.id.iv_img);
		// Local placeholder picture, shown until a server image is loaded.
		iv_img.setImageResource(R.drawable.ic_siteinfo_img5);

		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		group = (ViewGroup) findViewById(R.id.ll_spot);
		
		site = (NearbySiteEntity) getIntent().getSerializableExtra("site");
		cache();
		getSiteInfo();
	}

	private void cache(){
		
		// Key is the ground id within the "SiteInfo" store, matching what getSiteInfo saves after
		// a successful load.
		String data = SaveUtils.getData(this,"SiteInfo", site.getId());
		
		// With nothing cached, the views stay empty until the network reply arrives.
		if(!StringUtils.isNull(data)){
			
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(data);
				siteinfo = gson.fromJson(jsonData.toString(),
						SiteInfoEntity.class);
				
				tv_siteinfo_name.setText(siteinfo.getName());
				tv_name.setText(siteinfo.getName());
				tv_address.setText(siteinfo.getAddress());
				tv_phone.setText(siteinfo.getPhone());
				tv_bus.setText(siteinfo.getBus());
				tv_parking.setText(siteinfo.getParking());
				tv_weekday.setText(siteinfo.getWeekday());
				tv_weekend.setText(siteinfo.getWeekend());
				tv_text.setText(siteinfo.getText());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getSiteInfo() {

		// 获取上一个界面传过来的数据
		site = (NearbySiteEntity) getIntent().getSerializableExtra("site");

		HttpUtils http = new HttpUtils();
		// An expiry of 0 stops the HTTP layer from reusing an earlier response, so each visit asks
		// the server again.
		http.configCurrentHttpCacheExpiry(0);
		
		String url = "http://court-server.example/api/court/info?id="
				+ site.getId();

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The raw body goes through StringUtils.resultAes before it is parsed as
						// JSON.
						String result = StringUtils
								.resultAes(responseInfo.result.toString());
						JSONObject mJson;
						try {
							Log.d("sam", "result" + result);
							mJson = new JSONObject(result);
							// Status "1" carries the details in "data". Status "0" carries a
							// message to show. Any other status changes nothing on screen.
							if (mJson.getString("status").equals("1")) {
								JSONObject jsonData = mJson
										.getJSONObject("data");

								siteinfo = gson.fromJson(jsonData.toString(),
										SiteInfoEntity.class);
								tv_siteinfo_name.setText(siteinfo.getName());
								tv_name.setText(siteinfo.getName());
								tv_address.setText(siteinfo.getAddress());
								tv_phone.setText(siteinfo.getPhone());
								tv_bus.setText(siteinfo.getBus());
								tv_parking.setText(siteinfo.getParking());
								tv_weekday.setText(siteinfo.getWeekday());
								tv_weekend.setText(siteinfo.getWeekend());
								tv_text.setText(siteinfo.getText());

								// The remote image is loaded only when an image name is given;
								// otherwise the placeholder stays.
								if (!StringUtils.isNull(siteinfo.getImg())) {
									String path = "http://court-server.example/uploads/images/court/info/original"
											+ siteinfo.getImg();
									ImageUtils.setImageViewbg(
											SiteInfoActivity.this, iv_img, path);
								}

								// Only the "data" object is stored, which is the shape that cache
								// parses back.
								SaveUtils.save(getApplicationContext(),
										"SiteInfo", site.getId(), jsonData.toString());

							} else if (mJson.getString("status").equals("0")) {

								Toast.makeText(getApplicationContext(),
										mJson.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("sam", "msg:" + msg);
						Toast.makeText(getApplicationContext(),
								"网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_siteinfo_reservation:
			
			// Uses the text currently shown in the phone field, so it works with cached data even
			// if the request failed.
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tv_phone.getText().toString()));
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setImageBackground(arg0);
	}

	/**
	 * Highlights the dot at the selected page index and resets the rest. For example, with three
	 * dots and index 1, dot 1 gets ic_spot2 while dots 0 and 2 get ic_spot1.
	 */
	private void setImageBackground(int selectItems) {

		for (int i = 0; i < spot.length; i++) {
			if (i == selectItems) {
				spot[i].setBackgroundResource(R.drawable.ic_spot2);
			} else {
				spot[i].setBackgroundResource(R.drawable.ic_spot1);
			}
		}
	}
	
	private ImageView[] spot;
	private ImageView[] image;
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Paired with onPause so the analytics session covers only the time this screen is
	    // visible.
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}

/*
 * Fetches HTML with an uncached GET to a base URL plus the "id" extra and, on success, loads it
 * into the WebView with the site URL as base so relative links and images resolve. A failed
 * request only logs and toasts. The back icon finishes the screen, and onDestroy releases the
 * WebView before the superclass runs.
 */
package com.app.olasports.fragment.find.league;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.utils.UrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 联赛动态详情：取 intent 的 "id" 对应的动态页面并显示
 */
public class LegueDynamicInfoActivity extends Activity implements OnClickListener {
	private ImageView iv_return;
	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legue_dynamicinfo_activity);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		wv_web = (WebView) findViewById(R.id.wv_web);
		// A missing extra yields null, which string concatenation turns into the text "null" at
		// the end of the URL.
		getInfo(getIntent().getStringExtra("id"));
	}

	private void getInfo(String id) {
		HttpUtils http = new HttpUtils();
		// Expiry 0 makes xUtils treat cached responses as already stale, so each visit requests
		// the page again.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, UrlUtils.LEGUE_DYNAMICINFO_URL + id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						wv_web.loadDataWithBaseURL(UrlUtils.OLA_URL, responseInfo.result, "text/html", "utf-8", null);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						Toast.makeText(LegueDynamicInfoActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		wv_web.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}
}

/*
 * Lets a user invite players to a team through phone contacts, WeChat, QQ or a nearby-player list.
 * On creation it loads the team's details for the "tid" extra, and a successful reply fills the
 * shared description, image URL and link fields. Each invite click except the nearby list first
 * posts for a fresh invitation code and stores it in title. A final int argument then routes the
 * reply to a contacts screen, a WeChat webpage share or a QQ share, all of which read those shared
 * fields. The QQ SDK instance is kept so that activity results can be forwarded to it.
 */
package com.app.olasports.activity.team;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.nearby.NearbyPlayerActivity;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.entity.TeamStatisticsEntity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请队员
 */
public class InviteActivity extends Activity implements View.OnClickListener {
	/**
	 * Clickable rows, one per invite channel, all handled by onClick.
	 */
	private LinearLayout ll_addressbook,ll_wx,ll_qq,ll_ola;
	private String tid;
	private Intent intent;
	/**
	 * des, img and mUrl are set once by the team request; title is rewritten by every successful
	 * invitation-code request.
	 */
	private String title,des,img,mUrl;
	private Gson gson = new Gson();
	private TeamInfoEntity tInfo;
	private TeamStatisticsEntity tSat;
	/**
	 * Created on the first QQ share and kept so onActivityResult can pass results back to the SDK.
	 */
	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);
		tid = getIntent().getStringExtra("tid");
		ll_addressbook = (LinearLayout) findViewById(R.id.ll_addressbook);
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
		ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
		ll_ola = (LinearLayout) findViewById(R.id.ll_ola);
		ll_addressbook.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_ola.setOnClickListener(this);
		teamInfo();
	}

	/**
	 * 获取球队信息
	 */
	private void teamInfo(){
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each request go to the server instead of returning a cached
		// xUtils response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://server.example/api/team/teamInfo" + "?uid="
				+ LoginUtils.getUserId(InviteActivity.this) + "&tid="+tid;
		Log.e("jack", "aaaaa:"+url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body goes through StringUtils.resultAes before it is parsed as JSON.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result"+result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" fills the fields, and other statuses change nothing. A
					// missing key throws JSONException, which is caught below.
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						tInfo = gson.fromJson(jsonObj.getJSONObject("team").toString(), TeamInfoEntity.class);
						tSat = gson.fromJson(jsonObj.getJSONObject("statistics").toString(), TeamStatisticsEntity.class);

						img = "http://server.example/static/images/ic_launcher.png";
						mUrl = "http://www.site.example";
						// The description joins the team name with the logged-in user's name, so
						// it needs tInfo to be parsed first.
						des = tInfo.getName()+"队长"+LoginUtils.getUserName(getApplicationContext())+"邀请您一起组队踢球！";

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Log.d("jack", "msg:"+msg);
				Toast.makeText(getApplicationContext(), "网络无响应",Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_addressbook:
			// All three invite channels ask for a new code on each click, while the nearby row
			// opens a screen directly.
			getInvitationCode(SJ);
			break;
		case R.id.ll_wx://邀请微信好友
			getInvitationCode(WX);
			break;
		case R.id.ll_qq:
			getInvitationCode(QQ);
			break;
		case R.id.ll_ola:
			startActivity(new Intent(InviteActivity.this, NearbyPlayerActivity.class));
			break;
		}
	}


	/**
	 * Passed through the final parameter i so the asynchronous callback knows which channel
	 * started the request.
	 */
	private static final int SJ = 1;
	private static final int WX = 2;
	private static final int QQ = 3;

	/**
	 * 获取邀请码
	 * @param i 标识 1.addressbook 2.wx 3.qq
     */
	private void getInvitationCode(final int i){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		// Sent as POST body fields. tid comes from the launching intent.
		params.addBodyParameter("uid", LoginUtils.getUserId(InviteActivity.this));
		params.addBodyParameter("tid", tid);
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/api/inviteCode/teamInviteJoinUser", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result"+result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						// Stored in a field because wxShare and qqShare read title instead of
						// taking it as an argument.
						title = "邀请码为:"+jsonObj.getString("code");
						switch (i) {
							case SJ:
								// The contacts path needs the team name, so it shows the
								// no-response toast and leaves the switch if the team request has
								// not succeeded.
								if (tInfo == null) {
									Toast.makeText(getApplicationContext(), "网络无响应",Toast.LENGTH_LONG).show();
									break;
								}
								intent = new Intent(getApplicationContext(), TeamInivteActivity.class);
								intent.putExtra("tname",tInfo.getName());
								// Builds the full invite text here from the same code, so the
								// contacts screen receives ready-made text rather than title and
								// des.
								String t = tInfo.getName()+"队长"+LoginUtils.getUserName(getApplicationContext())+"邀请您一起组队踢球,"+
										"邀请码为:"+jsonObj.getString("code")+"\n"+"                     LOA喝彩";
								intent.putExtra("text",t);
								startActivity(intent);
								break;
							case WX:
								wxShare();
								break;
							case QQ:
								qqShare();
								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Log.d("jack", "msg:"+msg);
				Toast.makeText(getApplicationContext(), "网络无响应",Toast.LENGTH_LONG).show();
			}
		});
	}

	private IWXAPI api;
	/**
	 * 微信分享
	 */
	private void wxShare(){
		// The api field is created and registered again on each share, and the load callback below
		// uses it.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID",false);
		api.registerApp("YOUR_WX_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		// 先加载分享图片，加载完成后再发送
		BitmapUtils bit = new BitmapUtils(getApplicationContext());
		ImageView iv = new ImageView(getApplicationContext());
		// The request is sent inside the load callback, so the thumbnail bytes are set before
		// sendReq runs.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
				// Takes an ARGB_8888 copy of the loaded bitmap and converts the copy to bytes.
				Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, false);
				msg.thumbData = Util.bmpToByteArray(bm, true); //设置缩略图
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Tags the request so it is unique. For example, "webpage" at millisecond 123456
				// gives "webpage123456".
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneSession sends the message to a chat session.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}

			@Override
			public void onLoadFailed(View view, String s, Drawable drawable) {

			}
		});

	}

	private String buildTransaction(final String type) {
		// A null type gives only the millisecond count, and any other type gets the count
		// appended.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void qqShare(){
		Log.d("jack", title+"  "+des+"  "+img+"  "+mUrl);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		Bundle bun = new Bundle();
		bun.putInt("req_type", 1);
		bun.putString("title", title);// 标题
		bun.putString("summary", des);// 摘要
		bun.putString("imageUrl",img);// 图片地址
		bun.putString("targetUrl", mUrl);// 目标Url
		bun.putString("appName", "OLA喝彩");// 应用名称
		// Passing the activity lets the SDK open its own screens, and their results come back
		// through onActivityResult.
		mTencent.shareToQQ(InviteActivity.this, bun, new IUiListener() {

			@Override
			public void onError(UiError uiError) {
				Log.e("jack", "error:" + uiError.errorMessage);
			}

			@Override
			public void onComplete(Object response) {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mTencent stays null until the first QQ share, and results that arrive before then are
		// dropped.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

}

/*
 * Login entry screen: the user can sign in with phone and password, through Weibo, QQ or WeChat,
 * or skip straight to HomeActivity. Password login posts the fields and, on status "1", saves the
 * session. Each third-party route first obtains an openid or token and, for Weibo and QQ, the
 * nickname and avatar URL into username and imgurl. It then calls getTokenOpenid with a type code
 * ("0" QQ, "1" Weibo, "2" WeChat). That call either saves the session or opens
 * RegisterBindingActivity with those values. A saved session means "data", "id" and "loginType" in
 * the "userInfo" preferences, and onResume closes the screen whenever LoginUtils.getLoginType
 * returns true. The fields openid, username and imgurl carry state between the asynchronous
 * callbacks.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.login.AccessTokenKeeper;
import com.app.olasports.login.WeiboLoginButton;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录的主界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * 注册按钮 登录按钮
	 */
	private Button btn_register, btn_login;
	// 微博、微信、QQ登录
	private WeiboLoginButton iv_login_sina;
	/**
	 * The WeChat and QQ icons are plain images wired to onClick; the Weibo one is a
	 * WeiboLoginButton.
	 */
	private ImageView iv_login_wx, iv_login_qq;
	/**
	 * 跳过按钮
	 */
	private TextView tv_login_skip;
	/**
	 * 用户名和密码
	 */
	private EditText et_login_username, et_login_password;
	private AuthInfo mAuthInfo;
	/**
	 * Created at field initialisation so the listener exists when onCreate hands it to the Weibo
	 * button.
	 */
	private AuthListener authLinstener = new AuthListener();
	private SharedPreferences sp;
	/**
	 * openid holds the most recent third-party id or token and is read later by getTokenOpenid
	 * when it builds the binding intent.
	 */
	private String phone, pwd,openid;
	private IWXAPI api;
	private Tencent mTencent;
	private UserInfo userInfo;
	/**
	 * username and imgurl are filled by the Weibo and QQ profile callbacks and forwarded to the
	 * binding screen.
	 */
	private String username;
	private String imgurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity1);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		iv_login_sina = (WeiboLoginButton) findViewById(R.id.iv_login_sina);
		iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
		iv_login_wx.setOnClickListener(this);
		iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
		iv_login_qq.setOnClickListener(this);
		tv_login_skip = (TextView) findViewById(R.id.tv_login_skip);
		tv_login_skip.setOnClickListener(this);
		et_login_username = (EditText) findViewById(R.id.et_login_username);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		// 微博授权
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sportsapp.example/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// iv_login_sina gets no OnClickListener here; its authorization result arrives through
		// authLinstener instead.
		iv_login_sina.setWeiboAuthInfo(mAuthInfo, authLinstener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// 登录
			login();
			break;
		case R.id.tv_login_skip:
			// 跳过
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing removes the login screen, so going back from HomeActivity does not return
			// here.
			finish();
			break;
		case R.id.btn_register:
			// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.iv_login_wx:
			// 微信登录
			loginwx();
			break;
		case R.id.iv_login_qq:
			// qq登录
			LoginQQ();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check runs before the analytics call, so a logged-in user never stays on this
		// screen after it resumes.
		if (LoginUtils.getLoginType(this)) {
			finish();
		}
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 微博授权回调函数
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// A null or expired token is ignored silently, with no message.
			if (accessToken != null && accessToken.isSessionValid()) {
				// For Weibo, openid holds the access token rather than the uid, and that token is
				// what getTokenOpenid sends as "openid".
				openid=accessToken.getToken();
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
				Log.d("jack", "weibo token received");
				// The chain continues as getUser, then getTokenOpenid("1", openid), once the
				// profile arrives.
				getUser(openid,accessToken.getUid());
				// 微博登录后查询数据库 有则跳转主界面，没有则进行绑定界面
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.d("jack", "WeiboException:" + e.getMessage());
			Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取微博用户信息
	 */
	private void getUser(String token,String uid) {
		
		HttpUtils http = new HttpUtils();
		String url="https://api.weibo.com/2/users/show.json?access_token="+token+"&uid="+uid;
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							Log.d("jack", "result" + result);
							JSONObject json = new JSONObject(result);
							// getString throws when "screen_name" or "profile_image_url" is
							// missing, which skips getTokenOpenid and ends the login with only a
							// stack trace.
							username=json.getString("screen_name");
							imgurl=json.getString("profile_image_url");
                            getTokenOpenid("1",openid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 登录
	 */
	private void login() {

		// No empty check is made here; phone and password are posted exactly as typed and kept in
		// the phone and pwd fields.
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		phone = et_login_username.getText().toString();
		pwd = et_login_password.getText().toString();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", pwd);
		http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/api/user/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
		                String json = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + json);
							JSONObject mJson = new JSONObject(json);
							// On status "1" the whole "data" object is stored as a string, and its
							// "id" is stored separately.
							if (mJson.getString("status").equals("1")) {
								sp = LoginActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("data", mJson.getString("data")); // 保存用户
								// getJSONObject throws if "data" is not an object; since commit
								// comes later, nothing is written in that case.
								editor.putString("id", mJson.getJSONObject("data").getString("id")); // 保存用户
								// 保存登录状态
								editor.putBoolean("loginType", true);
								editor.commit();
								// HomeActivity is started before finish so the user lands there
								// instead of on the previous screen.
								startActivity(new Intent(LoginActivity.this, HomeActivity.class));
								finish();
							}
							// The server "msg" is toasted for both success and failure statuses.
							Toast.makeText(LoginActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}

	// 授权之后的回调
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("jack", "requestCode:" + requestCode + "   resultCode:" + resultCode);
		switch (requestCode) {
		// requestCode 2 is handled as the WeChat result: its "token" extra becomes openid and is
		// checked with type "2".
		case 2:
			openid = data.getStringExtra("token");
			Log.d("jack", "token received");
			getTokenOpenid("2",openid);
			break;
		default:
			break;
		}
		// 微博
		if (iv_login_sina != null) {
			// Every result, including requestCode 2, is also forwarded to the Weibo button, which
			// gets the chance to process results meant for it.
			iv_login_sina.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 用openid检查第三方登录
	 * 
	 * @param login_type
	 *            0qq 1微博 2微信
	 * @param openId
	 */
	private void getTokenOpenid(String login_type, String openId) {

		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("openid", openId);
		// The type code is appended to the path, and only the openid goes in the body.
		http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/api/otherLogin/check/"+login_type, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
		                String json = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + json);
							JSONObject mJson = new JSONObject(json);
							// Status "1" means the third-party account is already linked, so the
							// session is saved exactly as in login. Any other status sends the
							// user to bind an account, with no toast.
							if (mJson.getString("status").equals("1")) {
								sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("data", mJson.getString("data")); // 保存用户
								editor.putString("id", mJson.getJSONObject("data").getString("id")); // 保存用户
								// 保存登录状态
								editor.putBoolean("loginType", true);
								editor.commit();
								startActivity(new Intent(getApplicationContext(), HomeActivity.class));
								finish();
							}else{
								// The intent carries the field openid rather than the openId
								// parameter; every shown call passes that same field, so they
								// match.
								Intent intent =new Intent(getApplicationContext(), RegisterBindingActivity.class);
								intent.putExtra("username", username);
								intent.putExtra("imgurl", imgurl);
								intent.putExtra("openid", openid);
								startActivity(intent);
								// The login screen finishes in both branches, so this is the end
								// of every third-party flow that reaches the server.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}
	
	
	/**
	 * 登录QQ
	 */
	
	private void LoginQQ() {
		// A new Tencent instance is made on each click and kept in mTencent so BaseUiListener can
		// set its token.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mTencent.login(LoginActivity.this, "all", new BaseUiListener());
	}

	/**
	 * QQ回调
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The success toast is shown before parsing, so it appears even if the fields below
			// are missing.
			Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
			try {
				openid = ((JSONObject) response).getString("openid");
				Log.d("jack", "openid:"+openid);
				String accessToken = ((JSONObject) response).getString("access_token");
				String expires = ((JSONObject) response).getString("expires_in");
				// Setting the openid and token on mTencent makes getQQToken usable for the
				// UserInfo request that follows.
				mTencent.setOpenId(openid);
				mTencent.setAccessToken(accessToken, expires);
				userInfo = new UserInfo(getApplicationContext(), mTencent.getQQToken());
				userInfo.getUserInfo(new QQUserUiListener());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError arg0) {
		}
	}
	/**
	 * 获取用户信息 qq类
	 */
	private class QQUserUiListener implements IUiListener {
	
		@Override
		public void onComplete(Object response) {
			if (response != null) {
			Log.e("jack", "-------------" + response.toString());
				try {
					JSONObject jo = (JSONObject) response;
					int ret = jo.getInt("ret");							
					// Only ret 0 continues to getTokenOpenid("0", openid); any other value ends
					// the QQ flow silently.
					if (ret == 0) {
						username = jo.getString("nickname");
						imgurl = jo.getString("figureurl_qq_2");
						getTokenOpenid("0",openid);
					} 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} 
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError arg0) {

		}
	}	
	/**
	 * 微信登陆
	 */
	private void loginwx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// The app id is registered before sendReq so the WeChat API accepts the request.
		api.registerApp("YOUR_WECHAT_APP_ID");
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state value is sent with the authorization request and returned with its result.
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}
	

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super skips the default back handling, so the back
			// key does not close this screen.
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
	}


}

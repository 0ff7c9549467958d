/*
 * Runs the personal settings menu: it requires a logged-in user, holds that user's profile, and
 * sends each menu row to its own screen. The profile comes from the launching intent's "user"
 * extra, or, when the "set" extra is true, from an asynchronous GET to the user-data endpoint that
 * fills the user field later. Because that request is asynchronous, the user field stays null
 * until the response arrives. Logging out clears both the app login and the chat session before
 * opening the login screen. A receiver registered in onCreate and unregistered in onDestroy lets
 * another screen close this one with a "finish" broadcast, and getVersion labels the version row
 * when the server reports a higher version number.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.utils.AppUtil;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonageSetActivity extends Activity implements View.OnClickListener {
    private ImageView iv_return;
    private LinearLayout ll_set_info, ll_set_manage, ll_set_binding,
            ll_set_push, ll_set_cache, ll_set_about, ll_set_feedback;
    private Intent intent;
    private TextView tv_out, tv_version;
    private String version;
    private PersonageEntity user;
    /**
     * True when the launcher passed "set"; the profile is then loaded from the server instead of
     * read from the intent.
     */
    private boolean isSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personage_set_activity);
        init();
        // Registered here and unregistered in onDestroy, so the pair spans the whole lifetime of
        // the activity.
        registerBoradcastReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so returning here after a logout
        // elsewhere closes the screen at once.
        if (!LoginUtils.getLoginType(this)) {
            Toast.makeText(this, "请先登陆！", Toast.LENGTH_LONG).show();
            finish();
        }
        // MobclickAgent.onResume and MobclickAgent.onPause are paired so the analytics library can
        // time this page.
        MobclickAgent.onResume(this);
    }

    private void init() {
        // Exactly one source fills the profile: the serialized "user" extra when "set" is absent
        // or false, otherwise the server request.
        isSet = getIntent().getBooleanExtra("set", false);
        if (!isSet) {
            user = (PersonageEntity) getIntent().getSerializableExtra("user");
        } else {
            getPersonage();
        }
        tv_version = (TextView) findViewById(R.id.tv_version);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_set_info = (LinearLayout) findViewById(R.id.ll_set_info);
        ll_set_manage = (LinearLayout) findViewById(R.id.ll_set_manage);
        ll_set_binding = (LinearLayout) findViewById(R.id.ll_set_binding);
        ll_set_push = (LinearLayout) findViewById(R.id.ll_set_push);
        ll_set_cache = (LinearLayout) findViewById(R.id.ll_set_cache);
        ll_set_about = (LinearLayout) findViewById(R.id.ll_set_about);
        ll_set_feedback = (LinearLayout) findViewById(R.id.ll_set_feedback);
        tv_out = (TextView) findViewById(R.id.tv_out);
        iv_return.setOnClickListener(this);
        ll_set_info.setOnClickListener(this);
        ll_set_manage.setOnClickListener(this);
        ll_set_binding.setOnClickListener(this);
        ll_set_push.setOnClickListener(this);
        ll_set_cache.setOnClickListener(this);
        ll_set_about.setOnClickListener(this);
        ll_set_feedback.setOnClickListener(this);
        tv_out.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog, then fetches this user's profile by id; the dialog is closed on
     * success, on parse failure and on network failure.
     */
    private void getPersonage() {
        WhirlDialog.createLoadingDialog(this);
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 makes the GET go to the server instead of returning an earlier
        // response, so each load sees the current profile.
        http.configCurrentHttpCacheExpiry(0);// 设置缓存时间
        http.send(HttpRequest.HttpMethod.GET, "http://api.sportsclub.example/api/user/data/"
                        + LoginUtils.getUserId(this),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        WhirlDialog.closeDialog();
                        // The response body goes through StringUtils.resultAes before it is parsed
                        // as JSON.
                        String result = StringUtils.resultAes(responseInfo.result
                                .toString());
                        JSONObject mJson;
                        Gson gson;
                        try {
                            gson = new Gson();
                            Log.d("jack", "result" + result);
                            mJson = new JSONObject(result);
                            // Only status "1" replaces user; any other status leaves it unchanged,
                            // which is null when nothing was loaded before.
                            if (mJson.getString("status").equals("1")) {
                                user = gson.fromJson(mJson.getString("data"),
                                        PersonageEntity.class);
                            }
                        } catch (JSONException e) {
                            WhirlDialog.closeDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("jack", "msg:" + error.getMessage());
                        WhirlDialog.closeDialog();
                        Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_set_info:
                // While the profile is still missing, a tap starts the fetch again and does not
                // open the info screen; the user taps again once the data has arrived.
                if (user == null) {
                    getPersonage();
                    break;
                }
                intent = new Intent(this, PersonageInfoActivity.class);
                intent.putExtra("user", user);
                // 此处携带数据
                startActivity(intent);
                break;
            case R.id.ll_set_manage:
                intent = new Intent(this, PersonageManageActivity.class);
                // Unlike the info row, this row has no null check, so the manage screen can
                // receive a null user before the fetch completes.
                intent.putExtra("user", user);
                // 此处携带数据
                startActivity(intent);
                break;
            case R.id.ll_set_binding:
                startActivity(new Intent(this, PersonageBindingActivity.class));
                break;
            case R.id.ll_set_push:
                startActivity(new Intent(this, PersonagePushActivity.class));
                break;
            case R.id.ll_set_cache:
                startActivity(new Intent(this, PersonageCacheActivity.class));
                break;
            case R.id.ll_set_about:
                startActivity(new Intent(this, PersonageAboutActivity.class));
                break;
            case R.id.ll_set_feedback:
                startActivity(new Intent(this, PersonageFeedbackActivity.class));
                break;
            case R.id.tv_out:
                // Order: clear the app login, end the chat session, open the login screen, then
                // close this screen so that back does not return to it.
                LoginUtils.logOut(this);
                EMChatManager.getInstance().logout();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("finish");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both the action and the "type" extra must read "finish" before the screen closes.
            if (intent.getAction().equals("finish")) {
                String s = intent.getStringExtra("type");
                if (s.equals("finish"))
                    finish();
            }
        }
    };

    /**
     * Reads the installed version name, then asks the server for the latest version with type=0
     * and compares the two as decimal numbers.
     */
    public void getVersion() {
        try {
            version = AppUtil.getVersionName(this);
        } catch (Exception e1) {
            // If the version name cannot be read, version stays null and goes into the query as
            // the text "null".
            e1.printStackTrace();
        }
        Log.d("jack", "version:" + version);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                "http://api.sportsclub.example/api/app/version" + "?version=" + version + "&" + "type=" + 0,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject mJson;
                        try {
                            String result = StringUtils
                                    .resultAes(responseInfo.result.toString());
                            mJson = new JSONObject(result);
                            if (mJson.getString("status").equals("1")) {
                                Log.d("jack", "versionData:" + mJson.toString());
                                mJson = mJson.getJSONObject("data");
                                Double ver = Double.valueOf(mJson
                                        .getString("version"));
                                // Worked example: installed "1.2" with server "1.3" gives 1.2 <
                                // 1.3, so the row shows "新版本"; an equal or lower server value
                                // clears the label.
                                if (Double.valueOf(version) < ver) {
                                    tv_version.setText("新版本");
                                } else {
                                    tv_version.setText("");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "无网络响应！",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

}

/*
 * Shows a list of nearby teams from the server, filtered by area, by age bracket and by a team
 * name that can be typed or dictated through the iFlytek speech SDK. Startup loads the area list,
 * from SaveUtils storage or the network, and then the team list. Building the area list also
 * builds the shared filter popup, so neither filter opens until the areas have arrived. Each
 * filter pick or search rewrites the filter fields and calls getNearbyTeam again, which on success
 * replaces teams and the adapter. Row actions reported by the adapter through the handler open an
 * invitation-code dialog; its buttons send join, apply or confirm requests for the chosen team and
 * can mark that row joined in place.
 */
package com.app.olasports.activity.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.adapter.AreaListAdapter;
import com.app.olasports.adapter.MatchTypeAdapter;
import com.app.olasports.adapter.NearbyTeamListAdapter;
import com.app.olasports.entity.AreaEntity;
import com.app.olasports.entity.NearbyTeamEntity;
import com.app.olasports.speech.ApkInstaller;
import com.app.olasports.speech.JsonParser;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header buttons and as the item listener for team rows;
 * rows in the filter popup get separate anonymous listeners, set in openPopuWindow.
 */
public class NearbyTeamActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 语音 */
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    /**
     * Partial dictation results keyed by each result's sn field. The LinkedHashMap keeps arrival
     * order, so concatenating the values rebuilds the spoken text. It is cleared before each new
     * dictation session.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private SharedPreferences mSharedPreferences;
    private Toast mToast;
    /** 引擎类型 */
    private String mEngineType = "cloud";

    private ListView list;
    private PopupWindow pop;
    private EditText et_nearby_seek;
    /** 语音按钮 */
    private ImageView iv_nearby_voice;
    private RelativeLayout rl_match_type1, rl_match_type2;
    private TextView tv_match_text1, tv_match_text2;
    /** 地区列表数据*/
    private List<AreaEntity> areas;


    private Gson gson = new Gson();
    /**
     * Name filter, added to the team query only when it is non-empty. A search sets it from the
     * search box, and the text watcher resets it to empty when the box is cleared.
     */
    private String teamName = "";

    private ListView pList;
    /**
     * Region id sent as the area parameter. It starts at 0, the same id given to the synthetic
     * all-areas entry, so picking that entry reproduces the startup query.
     */
    private int area_id;

    /**
     * Rows shown in the list. Every successful load replaces them; onItemClick indexes them by
     * list position and the join flows index them by pos, so both rely on the adapter being built
     * from this same list.
     */
    private List<NearbyTeamEntity> teams;
    private NearbyTeamListAdapter adapter;
    private LinearLayout ll_seek_img;

    ApkInstaller mInstaller;

    /**
     * Return code of the last startListening call; anything other than 0 is reported as a
     * dictation failure.
     */
    int ret = 0;

    /** 年龄*/
    private int age_type = -1;

    /**
     * Invitation-code dialog, kept in a field so that its button listeners can dismiss it.
     */
    private AlertDialog dlg;
    private String code;
    /**
     * Id of the team the pending join request targets, set from teams.get(pos) right before each
     * request.
     */
    private String tid;
    private String ntid;
    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_team_activity);
        init();
    }

    /**
     * Binds the views, wires up the search box and the speech objects, then shows the loading
     * dialog and starts both the area load and the team load. Only getNearbyTeam's callbacks close
     * that dialog; getArea's do not.
     */
    private void init() {
        list = (ListView) findViewById(R.id.lv_nearby_team);
        list.setOnItemClickListener(this);
        et_nearby_seek = (EditText) findViewById(R.id.et_nearby_seek);
        ll_seek_img = (LinearLayout) findViewById(R.id.ll_seek_img);
        iv_nearby_voice = (ImageView) findViewById(R.id.iv_nearby_voice);
        iv_nearby_voice.setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);
        rl_match_type1 = (RelativeLayout) findViewById(R.id.rl_match_type1);
        rl_match_type2 = (RelativeLayout) findViewById(R.id.rl_match_type2);
        rl_match_type1.setOnClickListener(this);
        rl_match_type2.setOnClickListener(this);
        tv_match_text1 = (TextView) findViewById(R.id.tv_match_text1);
        tv_match_text2 = (TextView) findViewById(R.id.tv_match_text2);

        // Keeps the button image in step with the box. This is the same button that onClick treats
        // as search when there is text and as dictation when the box is empty. Emptying the box
        // also brings back the hint image and clears teamName, so the next reload drops the name
        // filter.
        et_nearby_seek.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = et_nearby_seek.getText().toString();
                if (text != null && !text.equals("")) {
                    ll_seek_img.setVisibility(View.GONE);
                    iv_nearby_voice.setImageResource(R.drawable.ic_nearbyplayer_img2);
                } else {
                    ll_seek_img.setVisibility(View.VISIBLE);
                    teamName = "";
                    iv_nearby_voice.setImageResource(R.drawable.ic_nearbyplayer_img3);
                }
            }
        });

        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        // createUtility runs before the recognizer and the dialog are created. mInitListener is a
        // field initializer, so it already exists when onCreate runs.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // Dictation settings (language, endpoints, punctuation, whether to show the dialog) are
        // read from this file by onClick and setParam, with defaults when a key is absent.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
        // One reusable Toast, used by showTip, so rapid tips replace the text instead of stacking
        // new toasts.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mInstaller = new ApkInstaller(NearbyTeamActivity.this);

        // The loading dialog covers the first team load and is closed in getNearbyTeam's success
        // and failure callbacks.
        WhirlDialog.createLoadingDialog(this, "team");
        getArea();
        getNearbyTeam();
    }

    /** 缓存*/
    private void cache() {
        // Rebuilds the list from the last non-empty team array that getNearbyTeam saved under
        // NearbyTeam. A missing entry leaves the list untouched. A parse error stops after the
        // items already read and sets no adapter.
        String josn = SaveUtils.getData(this, "NearbyTeam");
        if (!StringUtils.isNull(josn)) {
            teams = new ArrayList<NearbyTeamEntity>();
            try {
                JSONArray jsonArr = new JSONArray(josn);
                for (int i = 0; i < jsonArr.length(); i++) {
                    NearbyTeamEntity npe = gson.fromJson(jsonArr.get(i).toString(), NearbyTeamEntity.class);
                    teams.add(npe);
                }
                adapter = new NearbyTeamListAdapter(this, teams,handler);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** 获取附近球队*/
    private void getNearbyTeam() {
        HttpUtils http = new HttpUtils();
        // Sets the HttpUtils cache expiry to 0 for this request, so a repeated identical URL is
        // fetched again rather than served from cache.
        http.configCurrentHttpCacheExpiry(0);
        // Builds the query from the current filters. At startup, age_type -1 and area_id 0 give
        // age_bracket=-1&area=0 plus the user id. The name is appended, URL-encoded, only when
        // present.
        String url = "http://sportsapi.example/api/team/getList?age_bracket=" + age_type + "&area=" + area_id + "&uid=" + LoginUtils.getUserId(this);
        if (!StringUtils.isNull(teamName))
            url += "&name=" + Uri.encode(teamName);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is passed through StringUtils.resultAes before it is parsed as JSON;
                // every request in this class does the same.
                String result = StringUtils.resultAes(responseInfo.result.toString());
                // Closes the loading dialog as soon as any reply arrives, before parsing, so a
                // reply that fails to parse still ends the wait.
                WhirlDialog.closeDialog();
                try {
                    Log.d("jack", "result" + result);
                    JSONObject mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        JSONObject jsonData = mJson.getJSONObject("data");
                        int count = jsonData.getInt("count");
                        // The old list and adapter are dropped first. Both branches below install
                        // a fresh adapter, so a count of 0 shows an empty list rather than the
                        // previous results.
                        teams = null;
                        adapter = null;
                        if (count > 0) {
                            teams = new ArrayList<NearbyTeamEntity>();
                            JSONArray jsonArr = jsonData.getJSONArray("list");
                            for (int i = 0; i < jsonArr.length(); i++) {
                                NearbyTeamEntity npe = gson.fromJson(jsonArr.get(i).toString(),
                                        NearbyTeamEntity.class);
                                teams.add(npe);
                            }
                            adapter = new NearbyTeamListAdapter(NearbyTeamActivity.this, teams,handler);
                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Only non-empty results are saved, so a search with no matches never
                            // overwrites the stored array.
                            SaveUtils.save(getApplicationContext(), "NearbyTeam", jsonArr.toString());
                        } else {
                            teams = new ArrayList<NearbyTeamEntity>();
                            adapter = new NearbyTeamListAdapter(NearbyTeamActivity.this, teams,handler);
                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else if (mJson.getString("status").equals("0")) {
                        Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    WhirlDialog.closeDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                WhirlDialog.closeDialog();
                Log.d("jack", "msg:" + msg);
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
            // pop stays null until the area list is loaded, so both filter headers ignore taps
            // until then, including the age filter, which does not use areas.
            case R.id.rl_match_type1:
                if (pop == null)
                    break;
                // One popup serves both filters. A tap while it is showing closes it; otherwise
                // openPopuWindow swaps in the right rows before the popup drops below the tapped
                // header.
                if (pop.isShowing())
                    pop.dismiss();
                else {
                    openPopuWindow(1);
                    pop.showAsDropDown(v);
                }
                break;
            case R.id.rl_match_type2:
                if (pop == null)
                    break;
                if (pop.isShowing())
                    pop.dismiss();
                else {
                    openPopuWindow(2);
                    pop.showAsDropDown(v);
                }
                break;
            // One button with two roles. With text in the box it searches by that name; with an
            // empty box it starts dictation, and the recognized text is written into the box.
            case R.id.iv_nearby_voice:
                String str = et_nearby_seek.getText().toString();
                if (!StringUtils.isNull(str)) {
                    teamName = str;
                    getNearbyTeam();
                } else {
                    // Clearing the box and the old partial results first makes the dictated text
                    // replace, not extend, what was there before.
                    et_nearby_seek.setText(null);
                    mIatResults.clear();
                    // 设置参数
                    setParam();
                    // 显示听写对话框
                    boolean isShowDialog = mSharedPreferences.getBoolean(
                            getString(R.string.pref_key_iat_show), true);
                    // With the preference on, which is the default, the SDK dialog shows its own
                    // UI and reports to recognizerDialogListener. Otherwise listening starts
                    // without UI and recognizerListener reports progress and results.
                    if (isShowDialog) {
                        mIatDialog.setListener(recognizerDialogListener);
                        mIatDialog.show();
                        showTip(getString(R.string.text_begin));
                    } else {
                        ret = mIat.startListening(recognizerListener);
                        if (ret != 0) {
                            showTip("听写失败,错误码：" + ret);
                        } else {
                            showTip(getString(R.string.text_begin));
                        }
                    }
                }
                break;
        }
    }

    /** 初始化地区*/
    private void getArea() {
        // Uses the stored area array when there is one and fetches only when nothing is stored. A
        // fetched array is saved raw, without the synthetic entry, so both paths prepend that
        // entry in the same way.
        String json = SaveUtils.getData(this, "areas");
        if (StringUtils.isNull(json)) {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(0);
            String url = "http://sportsapi.example/api/region/area/321";
            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = StringUtils.resultAes(responseInfo.result.toString());
                    try {
                        Log.d("jack", "result" + result);
                        JSONObject mJson = new JSONObject(result);
                        if (mJson.getString("status").equals("1")) {
                            JSONArray jsonData = mJson.getJSONArray("data");
                            areas = new ArrayList<AreaEntity>();
                            for (int i = 0; i < jsonData.length(); i++) {
                                // The all-areas entry with id 0 is inserted before the first
                                // server item, so areas is one longer than the array: 5 regions
                                // give 6 rows, with the synthetic one at index 0. An empty array
                                // gives an empty list with no synthetic entry.
                                if (i == 0) {
                                    AreaEntity ar = new AreaEntity();
                                    ar.setRegion_name("全部区域");
                                    ar.setRegion_id("0");
                                    areas.add(ar);
                                }
                                AreaEntity area = gson.fromJson(jsonData.get(i).toString(), AreaEntity.class);
                                areas.add(area);
                            }
                            // The popup is built only after areas is filled, and building it is
                            // what unlocks both filter headers.
                            initPopuWindow();
                            SaveUtils.save(getApplicationContext(), "areas", jsonData.toString());
                        } else if (mJson.getString("status").equals("0")) {
                            Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG)
                                    .show();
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
        } else {
            try {
                // Same parsing as the network path. A stored array that fails to parse skips
                // initPopuWindow, so pop stays null and the filters stay disabled on this screen.
                JSONArray jsonData = new JSONArray(json);
                areas = new ArrayList<AreaEntity>();
                for (int i = 0; i < jsonData.length(); i++) {
                    if (i == 0) {
                        AreaEntity ar = new AreaEntity();
                        ar.setRegion_name("全部区域");
                        ar.setRegion_id("0");
                        areas.add(ar);
                    }
                    AreaEntity area = gson.fromJson(jsonData.get(i).toString(), AreaEntity.class);
                    areas.add(area);
                }
                initPopuWindow();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** 初始化筛选弹出框*/
    private void initPopuWindow() {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow1, null);
        // The popup is half the screen wide and as tall as its rows; false means it does not take
        // focus at creation, though setFocusable below turns focus on.
        pop = new PopupWindow(view, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable lets setOutsideTouchable dismiss the popup on an outside tap on
        // older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // pList is the single list inside the popup; openPopuWindow replaces its adapter and its
        // item listener on every open.
        pList = (ListView) view.findViewById(R.id.lv_list);
        pList.setDivider(getResources().getDrawable(R.color.text_gray1));
        pList.setDividerHeight(1);
    }

    /**
     * ptype 1 fills the popup with areas and ptype 2 with the age brackets from
     * StringUtils.age_data_team. Each pick dismisses the popup, updates the header label and the
     * matching filter, then reloads the teams.
     */
    private void openPopuWindow(int ptype) {
        switch (ptype) {
            case 1:
                AreaListAdapter a2 = new AreaListAdapter(this, areas);
                pList.setAdapter(a2);
                pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        pop.dismiss();
                        // region_id is held as a string in AreaEntity and is parsed here; the
                        // all-areas row gives 0.
                        area_id = Integer.valueOf(areas.get(arg2).getRegion_id());
                        tv_match_text1.setText(areas.get(arg2).getRegion_name());
                        getNearbyTeam();
                    }
                });
                break;
            case 2:
                MatchTypeAdapter a1 = new MatchTypeAdapter(getApplicationContext(), StringUtils.age_data_team);
                pList.setAdapter(a1);
                pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        pop.dismiss();
                        tv_match_text2.setText(StringUtils.age_data_team[arg2]);
                        // Row index shifted down by one: row 0 gives -1, the startup value, and
                        // row 3 gives 2.
                        age_type = arg2 - 1;
                        getNearbyTeam();
                    }
                });
                break;
        }
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * JsonParser extracts the recognized text, while sn is read from the same raw JSON. Each piece
     * is stored under its sn, and the box is rebuilt from every stored piece in order, so a result
     * with a repeated sn overwrites rather than duplicates.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the raw JSON fails to parse, sn stays null, which a HashMap accepts as a key.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Setting the text fires the text watcher, which switches the button to its search role;
        // the cursor is then moved to the end.
        et_nearby_seek.setText(resultBuffer.toString());
        et_nearby_seek.setSelection(et_nearby_seek.length());
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");
        }

        // isLast is not checked; every partial result is merged immediately by printResult.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("jack", results.getResultString());
            printResult(results);
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Fires repeatedly while the user speaks; the shared toast just updates its text.
            showTip("当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            // Same merge path as the headless listener, so both modes fill the search box the same
            // way.
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };

    /**
     * Clears all earlier recognizer parameters first, so settings from a previous session cannot
     * linger. It then applies the cloud engine, the JSON result format that printResult parses,
     * and the stored preferences with their defaults.
     */
    private void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // The language preference doubles as the accent. en_us switches the language; any other
        // value, including the default mandarin, keeps zh_cn and is passed on as the accent.
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));

        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()
                + "/iflytek/wavaudio.pcm");

        mIat.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops any session still running before destroy releases the recognizer.
        mIat.cancel();
        mIat.destroy();
    }

    /**
     * Opens TeamDataActivity for the tapped team, with type 0 when the current user's id equals
     * the team's uid and 2 otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ntid = teams.get(arg2).getId();
        Intent intent = new Intent(this, TeamDataActivity.class);
        intent.putExtra("id", teams.get(arg2).getId());
        if (!teams.get(arg2).getUid().equals(LoginUtils.getUserId(this))) {
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("type", 0);
        }
        startActivity(intent);
    }

    /**
     * Row index of the team the join dialog acts on. The handler sets it; codeDialog's buttons and
     * the join callbacks read it to pick and update that row.
     */
    private int pos = 0;
    /**
     * Passed to every NearbyTeamListAdapter. A message with what 1 must carry the row position as
     * an Integer in obj, which is unboxed into pos before the invitation dialog opens; other codes
     * are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    pos = (int) msg.obj;
                    codeDialog();
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    private void codeDialog() {
        // The dialog is shown first and its window content is then replaced with the custom
        // layout, which is why its views are looked up through window.
        dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.team_invitationcode_dialog);
        final EditText et_code = (EditText) window.findViewById(R.id.et_code);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        TextView tv_join = (TextView) window.findViewById(R.id.tv_join);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);

        // Submits the typed invitation code for the team at pos.
        tv_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // 读取用户输入的邀请码
                code = et_code.getText().toString();
                tid = teams.get(pos).getId();
                codeJoinTeam();
            }
        });

        // Picks one of two flows using the team_tid preferences: confirm joining directly, or send
        // a join application.
        tv_join.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                sp = getSharedPreferences("team_tid", MODE_PRIVATE);
                tid = teams.get(pos).getId();
                // True only when recruit is stored as true and the stored tid equals this team's
                // id; that case leads to recruitAddDialog, anything else to applyAddDialog.
                recruit = sp.getBoolean("recruit", false) && tid.equals(sp.getString("tid", ""));
                if (!recruit)
                    applyAddDialog();
                else
                    recruitAddDialog();
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }

    /**
     * Sends the invitation code with the team and user ids. The server's msg is shown for status 1
     * or 0.
     */
    private void codeJoinTeam() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        String url = "http://sportsapi.example/api/team/teamInviteCode?tid=" + tid + "&uid="
                + LoginUtils.getUserId(getApplicationContext()) + "&code=" + code;
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = StringUtils.resultAes(responseInfo.result.toString());
                try {
                    Log.d("jack", "result" + result);
                    JSONObject mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        // On success the row at pos is marked joined in place and redrawn, with no
                        // reload of the list.
                        teams.get(pos).setIs_join("1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                    } else if (mJson.getString("status").equals("0")) {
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


    /**
     * Asks for confirmation first; only the positive button sends the application.
     */
    private void applyAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否申请加入该球队？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                applyAdd();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends a join application for tid. The list is not changed; only the server's message is
     * shown.
     */
    private void applyAdd() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        String url = "http://sportsapi.example/api/team/applyUser?tid=" + tid + "&uid="
                + LoginUtils.getUserId(getApplicationContext());
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = StringUtils.resultAes(responseInfo.result.toString());
                try {
                    Log.d("jack", "result" + result);
                    JSONObject mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                    } else if (mJson.getString("status").equals("0")) {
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


    /**
     * Result of the last check made by the join button; it decides between the confirm flow and
     * the application flow.
     */
    private boolean recruit = false;

    private void recruitAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否确认加入该球队？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                recruitAdd();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirms membership with status=1. On status 1 the row is marked joined, as after an
     * invitation-code join, and msg is shown for any reply that parses.
     */
    private void recruitAdd() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        String url = "http://sportsapi.example/api/team/confirm?uid=" + LoginUtils.getUserId(this) + "&tid=" + tid
                + "&status=1";
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = StringUtils.resultAes(responseInfo.result.toString());
                try {
                    JSONObject mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        teams.get(pos).setIs_join("1");
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; each onResume call here is paired with the onPause
        // call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("jack", "SpeechRecognizer init() code = " + code);
            // A nonzero code means the speech SDK failed to initialize; only then is a tip shown.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };
}

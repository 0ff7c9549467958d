/*
 * Shows one match, found by the "gid" intent extra, and lets a visitor sign up or withdraw, or
 * lets its creator edit or cancel it. onCreate binds the views, then matchTeam fetches the match,
 * parses it into mInfo and bms, and calls getRank, which sets rank and calls setInfo to fill the
 * screen and set up the two buttons. Taps go through onClick to baoMing, qxbaoming,
 * MatchSetActivity or delDialog and then delMatch. A sign-up change calls matchTeam again to
 * refresh, and a successful delete closes the screen. mInfo and bms stay null until the first
 * fetch parses.
 */
package com.app.olasports.fragment.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.match.MatchSetActivity;
import com.app.olasports.adapter.BmListAdapter;
import com.app.olasports.entity.BmEntity;
import com.app.olasports.entity.MatchInfoEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 约战界面
 */
public class MatchSkirmisherActivity extends Activity implements View.OnClickListener {

	private Button btn_match_button1,btn_match_button2;
	private ImageView iv_match_share;
	private TextView tv_match_gdate;
	private ImageView iv_match_timg;
	private TextView tv_match_tname;
	private TextView tv_match_pname;
	private TextView tv_match_money;
	private TextView tv_match_gptype;
	private ImageView iv_match_uimg;
	private TextView tv_match_uname;
	private TextView tv_match_phone;
	private TextView tv_match_phoneshow;
	private TextView tv_match_time;
	private TextView tv_match_gdesc;
	private GridView gv_match_bm;

	/**
	 * Kept as a field so the dialog's anonymous button listeners can dismiss it.
	 */
	private AlertDialog dlg;
	/**
	 * Used in the fetch URL and passed on to MatchSetActivity; the POST requests send
	 * mInfo.getId() instead.
	 */
	private String gid;
	private MatchInfoEntity mInfo;
	/**
	 * Rebuilt as a new list on every parsed fetch, so a refresh replaces entries rather than
	 * adding duplicates.
	 */
	private List<BmEntity> bms;
	private Gson gson = new Gson();
	/**
	 * 1 when the logged-in user created the match, otherwise 0; it decides the buttons in setInfo
	 * and the actions in onClick.
	 */
	private int rank = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_appoint_fragment);
		init();
		// Runs after init because the reply callback writes into the views bound there.
		matchTeam();
	}

	private void init() {
		gid = getIntent().getStringExtra("gid");
		iv_match_share = (ImageView) findViewById(R.id.iv_match_share);
		tv_match_gdate = (TextView) findViewById(R.id.tv_match_gdate);

		iv_match_timg = (ImageView) findViewById(R.id.iv_match_timg);
		tv_match_tname = (TextView) findViewById(R.id.tv_match_tname);
		tv_match_pname = (TextView) findViewById(R.id.tv_match_pname);
		tv_match_money = (TextView) findViewById(R.id.tv_match_money);
		tv_match_gptype = (TextView) findViewById(R.id.tv_match_gptype);

		iv_match_uimg = (ImageView) findViewById(R.id.iv_match_uimg);
		tv_match_uname = (TextView) findViewById(R.id.tv_match_uname);
		tv_match_phone = (TextView) findViewById(R.id.tv_match_phone);
		tv_match_phoneshow = (TextView) findViewById(R.id.tv_match_phoneshow);
		tv_match_time = (TextView) findViewById(R.id.tv_match_time);
		tv_match_gdesc = (TextView) findViewById(R.id.tv_match_gdesc);
		gv_match_bm = (GridView) findViewById(R.id.gv_match_bm);
		btn_match_button1 = (Button) findViewById(R.id.btn_match_button1);
		btn_match_button2 = (Button) findViewById(R.id.btn_match_button2);
	}

	private void matchTeam() {
		HttpUtils http = new HttpUtils();
		// Zero cache expiry makes every fetch, including refreshes after a sign-up change, go to
		// the server instead of reusing an earlier reply.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://sports.example/api/game/getgame?gid="+gid,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply body goes through StringUtils.resultAes before parsing, and
						// the result must be JSON holding a "data" object.
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("match", "result" + result);
							JSONObject jsonObj = new JSONObject(result).getJSONObject("data");
							bms = new ArrayList<BmEntity>();
							mInfo = gson.fromJson(jsonObj.toString(), MatchInfoEntity.class);
							
							// "bmusers" is read only when "bmnums" is above zero, so bms stays
							// empty otherwise. A missing key throws JSONException, which is only
							// printed, and the screen is then never filled.
							int bmnums = jsonObj.getInt("bmnums");
							if(bmnums>0){
								JSONArray bmJson = jsonObj.getJSONArray("bmusers");
								for(int i=0;i<bmJson.length();i++){
									BmEntity bm = gson.fromJson(bmJson.get(i).toString(), BmEntity.class);
									bms.add(bm);
								}
							}
							// getRank goes on to setInfo, so the views are filled only after
							// parsing succeeds.
							getRank();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("match", "msg:" + msg);
						// On failure only a toast appears, and mInfo and bms keep their earlier
						// values.
						Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}
	
	//设置值
	private void setInfo(){
		// gdate is in seconds, and appending "000" as text turns it into milliseconds, e.g.
		// "1500000000" becomes 1500000000000. The weekday comes from formatting the date as
		// yyyy-MM-dd and passing that to DateUtils.getWeek.
		tv_match_gdate.setText(DateUtils.getDateToString("MM月dd日", Long.valueOf(mInfo.getGdate() + "000"))
				+ "星期" + DateUtils.getWeek(DateUtils.getDateToString("yyyy-MM-dd", Long.valueOf(mInfo.getGdate() + "000"))));
		// The same avatar URL fills both the team image and the user image below.
		String url = "http://sports.example/"+mInfo.getUavatar()+"big.png";
		ImageUtils.setRadiusImageViewbg(this, iv_match_timg, url);
		tv_match_tname.setText(mInfo.getUname());
		tv_match_pname.setText(mInfo.getPid());
		tv_match_money.setText("￥"+mInfo.getGp_price()+"/小时");
		// gp_type is parsed as an index into UrlUtils.gp_type1, so a non-numeric or out-of-range
		// value throws here.
		tv_match_gptype.setText(UrlUtils.gp_type1[Integer.valueOf(mInfo.getGp_type())]);
		ImageUtils.setRadiusImageViewbg(this, iv_match_uimg, url);
		tv_match_uname.setText(mInfo.getUname());
		tv_match_phone.setText(mInfo.getPhone());
		// Start and end use the same seconds-to-milliseconds append and are shown as HH:mm.
		tv_match_time.setText(DateUtils.dateToStr("HH:mm", new Date(Long.valueOf(mInfo.getGtime_start()+"000")))+ " ~ "
				+ DateUtils.dateToStr("HH:mm", new Date(Long.valueOf(mInfo.getGtime_end()+"000"))));
		if(StringUtils.isNull(mInfo.getGdesc())){
			tv_match_gdesc.setText("队长什么也没说，有问题请留言~");
		}else{
			tv_match_gdesc.setText(mInfo.getGdesc());
		}
		//填充报名队伍
		BmListAdapter bmAdapter = new BmListAdapter(this, bms);
		gv_match_bm.setAdapter(bmAdapter);
		
		// The setup depends on rank: visitors get one sign-up toggle, and the creator gets edit
		// and cancel.
		switch(rank){
		case 0://外部人员
			int status = 0;
			// Compares the logged-in user id with each sign-up id, and a match makes the button a
			// withdraw and hides the phone hint.
			for(int i =0;i<bms.size();i++){
				if(LoginUtils.getUserId(getApplicationContext()).equals(bms.get(i).getId())){
					status = 1;
				}
			}
			if(status == 1){
				btn_match_button1.setText("取消报名");
				tv_match_phoneshow.setVisibility(View.GONE);
			}else{
				btn_match_button1.setText("报名");
				tv_match_phoneshow.setVisibility(View.VISIBLE);
			}
			btn_match_button1.setOnClickListener(this);
			btn_match_button2.setVisibility(View.GONE);
			break;
		case 1://队长
			// Once more than one entry is signed up, the creator gets no buttons at all. With zero
			// or one, editing and cancelling stay available.
			if(bms.size()>1){
				btn_match_button1.setVisibility(View.GONE);
				btn_match_button2.setVisibility(View.GONE);
			}else{
				btn_match_button1.setText("编辑比赛");
				btn_match_button1.setOnClickListener(this);
				btn_match_button2.setText("取消发布");
				btn_match_button2.setOnClickListener(this);
			}
			break;
		}
	}

	private void getRank() {
		// mInfo.getUid() is the receiver of equals, so it must be present in the parsed data.
		if(mInfo.getUid().equals(LoginUtils.getUserId(this))){
			rank = 1;
		}else{
			rank = 0;
		}
		setInfo();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_match_button1:
			if(rank == 1){//队长
				// The creator edits the match in MatchSetActivity, which gets the same gid.
				startActivity(new Intent(this, MatchSetActivity.class).putExtra("gid", gid));
			}
			// Scans bms again, as setInfo does, so the tap withdraws when the user is already
			// listed and signs up otherwise.
			if (rank == 0 && bms.size() > 0) {//成员
				int status = 0;
				for(int i =0;i<bms.size();i++){
					if(LoginUtils.getUserId(getApplicationContext()).equals(bms.get(i).getId())){
						status = 1;
					}
				}
				if(status ==1){
					qxbaoming();
				}else{
					baoMing();
				}
			}
			break;
		case R.id.btn_match_button2://取消删除
			// Repeats setInfo's creator rule, so cancelling is blocked once more than one entry
			// has signed up.
			if(bms.size()>1){//已有队伍报名则不能取消
				return;
			}
			delDialog();
			break;
		}
	}
	
	// 取消报名
	private void qxbaoming() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The user and match are sent as form body parameters, and the match id comes from the
		// parsed mInfo.
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("gid", mInfo.getId());
		http.send(HttpRequest.HttpMethod.POST, "http://sports.example/api/game/qxbaoming", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("match", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Refetching rebuilds bms and the button label to show the change. The
							// server's "msg" then appears as a toast, and a missing "msg" throws,
							// so the toast is skipped.
							matchTeam();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("match", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
	// 报名
	private void baoMing() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid", mInfo.getId());
		http.send(HttpRequest.HttpMethod.POST, "http://sports.example/api/game/baoming", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("match", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Same flow as withdrawing: refetch, then show the server's "msg".
							matchTeam();
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("match", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	//删除约战
	private void delDialog() {
		// The dialog is shown before its window content is replaced, using the custom layout that
		// holds tv_text1, btn_no and btn_yes.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog);
		TextView tv_text1 = (TextView)window.findViewById(R.id.tv_text1);
		Button btn_no = (Button)window.findViewById(R.id.btn_no);
		Button btn_yes = (Button)window.findViewById(R.id.btn_yes);
		tv_text1.setText("确认要取消这场比赛吗？");
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming closes the dialog first and then sends the delete request.
				dlg.dismiss();
				delMatch();
			}
		});
	}
	//取消比赛
	private void delMatch(){
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", LoginUtils.getUserId(getApplicationContext()));
		params.addBodyParameter("gid",mInfo.getId());
		http.send(HttpRequest.HttpMethod.POST, "http://sports.example/api/game/delgame", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("match", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only a "status" of "1" closes the activity. The server's "msg" is
							// shown as a toast either way.
							if(mJson.getString("status").equals("1")){
								finish();
							}
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("match", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
}

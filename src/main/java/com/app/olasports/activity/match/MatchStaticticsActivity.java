/*
 * Records goals and the score for one team ("tid") in one match ("gid"). onCreate prefills the
 * score from the "score" extra and shows an initial goal count, then getTj loads the team's
 * players and their goal counts. Tapping a player posts one goal, and on success getTj reloads, so
 * the list and total come from the server. Save posts both scores through the same post helper
 * with close set, which finishes the activity on success. players is filled only by getTj, so item
 * taps rely on that load having finished.
 */
package com.app.olasports.activity.match;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.entity.ScoreEntity;
import com.app.olasports.entity.TeamUserEntity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计进球：一场比赛一支球队的进球（点报名球员记一球）和比分
 */
public class MatchStaticticsActivity extends Activity implements OnClickListener, OnItemClickListener {
	private String gid, tid;
	private EditText et_fscore, et_tscore;
	private TextView tv_goals;
	private ListView lv_list;
	private Button btn_save;
	private List<TeamUserEntity> players;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_statictics_activity);
		gid = getIntent().getStringExtra("gid");
		tid = getIntent().getStringExtra("tid");
		et_fscore = (EditText) findViewById(R.id.et_fscore);
		et_tscore = (EditText) findViewById(R.id.et_tscore);
		tv_goals = (TextView) findViewById(R.id.tv_goals);
		lv_list = (ListView) findViewById(R.id.lv_list);
		btn_save = (Button) findViewById(R.id.btn_save);
		ScoreEntity score = (ScoreEntity) getIntent().getSerializableExtra("score");
		if (score != null) {
			et_fscore.setText(score.getFscore());
			et_tscore.setText(score.getTscore());
		}
		// The passed "goalsNum" is shown only until getTj replaces it with the summed total.
		tv_goals.setText("已统计" + getIntent().getIntExtra("goalsNum", 0) + "个进球");
		btn_save.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
		getTj();
	}

	// 本队报名球员及进球数
	private void getTj() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, UrlUtils.MATCH_STATICTICS_URL + "?gid=" + gid + "&tid=" + tid,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								JSONArray list = mJson.getJSONObject("data").getJSONArray("list");
								// Each load builds fresh lists in which rows[i] describes
								// players[i], so a tapped position in onItemClick maps to the
								// right player.
								players = new ArrayList<TeamUserEntity>();
								List<String> rows = new ArrayList<String>();
								int goals = 0;
								for (int i = 0; i < list.length(); i++) {
									TeamUserEntity player = gson.fromJson(list.get(i).toString(), TeamUserEntity.class);
									players.add(player);
									rows.add(player.getName() + "    " + player.getGoal() + "球");
									// Goals arrive as strings and are parsed. For example, players
									// with "2", "0" and "1" give 3 and the label "已统计3个进球".
									goals += Integer.valueOf(player.getGoal());
								}
								tv_goals.setText("已统计" + goals + "个进球");
								lv_list.setAdapter(new ArrayAdapter<String>(MatchStaticticsActivity.this,
										android.R.layout.simple_list_item_1, rows));
							}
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

	// 记一个进球
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		// tuid is the tapped player's id, while uid is the logged-in user who records the goal.
		params.addBodyParameter("tuid", players.get(position).getId());
		post(UrlUtils.MATCH_ADDTJ_URL, params, false);
	}

	// 保存比分
	@Override
	public void onClick(View v) {
		// Both score fields must be non-empty. Their content is not checked any further here.
		if (StringUtils.isNull(et_fscore.getText().toString()) || StringUtils.isNull(et_tscore.getText().toString())) {
			Toast.makeText(this, "请填写比分！", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("fscore", et_fscore.getText().toString());
		params.addBodyParameter("tscore", et_tscore.getText().toString());
		post(UrlUtils.MATCH_SCORE_URL, params, true);
	}

	/**
	 * On status "1", close chooses the follow-up: true finishes the activity after saving the
	 * score, and false reloads the player list after a goal.
	 */
	private void post(String url, RequestParams params, final boolean close) {
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// The server's "msg" is shown before the status check, so failure messages
					// appear too.
					Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					if (mJson.getString("status").equals("1")) {
						if (close) {
							finish();
						} else {
							getTj();
						}
					}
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
}

/*
 * Shows a team screen with three tabs, join, add and focus, each backed by a child fragment in one
 * container. Each tab click stores its key in TYPE, swaps the action icon and calls showFragments,
 * which replaces the container's fragment and highlights that tab. When the view is created it
 * also requests per-tab team counts over HTTP and writes them into the tab labels. The action icon
 * opens an activity chosen by TYPE, and onDetach clears the child fragment manager through
 * reflection.
 */
package com.app.olasports.fragment.team;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.nearby.NearbyTeamActivity;
import com.app.olasports.activity.team.TeamCreateActivity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamHomeFragment extends Fragment implements OnClickListener {
	private View appointView;
	private FragmentManager fm;
	private Fragment addFragment, joinFragment, focusFragment;
	private LinearLayout ll_team_lin1, ll_team_lin2, ll_team_lin3;// 底部标签
	private TextView tv_team_text1, tv_team_text2, tv_team_text3;// 底部标签
	private View wire1, wire2, wire3;// 底部标签
	private ImageView iv_team_create;
	/**
	 * Current tab key: one of "join", "add" or "focus". It starts on the join tab and is read by
	 * showFragments and by the icon's click handler.
	 */
	private String TYPE = "join";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.team_home_activity, container,
				false);
		// Child manager, so the tab fragments are nested in this fragment; onDetach later nulls
		// the field behind it.
		fm = getChildFragmentManager();
		ll_team_lin1 = (LinearLayout) appointView
				.findViewById(R.id.ll_team_lin1);
		ll_team_lin2 = (LinearLayout) appointView
				.findViewById(R.id.ll_team_lin2);
		ll_team_lin3 = (LinearLayout) appointView
				.findViewById(R.id.ll_team_lin3);
		tv_team_text1 = (TextView) appointView.findViewById(R.id.tv_team_text1);
		tv_team_text2 = (TextView) appointView.findViewById(R.id.tv_team_text2);
		tv_team_text3 = (TextView) appointView.findViewById(R.id.tv_team_text3);
		wire1 = appointView.findViewById(R.id.wire1);
		wire2 = appointView.findViewById(R.id.wire2);
		wire3 = appointView.findViewById(R.id.wire3);
		iv_team_create = (ImageView) appointView.findViewById(R.id.iv_team_create);
		iv_team_create.setOnClickListener(this);
		ll_team_lin1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TYPE = "join";
				iv_team_create.setImageResource(R.drawable.ic_team_join);//切换图标
				showFragments(TYPE);
			}
		});
		ll_team_lin2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TYPE = "add";
				iv_team_create.setImageResource(R.drawable.ic_team_create);//切换图标
				showFragments(TYPE);
			}
		});
		ll_team_lin3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TYPE = "focus";
				iv_team_create.setImageResource(R.drawable.ic_team_focus);//切换图标
				showFragments(TYPE);
			}
		});
		// Must run before showFragments, because getFragmentByTag returns these fields and would
		// otherwise hand null to replace.
		initTabHast();//初始化Fragmengts
		showFragments(TYPE);//默认就执行这个代码
		getTeam();//获取数量
		return appointView;
	}

	// 初始化各个页面的fragment
	@SuppressLint("NewApi")
	private void initTabHast() {
		// One instance per tab per onCreateView; each switch re-adds the same object, so a tab's
		// fragment is reused, not recreated.
		addFragment = new TeamAddFragment();
		joinFragment = new TeamJoinFragment();
		focusFragment = new TeamFocusFragment();
	}

	// 这里我动态的处理 fragment 替换和显示
	private void showFragments(String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		// Removes whatever fragment is in the container and adds the chosen one under the tag; an
		// unknown tag yields a null fragment.
		trans.replace(R.id.fl_find_layout, getFragmentByTag(tag),tag);
		trans.commit();
		
		
		// Three separate checks: a known tag turns its label and underline blue and the other two
		// white text with a lucency underline, while an unknown tag leaves the colors as they
		// were.
		if(tag.equals("join")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_team_text2.setTextColor(getResources().getColor(R.color.white));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_team_text3.setTextColor(getResources().getColor(R.color.white));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if(tag.equals("add")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.white));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_team_text2.setTextColor(getResources().getColor(R.color.text_blue));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_blue));
			tv_team_text3.setTextColor(getResources().getColor(R.color.white));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if(tag.equals("focus")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.white));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_team_text2.setTextColor(getResources().getColor(R.color.white));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			tv_team_text3.setTextColor(getResources().getColor(R.color.text_blue));
			wire3.setBackgroundColor(getResources().getColor(R.color.text_blue));
		}
	}
	/**
	 * Maps a tag string to its fragment field; any other string returns null.
	 */
	private Fragment getFragmentByTag(String tag) {
		return "focus".equals(tag) ? focusFragment 
				: ("join".equals(tag) ? joinFragment 
				: ("add".equals(tag) ? addFragment : null));
	}
	/**
	 * 团队数量
	 */
	void getTeam() {
		HttpUtils http = new HttpUtils();
		// Zero expiry makes every call reach the server instead of reusing a cached GET response.
		http.configCurrentHttpCacheExpiry(0L);// 设置缓存
		// The user id from LoginUtils is the only query parameter.
		String url = "http://teamapp.example/api/team/myTeamIndex?uid="+ LoginUtils.getUserId(appointView.getContext()) ;

			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The body goes through StringUtils.resultAes before it is parsed as JSON.
					String result = StringUtils.resultAes(responseInfo.result
							.toString());
					try {
						Log.d("jack", "result" + result);
						JSONObject mJson = new JSONObject(result);
						// Labels change only when status is "1". For example, data
						// {"join":2,"add":1,"follow":5} gives 加入(2), 创建(1) and 关注(5). All three
						// getInt calls run before any setText, so a missing key throws, is caught,
						// and leaves every label unchanged.
						if (mJson.getString("status").equals("1")) {
							JSONObject jsonObj = mJson.getJSONObject("data");
							int join = jsonObj.getInt("join");
							int add = jsonObj.getInt("add");
							int follow = jsonObj.getInt("follow");
							tv_team_text1.setText("加入(" + join + ")");
							tv_team_text2.setText("创建(" + add + ")");
							tv_team_text3.setText("关注(" + follow + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request only logs and shows a long toast; the labels keep their
					// layout text.
					Log.d("jack", "msg:" + msg);
					Toast.makeText(appointView.getContext(), "网络无响应",
							Toast.LENGTH_LONG).show();
				}
			});
	}

	@Override
	public void onClick(View v) {
		// Only the action icon is handled here; the three tabs have their own anonymous listeners.
		switch (v.getId()) {
		case R.id.iv_team_create://按当前标签跳转
			// Both "join" and "focus" open NearbyTeamActivity; only "add" opens
			// TeamCreateActivity.
			if(TYPE.equals("join")){
				startActivity(new Intent(appointView.getContext(), NearbyTeamActivity.class));//跳转附近队伍
			}else if(TYPE.equals("add")){
				startActivity(new Intent(appointView.getContext(), TeamCreateActivity.class));//跳转创建
			}else{
				startActivity(new Intent(appointView.getContext(), NearbyTeamActivity.class));//跳转附近队伍
			}
			break;
		} 
	}
	 @Override
	    public void onDetach() {
	        super.onDetach();

	        try {
	            // Reflects on the support Fragment's private field and sets it to null for this
	            // instance once it is detached.
	            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	            childFragmentManager.setAccessible(true);
	            childFragmentManager.set(this, null);

	        } catch (NoSuchFieldException e) {
	            // A missing field or refused access is rethrown unchecked, so onDetach fails
	            // instead of going on silently.
	            throw new RuntimeException(e);
	        } catch (IllegalAccessException e) {
	            throw new RuntimeException(e);
	        }
	    }
}

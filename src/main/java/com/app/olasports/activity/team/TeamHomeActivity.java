/*
 * Hosts three team tabs in one container. A click on a tab row stores that tab's tag in TYPE and
 * calls showFragments. showFragments swaps the matching fragment into fl_find_layout, turns that
 * tab's label and underline blue, and sets the other two labels to white with lucency underlines.
 * initTabHast builds the three fragments once, before the first showFragments, so switching tabs
 * reuses the same instances. The create image is routed to the activity's own onClick, which opens
 * TeamCreateActivity.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.fragment.find.FindCollectFragment1;
import com.app.olasports.fragment.team.TeamAddFragment;
import com.app.olasports.fragment.team.TeamJoinFragment;

public class TeamHomeActivity extends FragmentActivity implements OnClickListener {
	/**
	 * 创建球队按钮及标签栏
	 */
	private ImageView iv_team_create;
	/**
	 * Tab labels and underline bars; index n of each belongs to the row ll_team_linn.
	 */
	private TextView tv_team_text1,tv_team_text2,tv_team_text3;
	private View wire1,wire2,wire3;

	private FragmentManager fm;
	// 定义fragment
	private Fragment addFragment, joinFragment, findCollectFragment; // 三个Fragment
	private LinearLayout ll_team_lin1,ll_team_lin2,ll_team_lin3; // 三个按钮
	/**
	 * Tag of the tab to show. showFragments and getFragmentByTag recognise only "join", "add" and
	 * "focus".
	 */
	private String TYPE = "join"; // 默认显示第一个

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_home_activity);
		fm = getSupportFragmentManager();
		ll_team_lin1 = (LinearLayout) findViewById(R.id.ll_team_lin1);
		ll_team_lin2 = (LinearLayout) findViewById(R.id.ll_team_lin2);
		ll_team_lin3 = (LinearLayout) findViewById(R.id.ll_team_lin3);
		
		tv_team_text1 = (TextView) findViewById(R.id.tv_team_text1);
		tv_team_text2 = (TextView) findViewById(R.id.tv_team_text2);
		tv_team_text3 = (TextView) findViewById(R.id.tv_team_text3);
		iv_team_create = (ImageView) findViewById(R.id.iv_team_create);
		wire1 = findViewById(R.id.wire1);
		wire2 = findViewById(R.id.wire2);
		wire3 = findViewById(R.id.wire3);
		
		iv_team_create.setOnClickListener(this);
		ll_team_lin1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 TYPE = "join";
				 showFragments(TYPE);

			}
		});
		ll_team_lin2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TYPE = "add";
				showFragments(TYPE);

			}
		});
		ll_team_lin3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TYPE = "focus";
				showFragments(TYPE);
			
			}
		});
		// Must run before the first showFragments, because getFragmentByTag returns these fields
		// and they stay null until initTabHast assigns them.
		initTabHast();
		showFragments(TYPE);
	}

	@SuppressLint("NewApi")
	private void initTabHast() {
		addFragment = new TeamAddFragment();
		joinFragment = new TeamJoinFragment();
		findCollectFragment = new FindCollectFragment1();
	}

	private void showFragments(String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		// replace removes whatever fragment the container holds and adds the chosen one under its
		// tag.
		trans.replace(R.id.fl_find_layout, getFragmentByTag(tag), tag);
		trans.commit();
		
		// These are three separate ifs, but the tags differ, so at most one branch runs; any other
		// tag leaves all colours as they were.
		if(tag.equals("join")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_blue));
			
			tv_team_text2.setTextColor(getResources().getColor(R.color.white));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			
			tv_team_text3.setTextColor(getResources().getColor(R.color.white));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
		}if(tag.equals("add")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.white));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			
			tv_team_text2.setTextColor(getResources().getColor(R.color.text_blue));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_blue));
			
			tv_team_text3.setTextColor(getResources().getColor(R.color.white));
			wire3.setBackgroundColor(getResources().getColor(R.color.lucency));
		}if(tag.equals("focus")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.white));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			
			tv_team_text2.setTextColor(getResources().getColor(R.color.white));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
			
			tv_team_text3.setTextColor(getResources().getColor(R.color.text_blue));
			wire3.setBackgroundColor(getResources().getColor(R.color.text_blue));
		}
	}

	/**
	 * Maps a tag to its prebuilt instance, so "focus" gives FindCollectFragment1, and any
	 * unrecognised tag gives null.
	 */
	private Fragment getFragmentByTag(String tag) {
		if ("focus".equals(tag))
			return findCollectFragment;
		else if ("join".equals(tag))
			return joinFragment;
		else if ("add".equals(tag))
			return addFragment;
		else
			return null;
	}

	@Override
	public void onClick(View v) {
		// Only the create button is routed here; the tab rows have their own anonymous listeners.
		switch (v.getId()) {
			case R.id.iv_team_create:
				startActivity(new Intent(TeamHomeActivity.this, TeamCreateActivity.class));
				break;
		}
	}
}

/*
 * Hosts four bottom tabs, each backed by a fragment that is created the first time its tab is
 * shown, all in one container. TYPES, tabs and fragments share one index order. onCreate maps the
 * "type" extra to an index, defaulting to 0. showTab adds or shows the chosen fragment, hides the
 * others and recolours the tabs in a single transaction.
 */
package com.app.olasports.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.fragment.team.TeamHomeFragment;

/**
 * 主界面：底部四个标签（发现、球队、比赛、我的），各自显示一个 Fragment；
 * intent 的 "type" 指定打开哪个标签。
 */
public class HomeActivity extends FragmentActivity implements OnClickListener {
	/**
	 * The index order must match the view ids in onCreate and the cases in newFragment, and the
	 * strings double as fragment tags.
	 */
	private static final String[] TYPES = { "find", "team", "match", "my" };
	private TextView[] tabs = new TextView[4];
	private Fragment[] fragments = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		int[] ids = { R.id.tv_home_find, R.id.tv_home_team, R.id.tv_home_match, R.id.tv_home_my };
		for (int i = 0; i < ids.length; i++) {
			tabs[i] = (TextView) findViewById(ids[i]);
			tabs[i].setOnClickListener(this);
		}
		String type = getIntent().getStringExtra("type");
		// A missing or unknown "type" leaves index 0, which opens the first tab.
		int index = 0;
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				index = i;
			}
		}
		showTab(index);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/** 显示第 index 个标签，其余隐藏 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				// Looking up by tag reuses fragments the manager restored after recreation, so
				// they are not added a second time.
				fragments[i] = getSupportFragmentManager().findFragmentByTag(TYPES[i]);
			}
			if (i == index) {
				if (fragments[i] == null) {
					fragments[i] = newFragment(i);
					// Adding with the tag lets the lookup above find this fragment on later calls.
					ft.add(R.id.fl_home_content, fragments[i], TYPES[i]);
				} else {
					ft.show(fragments[i]);
				}
			} else if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.text_blue : R.color.text_gray1));
		}
		ft.commit();
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 0: return new com.app.olasports.fragment.find.FindFragment();
		case 1:
			return new TeamHomeFragment();
		case 2: return new com.app.olasports.activity.match.MatchFragment();
		case 3: return new com.app.olasports.fragment.my.MyHomeFragment();
		// Reached only for an index outside 0–3.
		default:
			return new Fragment();
		}
	}
}

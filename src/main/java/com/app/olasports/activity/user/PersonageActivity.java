/*
 * Hosts MyHomeFragment directly in the window's content view, with no layout of its own.
 */
package com.app.olasports.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.olasports.fragment.my.MyHomeFragment;

/**
 * 我的主页：单独打开的"我的"页面（发现、球队页的"我的"按钮），内容即 MyHomeFragment
 */
public class PersonageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only on first creation. After recreation the fragment manager restores the
		// fragment, and adding it again would stack two copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyHomeFragment()).commit();
		}
	}
}

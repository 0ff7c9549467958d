/*
 * Gives list fragments that extend it an opaque white list background, set once the activity is
 * created.
 */
package com.app.olasports.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

public class BaseListFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 列表背景设置为白色
		getListView().setBackgroundColor(0xFFFFFFFF);

	}

}

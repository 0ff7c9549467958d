/*
 * Arrays.asList wraps the views without copying, keeping page order equal to array order.
 */
package com.app.olasports.adapter;

import android.view.View;

import java.util.Arrays;

/**
 * 球员风采的位置页：每页是一个位置的球员宫格
 */
public class TeamPlayerPagerAdapter extends GuidanceAdapter {

	public TeamPlayerPagerAdapter(View[] views) {
		super(Arrays.asList(views));
	}
}

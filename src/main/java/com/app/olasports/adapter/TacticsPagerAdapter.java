/*
 * Arrays.asList wraps the views without copying, keeping page order equal to array order.
 */
package com.app.olasports.adapter;

import android.view.View;

import java.util.Arrays;

/**
 * 战术板的阵型页：每页是一个已填充好的阵型视图
 */
public class TacticsPagerAdapter extends GuidanceAdapter {

	public TacticsPagerAdapter(View[] views) {
		super(Arrays.asList(views));
	}
}

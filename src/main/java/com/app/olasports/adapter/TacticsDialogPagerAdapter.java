/*
 * Arrays.asList wraps the views without copying, keeping page order equal to array order.
 */
package com.app.olasports.adapter;

import android.view.View;

import java.util.Arrays;

/**
 * 球员选择对话框的翻页：每页是一名球员的资料卡
 */
public class TacticsDialogPagerAdapter extends GuidanceAdapter {

	public TacticsDialogPagerAdapter(View[] views) {
		super(Arrays.asList(views));
	}
}

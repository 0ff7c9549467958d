/*
 * Arrays.asList wraps the views without copying, keeping page order equal to array order.
 */
package com.app.olasports.adapter;

import android.view.View;

import java.util.Arrays;

/**
 * 图片/卡片翻页适配器：每页是一个已填充好的视图
 */
public class SiteInfoPagerAdapter extends GuidanceAdapter {

	public SiteInfoPagerAdapter(View[] views) {
		super(Arrays.asList(views));
	}
}

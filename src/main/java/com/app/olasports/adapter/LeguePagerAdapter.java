/*
 * Passes a list of ImageViews to GuidanceAdapter, so each carousel page is one image view.
 */
package com.app.olasports.adapter;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 联赛首页轮播图：每页一张图片
 */
public class LeguePagerAdapter extends GuidanceAdapter {

	public LeguePagerAdapter(ArrayList<ImageView> image) {
		super(image);
	}
}

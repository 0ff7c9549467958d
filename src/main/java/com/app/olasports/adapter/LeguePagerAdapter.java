package com.app.olasports.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 联赛首页轮播图：每页一张图片
 */
public class LeguePagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> image;

	public LeguePagerAdapter(ArrayList<ImageView> image) {
		this.image = image;
	}

	@Override
	public int getCount() {
		return image.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(image.get(position));
		return image.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
